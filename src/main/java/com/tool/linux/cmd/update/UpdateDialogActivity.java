/*
 * Shows an update prompt as a dialog-sized activity, taking the version, changelog, download URL
 * and update type from the launching intent. onCreate sizes the window and then runs initData,
 * initView and refreshUiByUpdateType in that order, because the last one reads mUpdateType and the
 * buttons set by the first two. Tapping the update button starts a download through UpdateManager.
 * Its callbacks are posted to the UI thread to drive the progress bar and button label, and a
 * finished download keeps its package Uri so the next tap installs instead of downloading again.
 * mIsDownloading is shared by button enabling, back-key handling and the cancel in onDestroy.
 */
package com.tool.linux.cmd.update;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.tool.linux.cmd.R;
import com.tool.linux.cmd.WebMainActivity;

/**
 * 自定义更新弹窗 - 点击"立即更新"直接下载
 */
public class UpdateDialogActivity extends AppCompatActivity {

    private static final String TAG = "UpdateDialogActivity";

    /**
     * Intent extra keys that callers fill in; initData and initView read them back.
     */
    public static final String EXTRA_VERSION_NAME = "versionName";
    public static final String EXTRA_UPDATE_CONTENT = "updateContent";
    public static final String EXTRA_DOWNLOAD_URL = "downloadUrl";
    public static final String EXTRA_PACKAGE_NAME = "packageName";
    public static final String EXTRA_UPDATE_TYPE = "updateType";

    // UI 控件
    private TextView tvTitle;
    private TextView tvVersion;
    private TextView tvContent;
    private ScrollView scrollContent;
    private ProgressBar progressDownload;
    private LinearLayout btnContainer;
    private Button btnLater;
    private Button btnNow;

