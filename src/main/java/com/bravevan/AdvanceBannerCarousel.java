/*
 * Shows one ad at a time and, on a fixed interval, destroys it and asks a fresh AdvanceBanner to
 * run a new load in the same container, reporting each step to an optional carousel listener.
 * load() checks the Activity and adspot ID, creates the shake manager when enabled, and loads the
 * first banner. The repeating timer is started by the first successful load, by a failed load, or
 * 5000 ms after load() when forceStart is set; stopAutoPlay() cancels it. isAutoPlaying,
 * carouselCount and currentBanner are shared by the timer, the banner callbacks and the public
 * controls, and both Handlers post to the main looper.
 */
package com.bravevan;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.bravevan.model.AdvanceError;
import com.bravevan.shake.CarouselBannerShakeManager;
import com.bravevan.utils.LogUtil;

import java.lang.ref.WeakReference;

/**
 * 广告轮播视图 - 对外公开的API
 * <p>
 * 功能特性：
 * - 定时自动加载新的广告（竞价）
 * - 支持手动控制轮播启停
 * - 用户关闭广告时立即加载下一个
 * - 竞价机制：每次都从新的竞价中选择广告
 */
public class AdvanceBannerCarousel extends FrameLayout {

    private static final String TAG = "[AdvanceBannerCarousel] ";

    // 默认配置
    private static final int DEFAULT_CAROUSEL_INTERVAL = 60000; // 60秒轮播间隔（重新竞价周期）

    // 配置参数
    private String adspotId;
    /**
     * Delay in ms between reloads, also used by the countdown log; the timer reads it on every
     * repost, so a new value applies from the next scheduled reload.
     */
    private int carouselInterval = DEFAULT_CAROUSEL_INTERVAL;
    /**
     * When false, load(), onAdLoaded, onAdFailed and resumeAutoPlay start no timer, and a dislike
     * only notifies the listener without loading a replacement.
     */
    private boolean autoPlay = true;
    /**
     * Read by initView() during construction, so the constructor always applies the default; later
     * changes go through setShowIndicator().
     */
    private boolean showIndicator = true;
    /**
     * These four sizes are copied into each AdvanceBanner in createAdvanceBanner(), so a change
     * affects only banners created after it.
     */
    private int csjExpressViewAcceptedWidth = 360;
    private int csjExpressViewAcceptedHeight = 120;
    private int csjAcceptedSizeWidth = 640;
    private int csjAcceptedSizeHeight = 100;

    // 轮播次数配置
    private int carouselCount = 0;      // 当前轮播次数（已加载的广告数量）
    /**
     * Compared with carouselCount in loadNextBanner(): with 3, loads 1 to 3 run and the fourth
     * attempt stops autoplay instead.
     */
    private int maxCarouselCount = 0;   // 最大轮播次数（0表示无限制）

    // 内部状态
    private WeakReference<Activity> activityRef;
    /**
     * Created lazily on the main looper by load() or startAutoPlay(); it carries both the
     * forceStart task and the repeating reload, so clearing it cancels both.
     */
    private Handler autoPlayHandler;
    /**
     * Built once and reused, so every removal on the handler matches the same instance that was
     * posted.
     */
    private Runnable autoPlayRunnable;
    /**
     * Drives only the countdown log output; it never loads ads.
     */
    private Handler countdownHandler;
    private Runnable countdownRunnable;
    /**
     * Set true in startAutoPlay() and false in stopAutoPlay(); it stops a second timer chain from
     * being posted and ends both runnables when cleared.
     */
    private boolean isAutoPlaying = false;
    /**
     * Reset when the timer starts and on every reload; the countdown measures remaining time from
     * it.
     */
    private long lastSwitchTime = 0;  // 上次切换时间
    /**
     * Only one AdvanceBanner is kept; it is destroyed before a replacement is created and in
     * destroy().
     */
    private AdvanceBanner currentBanner;
    /**
     * Blocks a second load(); destroy() clears it so load() can run again, and resumeAutoPlay()
     * requires it.
     */
    private boolean isLoaded = false;

