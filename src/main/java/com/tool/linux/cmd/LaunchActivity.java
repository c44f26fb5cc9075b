/*
 * Chooses where the app goes after launch. On a first run, a dialog that cannot be cancelled asks
 * for privacy consent. Accepting stores a flag and continues, and declining closes the activity.
 * startApp applies the cached ad switch and then starts the remote fetch. It then asks
 * UpdateManager for an update: a found update opens UpdateDialogActivity with fields parsed from
 * the JSON, and no update, a failed check or unparsable JSON opens WebMainActivity instead. Each
 * of these branches finishes this activity, so it does not stay on the back stack.
 */
package com.tool.linux.cmd;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.tool.linux.cmd.config.AdConfigManager;
import com.tool.linux.cmd.databinding.DialogUserPrivacyBinding;
import com.tool.linux.cmd.update.UpdateDialogActivity;
import com.tool.linux.cmd.update.UpdateManager;

import org.json.JSONObject;

/**
 * 启动页
 * <p>
 * 启动流程：隐私协议（首次）→ 广告开关（本地缓存 + 每日远程配置）→ 检查更新
 * → 有更新打开 UpdateDialogActivity，否则进入 WebMainActivity
 */
public class LaunchActivity extends AppCompatActivity {

    private static final String TAG = "LaunchActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The preference file name and the "agree_privacy" key must match the ones written by the
        // dialog's accept handler, or consent would be asked for on every launch.
        SharedPreferences prefs = getSharedPreferences("preference", MODE_PRIVATE);
        if (prefs.getBoolean("agree_privacy", false)) {
            startApp();
        } else {
            // The same SharedPreferences instance is passed in so that the accept handler writes
            // to the file that was read here.
            showPrivacyDialog(prefs);
        }
    }

    /**
     * 隐私协议弹窗：不可通过返回键或点击外部关闭
     */
    private void showPrivacyDialog(final SharedPreferences prefs) {
        DialogUserPrivacyBinding binding = DialogUserPrivacyBinding.inflate(getLayoutInflater());
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(binding.getRoot())
                .setCancelable(false)
                .create();

        binding.tvDupYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "用户同意隐私协议");
                // apply writes in the background, and startApp runs without waiting for the write
                // to finish.
                prefs.edit().putBoolean("agree_privacy", true).apply();
                dialog.dismiss();
                startApp();
            }
        });
        binding.tvDupNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "用户不同意隐私协议，退出应用");
                dialog.dismiss();
                // Nothing is stored when the user declines, so the dialog appears again on the
                // next launch.
                finish();
            }
        });
        dialog.show();
    }

    private void startApp() {
        // 广告开关：先应用本地缓存，再按天拉取远程配置
        AdConfigManager.applyCachedConfig(this);
        AdConfigManager.fetchAdConfigIfNeeded(this);

        UpdateManager.getInstance().checkUpdate(this, new UpdateManager.UpdateCallback() {
            @Override
            public void onCheckSuccess(String updateInfoJson) {
                Log.d(TAG, "发现新版本：" + updateInfoJson);
                Intent intent = new Intent(LaunchActivity.this, UpdateDialogActivity.class);
                // optString returns an empty string for a missing key, and updateType falls back
                // to 2. If the text is not valid JSON, the catch branch opens the main screen
                // instead of an update dialog that would be missing its extras.
                try {
                    JSONObject info = new JSONObject(updateInfoJson);
                    intent.putExtra(UpdateDialogActivity.EXTRA_VERSION_NAME, info.optString("versionName"));
                    intent.putExtra(UpdateDialogActivity.EXTRA_UPDATE_CONTENT, info.optString("updateContent"));
                    intent.putExtra(UpdateDialogActivity.EXTRA_DOWNLOAD_URL, info.optString("downloadUrl"));
                    intent.putExtra(UpdateDialogActivity.EXTRA_PACKAGE_NAME, info.optString("packageName"));
                    intent.putExtra(UpdateDialogActivity.EXTRA_UPDATE_TYPE, info.optInt("updateType", 2));
                } catch (Exception e) {
                    Log.e(TAG, "更新信息解析失败", e);
                    openMain();
                    return;
                }
                // Finishing after startActivity means that pressing back in the update dialog does
                // not return to this launch screen.
                startActivity(intent);
                finish();
            }

            @Override
            public void onNoUpdate() {
                openMain();
            }

            @Override
            public void onCheckFailed(String errorMsg) {
                Log.e(TAG, "检查更新失败：" + errorMsg);
                openMain();
            }

            // The download callbacks are left empty because this screen only checks for an update.
            @Override
            public void onDownloadProgress(long downloaded, long total) {
            }

            @Override
            public void onDownloadSuccess(String apkFilePath) {
            }

            @Override
            public void onDownloadFailed(String errorMsg) {
            }
        });
    }

    /**
     * This method also finishes the activity, so leaving WebMainActivity with back does not come
     * back to the launch screen.
     */
    private void openMain() {
        startActivity(new Intent(this, WebMainActivity.class));
        finish();
    }
}