    private String mDownloadUrl;
    /**
     * Only the value 1 counts as forced; any other value lets the user postpone.
     */
    private int mUpdateType = 2; // 1=强制
    /**
     * True from the start of a download until its success or failure callback; it blocks the back
     * key and makes onDestroy cancel the download.
     */
    private boolean mIsDownloading = false;
    /**
     * Stays null until a download succeeds, after which onUpdateClick installs this Uri directly.
     */
    private Uri mApkUri; // 已下载完成的安装包

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_dialog);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The dialog takes 82% of the screen width; for example, a 1080 px screen gives (int)
        // 885.6 = 885 px.
        params.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.82f);
        getWindow().setAttributes(params);

        // Touches outside the window do not close it, so the prompt cannot be dismissed that way.
        setFinishOnTouchOutside(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        initData();
        initView();
        refreshUiByUpdateType();
    }

    private void initData() {
        Intent intent = getIntent();
        mDownloadUrl = intent.getStringExtra(EXTRA_DOWNLOAD_URL);
        // A missing extra falls back to 2, which means not forced.
        mUpdateType = intent.getIntExtra(EXTRA_UPDATE_TYPE, 2);

        Log.d(TAG, "弹窗接收参数：downloadUrl=" + mDownloadUrl + ", updateType=" + mUpdateType);
    }

    private void initView() {
        tvTitle = findViewById(R.id.tv_update_title);
        tvVersion = findViewById(R.id.tv_update_version);
        tvContent = findViewById(R.id.tv_update_content);
        scrollContent = findViewById(R.id.scroll_update_content);
        progressDownload = findViewById(R.id.progress_download);
        btnContainer = findViewById(R.id.btn_container);
        btnLater = findViewById(R.id.btn_update_later);
        btnNow = findViewById(R.id.btn_update_now);

        String versionName = getIntent().getStringExtra(EXTRA_VERSION_NAME);
        String updateContent = getIntent().getStringExtra(EXTRA_UPDATE_CONTENT);

        // 版本号
        if (!TextUtils.isEmpty(versionName)) {
            // A null or empty version name hides the row instead of showing the label prefix with
            // nothing after it.
            tvVersion.setText("版本号：" + versionName);
        } else {
            tvVersion.setVisibility(View.GONE);
        }

        // 完整更新日志
        if (!TextUtils.isEmpty(updateContent)) {
            tvContent.setText(updateContent);
        } else {
            // Fallback text used when no changelog is passed or it is empty.
            tvContent.setText("发现新版本，建议立即更新。");
        }

        btnLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLaterClick();
            }
        });
        btnNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUpdateClick();
            }
        });
    }

    private void refreshUiByUpdateType() {
        // Only type 1 hides the later button; the update button gets the same label either way.
        if (mUpdateType == 1) {
            btnLater.setVisibility(View.GONE);
            btnNow.setText("立即更新");
        } else {
            btnLater.setVisibility(View.VISIBLE);
            btnNow.setText("立即更新");
        }
    }

    private void onUpdateClick() {
        Log.d(TAG, "点击立即更新，downloadUrl=" + mDownloadUrl);
        // This is checked before the URL, so a completed download is installed without sending a
        // new request.
        if (mApkUri != null) {
            // 已下载完成（按钮为“立即安装”），直接安装，不再重新下载
            UpdateManager.getInstance().installApk(this, mApkUri);
            return;
        }
        // A null or empty URL stops here with a toast, before the downloading state is entered, so
        // both buttons stay enabled.
        if (TextUtils.isEmpty(mDownloadUrl)) {
            Log.e(TAG, "下载地址无效");
            Toast.makeText(this, "下载地址无效", Toast.LENGTH_SHORT).show();
            return;
        }

        // Disables both buttons before the request starts, so repeated taps cannot start a second
        // download.
        setDownloadingState(true);

        UpdateManager.getInstance().downloadApk(
                this,
                mDownloadUrl,
                new UpdateManager.UpdateCallback() {
                    // Only the download callbacks matter for this request; the check callbacks do
                    // nothing.
                    @Override
                    public void onCheckSuccess(String updateInfoJson) {
                    }

                    @Override
                    public void onNoUpdate() {
                    }

                    @Override
                    public void onCheckFailed(String msg) {
                    }

                    @Override
                    public void onDownloadProgress(final long currentBytes, final long totalBytes) {
                        Log.d(TAG, "下载进度：current=" + currentBytes + ", total=" + totalBytes);
                        // Callbacks may arrive off the main thread, so view changes are posted to
                        // the UI thread, and isFinishing skips them once the activity is closing.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isFinishing()) return;
                                if (totalBytes > 0) {
                                    // Multiplying before dividing in long arithmetic keeps
                                    // precision; for example, 512000 of 2048000 bytes gives
                                    // 51200000 / 2048000 = 25.
                                    int progress = (int) (currentBytes * 100 / totalBytes);
                                    progressDownload.setIndeterminate(false);
                                    progressDownload.setProgress(progress);
                                    btnNow.setText("下载中 " + progress + "%");
                                } else {
                                    // An unknown total (zero or negative) switches the bar to
                                    // indeterminate and drops the percentage.
                                    progressDownload.setIndeterminate(true);
                                    btnNow.setText("下载中...");
                                }
                            }
                        });
                    }

                    @Override
                    public void onDownloadSuccess(String filePath) {
                        Log.d(TAG, "下载成功：" + filePath);
                        // The path string is kept as a Uri so that a later tap on "install now"
                        // can reinstall without downloading again.
                        final Uri apkUri = Uri.parse(filePath);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isFinishing()) return;
                                mApkUri = apkUri;
                                // Re-enables both buttons, so the user can tap install again or,
                                // when not forced, leave.
                                setDownloadingState(false);
                                progressDownload.setProgress(100);
                                btnNow.setText("立即安装");
                                UpdateManager.getInstance().installApk(UpdateDialogActivity.this, apkUri);
                            }
                        });
                    }

                    @Override
                    public void onDownloadFailed(final String msg) {
                        Log.e(TAG, "下载失败：" + msg);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isFinishing()) return;
                                // A failure returns to the idle state with a retry label; mApkUri
                                // stays null, so the next tap downloads again from the same URL.
                                setDownloadingState(false);
                                progressDownload.setProgress(0);
                                btnNow.setText("重试");
                                // Uses a generic message when the callback supplies an empty one.
                                Toast.makeText(UpdateDialogActivity.this, TextUtils.isEmpty(msg) ? "下载失败" : msg, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
        );
    }

    private void onLaterClick() {
        goToMainActivity();
    }

    private void goToMainActivity() {
        Intent intent = new Intent(this, WebMainActivity.class);
        // SINGLE_TOP reuses the main activity if it is already on top of the stack; this dialog
        // then finishes.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Sets the flag, the enabled state of both buttons and the progress visibility together, so
     * they cannot disagree.
     */
    private void setDownloadingState(boolean downloading) {
        mIsDownloading = downloading;
        btnNow.setEnabled(!downloading);
        btnLater.setEnabled(!downloading);
        progressDownload.setVisibility(downloading ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels only while a download is in flight; after success or failure the flag is already
        // false.
        if (mIsDownloading) {
            UpdateManager.getInstance().cancelDownload(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is swallowed while the update is forced or a download is running; otherwise it
            // opens the main activity. Both paths return true, so the default back handling never
            // runs.
            if (mUpdateType == 1 || mIsDownloading) {
                return true;
            }
            goToMainActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