    // UI
    private FrameLayout bannerContainer;
    /**
     * load() sets it to one dot at position 0; nothing else in this class changes its count or
     * position.
     */
    private CircleIndicatorView indicatorView;

    // 摇晃点击检测（轮播广告专用）
    private CarouselBannerShakeManager shakeManager;
    /**
     * Read in load() to decide whether to create the manager, and in onAdShow; turning it off
     * after load() keeps the manager but stops onBannerShow calls.
     */
    private boolean enableShakeClick = true;  // 是否启用摇晃点击功能

    // 监听器
    private AdvanceBannerCarouselListener carouselListener;

    // 是否强制启动（load后5秒启动轮播，不等待广告加载成功）
    private boolean forceStart = false;

    /**
     * Every constructor ends in init(), so the container and indicator exist before any setter or
     * load() runs.
     */
    public AdvanceBannerCarousel(Context context) {
        super(context);
        LogUtil.e(TAG + "【关键日志】构造函数 AdvanceBannerCarousel(Context)");
        init(context);
    }

    public AdvanceBannerCarousel(Context context, AttributeSet attrs) {
        super(context, attrs);
        LogUtil.e(TAG + "【关键日志】构造函数 AdvanceBannerCarousel(Context, AttributeSet)");
        init(context);
    }

    public AdvanceBannerCarousel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LogUtil.e(TAG + "【关键日志】构造函数 AdvanceBannerCarousel(Context, AttributeSet, int)");
        init(context);
    }

    /**
     * An Activity context is held only through a WeakReference; any other context leaves
     * activityRef null, and load() then reports 9913 unless setActivity() was called first.
     */
    private void init(Context context) {
        LogUtil.e(TAG + "【关键日志】init() 开始");

        // 保存 Activity 引用
        if (context instanceof Activity) {
            activityRef = new WeakReference<>((Activity) context);
            LogUtil.e(TAG + "【关键日志】context 是 Activity，已保存");
        } else {
            LogUtil.e(TAG + "【关键日志】context 不是 Activity: " + context.getClass().getName());
        }

        initView();

        // 注意：摇晃检测的初始化推迟到 load() 方法中
        // 因为此时 enableShakeClick 可能还没有通过 setEnableShakeClick() 设置
        LogUtil.e(TAG + "【关键日志】摇晃检测将在load()时根据enableShakeClick状态初始化，当前enableShakeClick=" + enableShakeClick);

        LogUtil.e(TAG + "【关键日志】init() 完成");
    }

    /**
     * The container is added before the indicator, so the indicator draws on top of the ad,
     * bottom-centred 8 dp above the edge; the container's wrap_content height lets the ad decide
     * the height.
     */
    private void initView() {
        // 创建容器
        bannerContainer = new FrameLayout(getContext());
        LayoutParams containerParams = new LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        );
        bannerContainer.setLayoutParams(containerParams);
        addView(bannerContainer);

        // 创建指示器
        indicatorView = new CircleIndicatorView(getContext());
        FrameLayout.LayoutParams indicatorParams = new FrameLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        );
        indicatorParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        indicatorParams.bottomMargin = dpToPx(8);
        indicatorView.setLayoutParams(indicatorParams);
        indicatorView.setVisibility(showIndicator ? VISIBLE : GONE);
        addView(indicatorView);
    }

    /**
     * 设置 Activity
     */
    public AdvanceBannerCarousel setActivity(Activity activity) {
        LogUtil.e(TAG + "【关键日志】setActivity(" + activity + ")");
        // Replaces any Activity taken from the constructor context; only a weak reference is kept,
        // so once the Activity is collected loadNextBanner() stops without creating a banner.
        this.activityRef = new WeakReference<>(activity);
        return this;
    }

    /**
     * 设置广告位ID
     */
    public AdvanceBannerCarousel setAdspotId(String adspotId) {
        LogUtil.e(TAG + "【关键日志】setAdspotId(" + adspotId + ")");
        this.adspotId = adspotId;
        return this;
    }

    /**
     * 设置轮播间隔（毫秒）
     * 默认60秒，最小10秒
     */
    public AdvanceBannerCarousel setCarouselInterval(int interval) {
        LogUtil.e(TAG + "【关键日志】setCarouselInterval(" + interval + ")");
        // Values below 10000 are raised: 5000 becomes 10000, while 30000 is kept.
        this.carouselInterval = Math.max(10000, interval); // 最小10秒
        return this;
    }

    /**
     * 设置是否自动轮播
     */
    public AdvanceBannerCarousel setAutoPlay(boolean autoPlay) {
        LogUtil.e(TAG + "【关键日志】setAutoPlay(" + autoPlay + ")");
        this.autoPlay = autoPlay;
        return this;
    }

    /**
     * 设置是否显示指示器
     */
    public AdvanceBannerCarousel setShowIndicator(boolean showIndicator) {
        this.showIndicator = showIndicator;
        if (indicatorView != null) {
            indicatorView.setVisibility(showIndicator ? VISIBLE : GONE);
        }
        return this;
    }

    /**
     * 设置最大轮播次数
     * @param maxCount 最大轮播次数：
     *                 - 0：无限制，一直重新竞价加载
     *                 - 大于0：达到指定次数后停止轮播
     * @return AdvanceBannerCarousel 支持链式调用
     */
    public AdvanceBannerCarousel setMaxCarouselCount(int maxCount) {
        // Negative values become 0, which means no limit.
        this.maxCarouselCount = Math.max(0, maxCount);
        return this;
    }

    /**
     * 设置穿山甲模板广告宽高
     */
    public AdvanceBannerCarousel setCsjExpressViewAcceptedSize(int width, int height) {
        this.csjExpressViewAcceptedWidth = width;
        this.csjExpressViewAcceptedHeight = height;
        return this;
    }

    /**
     * 设置穿山甲非模板广告宽高
     */
    public AdvanceBannerCarousel setCsjAcceptedSize(int width, int height) {
        this.csjAcceptedSizeWidth = width;
        this.csjAcceptedSizeHeight = height;
        return this;
    }

    /**
     * 设置轮播监听器
     */
    public AdvanceBannerCarousel setCarouselListener(AdvanceBannerCarouselListener listener) {
        // A null listener is allowed; every notify method checks for it.
        this.carouselListener = listener;
        return this;
    }

    /**
     * 设置是否强制启动轮播
     * <p>
     * 设置为 true：load() 后5秒启动轮播，无需等待广告加载成功
     * 默认 false：广告加载成功后再启动轮播
     *
     * @param forceStart true-5秒后强制启动轮播，false-广告加载成功后启动（默认）
     * @return AdvanceBannerCarousel 支持链式调用
     */
    public AdvanceBannerCarousel setForceStart(boolean forceStart) {
        LogUtil.e(TAG + "【关键日志】setForceStart(" + forceStart + ")");
        // Read only inside load(), so it must be set before that call.
        this.forceStart = forceStart;
        return this;
    }

    /**
     * 开始加载广告（必须先配置Activity和广告位ID）
     */
    public void load() {
        LogUtil.e(TAG + "【关键日志】===== load() 开始调用 =====");

        // Returns without notifying the listener; isLoaded is set only after the first load has
        // begun.
        if (isLoaded) {
            LogUtil.e(TAG + "【关键日志】已经加载过了，请勿重复调用");
            return;
        }

        // 检查 Activity
        Activity activity = activityRef != null ? activityRef.get() : null;
        // Returns before isLoaded is set, so load() can be retried after setActivity().
        if (activity == null) {
            LogUtil.e(TAG + "Activity is null");
            notifyCarouselError(AdvanceError.parseErr("9913"));
            return;
        }
        LogUtil.d(TAG + "Activity 检查通过");

        // 检查广告位ID
        if (adspotId == null || adspotId.isEmpty()) {
            LogUtil.e(TAG + "广告位ID为空");
            notifyCarouselError(AdvanceError.parseErr("9907", "广告位ID为空"));
            return;
        }
        LogUtil.e(TAG + "【关键日志】广告位ID: " + adspotId);

        // 初始化摇晃检测管理器（在确定需要使用时才初始化）
        if (enableShakeClick && shakeManager == null) {
            shakeManager = new CarouselBannerShakeManager();
            shakeManager.init(getContext());
            LogUtil.e(TAG + "【关键日志】摇晃检测管理器初始化完成，enableShakeClick=" + enableShakeClick);
        } else {
            LogUtil.e(TAG + "【关键日志】摇晃检测管理器未初始化，enableShakeClick=" + enableShakeClick + ", shakeManager=" + shakeManager);
        }

        LogUtil.e(TAG + "【关键日志】配置参数: carouselInterval=" + carouselInterval + "ms, autoPlay=" + autoPlay + ", forceStart=" + forceStart);
        LogUtil.d(TAG + "配置参数: maxCarouselCount=" + maxCarouselCount + "(0表示无限)");

        // 重置状态
        carouselCount = 0;  // 初始化加载次数为0

        // 重置指示器
        indicatorView.setCount(1);  // 从1个开始
        indicatorView.setCurrentPosition(0);

        // 立即加载第一个广告
        LogUtil.d(TAG + "立即加载第一个广告");
        // The first banner becomes load number 1; isLoaded is set only after this call.
        loadNextBanner();

        isLoaded = true;

        // 条件启动轮播（如果启用了自动轮播）
        // 1. 如果 forceStart=true，5 秒后强制启动轮播
        // 2. 如果 forceStart=false，不启动轮播，等待广告加载成功时再启动
        LogUtil.d(TAG + "检查轮播启动条件: autoPlay=" + autoPlay + ", forceStart=" + forceStart);

        // forceStart has effect only with autoPlay; otherwise the timer waits for the first banner
        // result.
        if (autoPlay && forceStart) {
            // 情况 1: forceStart=true，5 秒后强制启动
            LogUtil.e(TAG + "【关键日志】forceStart=true，准备5秒后强制启动轮播");

            if (autoPlayHandler == null) {
                autoPlayHandler = new Handler(Looper.getMainLooper());
                LogUtil.d(TAG + "创建 autoPlayHandler");
            }

            // stopAutoPlay() clears every task on this handler, this one included, so a pause or
            // destroy inside the 5000 ms window cancels it.
            autoPlayHandler.postDelayed(() -> {
                LogUtil.e(TAG + "【关键日志】5秒延迟结束，检查是否启动轮播: isAutoPlaying=" + isAutoPlaying);
                // If the first banner already loaded within the 5 s and started the timer, this
                // skip keeps a second chain from starting.
                if (!isAutoPlaying) {
                    LogUtil.e(TAG + "【关键日志】调用 startAutoPlay()");
                    startAutoPlay();
                } else {
                    LogUtil.e(TAG + "【关键日志】已经在轮播中，跳过");
                }
            }, 5000);

            LogUtil.e(TAG + "【关键日志】已设置5秒延迟任务");
        } else if (autoPlay) {
            // 情况 2: forceStart=false，等待广告加载成功后再启动
            LogUtil.e(TAG + "【关键日志】autoPlay=true，轮播机制将在广告加载成功后启动");
        } else {
            LogUtil.e(TAG + "【关键日志】autoPlay=false，不启动轮播");
        }

        LogUtil.e(TAG + "【关键日志】===== load() 完成 =====");
    }

    /**
     * 加载下一个广告（重新竞价）
     * 用于首次加载和定时轮播时调用
     */
    private void loadNextBanner() {
        // Each call is one new load attempt; called from load(), from every timer tick and after a
        // dislike.
        LogUtil.d(TAG + "===== loadNextBanner() =====");

        // 摇晃检测：轮播切换开始（在轮播次数限制检查之前调用）
        if (shakeManager != null) {
            // Receives the number the coming load would get, e.g. 3 after two loads, even when the
            // limit then stops it.
            shakeManager.onCarouselSwitch(carouselCount + 1);
        }

        // 检查是否达到最大轮播次数限制
        // 规则：
        // - maxCarouselCount=0时无限轮播，一直重新竞价加载
        // - maxCarouselCount>0时，达到指定次数后停止轮播
        if (maxCarouselCount > 0 && carouselCount >= maxCarouselCount) {
            LogUtil.d(TAG + "已达到最大轮播次数 " + maxCarouselCount + "，停止轮播");
            // Cancels pending timer and countdown tasks; the current banner stays on screen.
            stopAutoPlay();
            return;
        }

        // 增加加载次数（这是第N次加载，每次都会重新竞价）
        carouselCount++;
        LogUtil.d(TAG + "第 " + carouselCount + " 次加载广告（重新竞价）");

        // 获取Activity
        Activity activity = activityRef != null ? activityRef.get() : null;
        // Returns after the count was raised, leaving the previous banner in place.
        if (activity == null) {
            LogUtil.e(TAG + "Activity 已销毁，无法加载");
            return;
        }

        // 销毁旧的Banner
        if (currentBanner != null) {
            // Destroying first keeps only one live banner before the container is emptied for the
            // new one.
            LogUtil.d(TAG + "销毁旧Banner");
            currentBanner.destroy();
            currentBanner = null;
        }

        // 清空容器
        bannerContainer.removeAllViews();
        LogUtil.d(TAG + "容器已清空");

        // 创建新的Banner
        currentBanner = createAdvanceBanner(activity);

        // 加载广告（每次都会重新进行竞价）
        LogUtil.d(TAG + "开始加载新广告（竞价）...");
        // The result arrives through the listener set in createAdvanceBanner().
        currentBanner.loadStrategy();
    }

    /**
     * 创建AdvanceBanner实例
     */
    private AdvanceBanner createAdvanceBanner(Activity activity) {
        LogUtil.d(TAG + "===== createAdvanceBanner() =====");

        // The banner is given bannerContainer; findBannerView() later takes that container's first
        // child as the ad view.
        AdvanceBanner banner = new AdvanceBanner(activity, bannerContainer, adspotId);

        // 设置穿山甲宽高
        banner.setCsjExpressViewAcceptedSize(csjExpressViewAcceptedWidth, csjExpressViewAcceptedHeight);
        banner.setCsjAcceptedSize(csjAcceptedSizeWidth, csjAcceptedSizeHeight);

        // 设置广告监听
        banner.setAdListener(new AdvanceBannerListener() {
            // The count sent to the listener is carouselCount at callback time, e.g. 1 for the
            // first banner.
            @Override
            public void onAdLoaded() {
                LogUtil.d(TAG + "===== Banner onAdLoaded =====");
                LogUtil.d(TAG + "广告加载成功，准备展示");

                LogUtil.d(TAG + "autoPlay=" + autoPlay + ", isAutoPlaying=" + isAutoPlaying);

                // 展示广告
                banner.show();

                // 通知轮播加载成功
                notifyBannerLoaded(carouselCount);

                // 广告加载成功后启动轮播（如果启用了自动轮播且尚未启动）
                if (autoPlay) {
                    // Starts the timer on the first success when forceStart did not; later
                    // successes find it already running.
                    if (!isAutoPlaying) {
                        LogUtil.d(TAG + "广告加载成功，准备启动自动轮播倒计时");
                        startAutoPlay();
                    } else {
                        LogUtil.d(TAG + "已经在轮播中，不重复启动");
                    }
                } else {
                    LogUtil.d(TAG + "autoPlay=false，不启动轮播");
                }
            }

            // Shake detection starts at show time, not load time, using the container's first
            // child and the chosen SDK id.
            @Override
            public void onAdShow() {
                LogUtil.e(TAG + "【关键日志】===== Banner onAdShow =====");
                LogUtil.e(TAG + "【关键日志】第 " + carouselCount + " 个广告展示成功");
                LogUtil.e(TAG + "【关键日志】shakeManager=" + shakeManager + ", enableShakeClick=" + enableShakeClick);

                // 在广告真正展示成功时启动摇晃检测监听
                if (shakeManager != null && enableShakeClick) {
                    View bannerView = findBannerView();
                    String channel = getCurrentAdChannel();
                    LogUtil.e(TAG + "【关键日志】准备启动摇晃检测，bannerView=" + (bannerView != null ? bannerView.getClass().getSimpleName() : "null") + ", channel=" + channel);
                    shakeManager.onBannerShow(bannerView, channel, carouselCount);
                } else {
                    LogUtil.e(TAG + "【关键日志】摇晃检测未启动，shakeManager=" + shakeManager + ", enableShakeClick=" + enableShakeClick);
                }

                // 通知轮播展示成功
                notifyBannerShow(carouselCount);
            }

            @Override
            public void onAdClicked() {
                LogUtil.d(TAG + "===== Banner onAdClicked =====");
                LogUtil.d(TAG + "第 " + carouselCount + " 个广告被点击");
                // 通知轮播点击
                notifyBannerClicked(carouselCount);
            }

            // The listener gets the current load number with the error; the retry comes from the
            // next timer tick.
            @Override
            public void onAdFailed(AdvanceError advanceError) {
                LogUtil.e(TAG + "===== Banner onAdFailed =====");
                LogUtil.e(TAG + "广告加载失败: " + advanceError.msg);
                // 通知轮播加载失败
                notifyBannerFailed(carouselCount, advanceError);
                LogUtil.d(TAG + "广告加载失败，等待主轮播定时器下次触发重试");
                // 失败后不立即重试，等待下次定时器周期再加载
                // When no timer runs (a first load without forceStart, or the replacement after a
                // dislike), it is started here so that the next period retries.
                if (autoPlay && !isAutoPlaying) {
                    startAutoPlay();
                }
            }

            @Override
            public void onDislike() {
                LogUtil.d(TAG + "===== Banner onDislike =====");
                LogUtil.d(TAG + "广告被关闭，立即加载下一个");

                // 通知轮播关闭
                notifyBannerDislike(carouselCount);

                // 立即加载下一个广告
                if (autoPlay) {
                    stopAutoPlay();  // 停止当前轮播计时
                    loadNextBanner();  // 立即加载下一个
                }
            }

            // Only logs the chosen SDK id.
            @Override
            public void onSdkSelected(String id) {
                LogUtil.d(TAG + "选中SDK: " + id);
            }
        });

        // The banner is returned unloaded; the caller must call loadStrategy().
        return banner;
    }

    /**
     * 启动自动轮播（已在轮播中时不做处理）
     */
    public void startAutoPlay() {
        // Public and unchecked against autoPlay or isLoaded; the first reload comes one full
        // interval after this call, not immediately.
        LogUtil.e(TAG + "【关键日志】===== startAutoPlay() 开始调用 =====");

        if (isAutoPlaying) {
            LogUtil.e(TAG + "【关键日志】已经在自动轮播中，跳过");
            return;
        }

        // The flag is set before posting, so any nested call returns at the guard above.
        isAutoPlaying = true;
        lastSwitchTime = System.currentTimeMillis();
        LogUtil.e(TAG + "【关键日志】isAutoPlaying 设置为 true, lastSwitchTime=" + lastSwitchTime);

        if (autoPlayHandler == null) {
            autoPlayHandler = new Handler(Looper.getMainLooper());
            LogUtil.d(TAG + "创建 Handler");
        }

        if (autoPlayRunnable == null) {
            LogUtil.d(TAG + "创建 Runnable");
            autoPlayRunnable = new Runnable() {
                @Override
                public void run() {
                    LogUtil.d(TAG + "===== 轮播 Runnable 执行 =====");

                    // Ends the chain without reposting once autoplay has been stopped.
                    if (!isAutoPlaying) {
                        LogUtil.d(TAG + "isAutoPlaying=false，停止轮播");
                        stopCountdownLog();  // 停止倒计时日志
                        return;
                    }

                    LogUtil.d(TAG + "时间到，加载下一个广告（新的竞价）");
                    // May itself call stopAutoPlay() when maxCarouselCount has been reached.
                    loadNextBanner();  // 重新竞价加载下一个

                    // 重新设置定时器，准备下次加载
                    LogUtil.d(TAG + "重新设置定时器，" + carouselInterval + "ms 后再次执行");
                    // Resets the countdown base so remaining time is measured from this reload.
                    lastSwitchTime = System.currentTimeMillis();  // 更新最后切换时间

                    if (autoPlayHandler != null) {
                        // Reposting from inside run() keeps a fixed period between reload starts.
                        autoPlayHandler.postDelayed(this, carouselInterval);
                    }
                }
            };
        }

        // 设置初始定时器
        LogUtil.e(TAG + "【关键日志】发送延迟消息，" + carouselInterval + "ms 后加载下一个广告");
        // With 60000 the first reload comes 60 s after this call and then every 60 s.
        autoPlayHandler.postDelayed(autoPlayRunnable, carouselInterval);

        // 启动倒计时日志
        startCountdownLog();

        LogUtil.e(TAG + "【关键日志】===== startAutoPlay() 完成 =====");
    }

    /**
     * 启动倒计时日志（每10秒输出一次距离下次轮播的秒数）
     */
    private void startCountdownLog() {
        // Pending countdown posts are removed first so repeated starts do not run two log chains.
        LogUtil.d(TAG + "===== startCountdownLog() =====");

        if (countdownHandler != null && countdownRunnable != null) {
            countdownHandler.removeCallbacks(countdownRunnable);
        }

        if (countdownHandler == null) {
            countdownHandler = new Handler(Looper.getMainLooper());
        }

        if (countdownRunnable == null) {
            countdownRunnable = new Runnable() {
                @Override
                public void run() {
                    if (!isAutoPlaying) {
                        LogUtil.d(TAG + "[倒计时] isAutoPlaying=false，停止倒计时");
                        return;
                    }

                    // 计算距离下次轮播的剩余时间
                    long now = System.currentTimeMillis();
                    // With a 60000 ms interval, the run 10 s after a switch gets remaining 50000
                    // and logs 50; once remaining reaches 0 it checks every 5 s until the next
                    // reload resets lastSwitchTime.
                    long elapsed = now - lastSwitchTime;
                    long remaining = carouselInterval - elapsed;

                    if (remaining > 0) {
                        // 转换为秒
                        long remainingSeconds = remaining / 1000;
                        LogUtil.d(TAG + "[倒计时] 距离下次轮播还有 " + remainingSeconds + " 秒");

                        // 10秒后再次检查
                        countdownHandler.postDelayed(this, 10000);
                    } else {
                        LogUtil.d(TAG + "[倒计时] 即将切换...");
                        // 如果已经超过时间，继续监控
                        countdownHandler.postDelayed(this, 5000);
                    }
                }
            };
        }

        // 启动倒计时日志
        LogUtil.d(TAG + "[倒计时] 轮播间隔 " + (carouselInterval/1000) + " 秒，开始倒计时...");
        // The first countdown line appears 10 s after the timer starts.
        countdownHandler.postDelayed(countdownRunnable, 10000);  // 10秒后第一次输出
    }

    /**
     * 停止倒计时日志
     */
    private void stopCountdownLog() {
        LogUtil.d(TAG + "===== stopCountdownLog() =====");
        // Removes only pending countdown posts; a run already executing ends at its isAutoPlaying
        // check.
        if (countdownHandler != null && countdownRunnable != null) {
            countdownHandler.removeCallbacks(countdownRunnable);
        }
    }

    /**
     * 停止自动轮播
     */
    public void stopAutoPlay() {
        LogUtil.d(TAG + "===== stopAutoPlay() =====");
        // Cleared before removing callbacks, so any runnable already executing sees false and
        // stops.
        isAutoPlaying = false;
        if (autoPlayHandler != null) {
            // This also removes the pending forceStart task that load() posted.
            autoPlayHandler.removeCallbacksAndMessages(null);
        }

        // 停止倒计时日志
        stopCountdownLog();

        LogUtil.d(TAG + "停止自动轮播");
    }

    /**
     * 恢复轮播（从暂停状态）
     */
    public void resumeAutoPlay() {
        LogUtil.d(TAG + "===== resumeAutoPlay() =====");
        // Restarts with a full interval, since startAutoPlay() resets lastSwitchTime; time elapsed
        // before the pause is not kept.
        if (autoPlay && isLoaded && !isAutoPlaying) {
            startAutoPlay();
        }
    }

    /**
     * 暂停轮播（临时停止）
     */
    public void pauseAutoPlay() {
        LogUtil.d(TAG + "===== pauseAutoPlay() =====");
        // Same as stopping; nothing about the paused state is saved.
        stopAutoPlay();
    }

    /**
     * 销毁资源
     */
    public void destroy() {
        LogUtil.d(TAG + "===== destroy() =====");
        // Timers stop first so no tick loads a new banner during teardown.
        stopAutoPlay();

        // 销毁摇晃检测管理器
        if (shakeManager != null) {
            shakeManager.destroy();
            // Cleared so the next load() builds a fresh manager.
            shakeManager = null;
        }

        if (currentBanner != null) {
            currentBanner.destroy();
            currentBanner = null;
        }

        bannerContainer.removeAllViews();

        if (countdownHandler != null) {
            // This clears every pending countdown task; stopAutoPlay() has cleared autoPlayHandler.
            countdownHandler.removeCallbacksAndMessages(null);
        }

        // The Activity reference, adspot ID and settings stay, so load() can be called again after
        // destroy().
        isLoaded = false;
        carouselCount = 0;  // 重置加载次数
        LogUtil.d(TAG + "已销毁");
    }

    /**
     * 查找 Banner View（用于摇晃检测）
     */
    private View findBannerView() {
        // Returns the container's first child, or null when nothing is shown yet.
        if (bannerContainer != null && bannerContainer.getChildCount() > 0) {
            return bannerContainer.getChildAt(0);
        }
        return null;
    }

    /**
     * 获取当前广告平台
     */
    private String getCurrentAdChannel() {
        if (currentBanner != null) {
            try {
                // Any exception, or having no banner, yields "unknown" as the channel passed to
                // the shake manager.
                return currentBanner.getCurrentSdkId();
            } catch (Exception e) {
                LogUtil.e(TAG + "获取当前渠道失败: " + e.getMessage());
                return "unknown";
            }
        }
        return "unknown";
    }

    /**
     * 设置是否启用摇晃点击功能
     * 默认启用
     * @param enable true-启用，false-禁用
     * @return AdvanceBannerCarousel 支持链式调用
     */
    public AdvanceBannerCarousel setEnableShakeClick(boolean enable) {
        // Decides manager creation only if set before load(); later changes affect only onAdShow.
        this.enableShakeClick = enable;
        return this;
    }

    // ========== 通知方法 ==========

    private void notifyCarouselError(AdvanceError error) {
        // Each notify method does nothing when no listener is set.
        if (carouselListener != null) {
            carouselListener.onCarouselError(error);
        }
    }

    private void notifyBannerLoaded(int loadCount) {
        if (carouselListener != null) {
            carouselListener.onBannerLoaded(loadCount);
        }
    }

    private void notifyBannerShow(int loadCount) {
        if (carouselListener != null) {
            carouselListener.onBannerShow(loadCount);
        }
    }

    private void notifyBannerClicked(int loadCount) {
        if (carouselListener != null) {
            carouselListener.onBannerClicked(loadCount);
        }
    }

    private void notifyBannerFailed(int loadCount, AdvanceError error) {
        if (carouselListener != null) {
            carouselListener.onBannerFailed(loadCount, error);
        }
    }

    private void notifyBannerDislike(int loadCount) {
        if (carouselListener != null) {
            carouselListener.onBannerDislike(loadCount);
        }
    }

    private int dpToPx(int dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel, e.g. 8 dp at density 2.75 gives 22 px.
        return Math.round(dp * density);
    }
}
