/*
 * A FrameLayout that shows one native express ad at a time and replaces it with a freshly
 * requested one every interval. load() checks the Activity and adspot ID, then loadNextAd()
 * destroys the old AdvanceNativeExpress, builds a new one bound to adContainer and starts its
 * load. The listener made in createAdvanceNativeExpress shows the ad, starts the timer and
 * forwards each event to the carousel listener, tagged with the current carouselCount. Two
 * main-looper handlers share lastSwitchTime and isAutoPlaying: one re-runs loadNextAd each
 * interval, the other only logs the remaining time. The setters must be called before load(),
 * because each value is read when the next ad is created or the timer is next posted.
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
import com.bravevan.utils.LogUtil;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 信息流轮播广告
 * 
 * 用法示例：
 * <pre>
 * {@code
 * AdvanceNativeExpressCarousel carousel = new AdvanceNativeExpressCarousel(activity);
 * carousel.setActivity(activity)
 *         .setAdspotId("your_adspot_id")
 *         .setCarouselInterval(60 * 1000)  // 轮播间隔60秒
 *         .setAutoPlay(true)
 *         .setShowIndicator(true)
 *         .setCarouselListener(new AdvanceNativeExpressCarouselListener() {
 *             @Override
 *             public void onAdLoaded(int carouselIndex) {
 *                 // 广告加载成功
 *             }
 *             @Override
 *             public void onAdShow(int carouselIndex) {
 *                 // 广告展示
 *             }
 *             @Override
 *             public void onAdClicked(int carouselIndex) {
 *                 // 广告点击
 *             }
 *             @Override
 *             public void onAdFailed(int carouselIndex, AdvanceError error) {
 *                 // 广告加载失败
 *             }
 *             @Override
 *             public void onCarouselError(AdvanceError error) {
 *                 // 轮播错误
 *             }
 *         });
 * carousel.load();
 * }
 * </pre>
 */
public class AdvanceNativeExpressCarousel extends FrameLayout {

    /**
     * Prefix for every log line written by this class, so carousel messages can be filtered
     * together.
     */
    private static final String TAG = "[AdvanceNativeExpressCarousel] ";

    // 轮播配置
    private int carouselInterval = DEFAULT_CAROUSEL_INTERVAL; // 轮播间隔（毫秒），默认60秒
    /**
     * Being a compile-time constant, it is already set when the instance field above is
     * initialised; setCarouselInterval later replaces that value and never goes below 10 seconds.
     */
    private static final int DEFAULT_CAROUSEL_INTERVAL = 60 * 1000; // 默认60秒
    private boolean autoPlay = true;            // 是否自动轮播
    private boolean showIndicator = true;       // 是否显示指示器
    private int expressViewWidth = 360;         // 期望宽度(dp)
    /**
     * Width and height are passed to each new ad only when createAdvanceNativeExpress builds it,
     * so a change takes effect from the next load.
     */
    private int expressViewHeight = 0;          // 期望高度(dp)，0表示自适应

    // 轮播控制
    private int carouselCount = 0;              // 轮播次数
    /**
     * Compared with carouselCount at the start of loadNextAd: with 3, loads 1, 2 and 3 go ahead
     * and the fourth call stops auto play instead.
     */
    private int maxCarouselCount = 0;           // 最大轮播次数，0表示无限
    /**
     * Created on the main looper the first time startAutoPlay runs and set back to null by the
     * delayed cleanup in destroy().
     */
    private Handler autoPlayHandler;            // 自动轮播Handler
    private Runnable autoPlayRunnable;          // 自动轮播任务
    /**
     * Guards against posting the rotation runnable twice; every path that starts the timer checks
     * it first.
     */
    private boolean isAutoPlaying = false;      // 是否正在自动轮播
    /**
     * Set only once load() passes its checks; destroy() clears it later so load() can run again.
     */
    private boolean isLoaded = false;           // 是否已加载过
    /**
     * Time of the last timer start or rotation, read by the countdown runnable to work out the
     * seconds left.
     */
    private long lastSwitchTime = 0;            // 上次切换广告的时间戳
    private Handler countdownHandler;           // 倒计时Handler
    private Runnable countdownRunnable;         // 倒计时任务

    // 内存管理
    private static final int MAX_CAROUSEL_COUNT_BEFORE_FORCE_GC = 10; // 每N次轮播进行一次内存回收提示
    /**
     * Counts loads for the every-tenth-load memory hint and is kept apart from carouselCount;
     * load() and destroy() reset both.
     */
    private int totalCarouselCount = 0;         // 总轮播次数（用于内存管理）

    // 当前显示的广告
    private AdvanceNativeExpress currentAd;
    /**
     * Passed to every new ad as its container and emptied before each replacement.
     */
    private FrameLayout adContainer;            // 广告容器
    private CircleIndicatorView indicatorView;  // 指示器

    // Activity引用
    private WeakReference<Activity> activityRef;

    // 广告位ID
    private String adspotId;

    // 监听器
    private AdvanceNativeExpressCarouselListener carouselListener;

    /**
     * All three constructors end in init(), so the container and indicator exist before any setter
     * can be called.
     */
    public AdvanceNativeExpressCarousel(Context context) {
        super(context);
        LogUtil.d(TAG + "构造函数 AdvanceNativeExpressCarousel(Context)");
        init(context);
    }

    public AdvanceNativeExpressCarousel(Context context, AttributeSet attrs) {
        super(context, attrs);
        LogUtil.d(TAG + "构造函数 AdvanceNativeExpressCarousel(Context, AttributeSet)");
        init(context);
    }

    public AdvanceNativeExpressCarousel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LogUtil.d(TAG + "构造函数 AdvanceNativeExpressCarousel(Context, AttributeSet, int)");
        init(context);
    }

    private void init(Context context) {
        LogUtil.d(TAG + "init() 开始");
        // 关键：尝试获取Activity
        if (context instanceof Activity) {
            // Only a weak reference is kept, so the view does not hold the Activity alive; load()
            // and loadNextAd() must handle it having been cleared.
            activityRef = new WeakReference<>((Activity) context);
            LogUtil.d(TAG + "context 是 Activity，已保存");
        } else {
            LogUtil.d(TAG + "context 不是 Activity: " + context.getClass().getName());
        }
        initView();
        LogUtil.d(TAG + "init() 完成");
    }

    private void initView() {
        // 创建广告容器
        adContainer = new FrameLayout(getContext());
        LayoutParams containerParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );
        adContainer.setLayoutParams(containerParams);
        // Added before the indicator, so in this FrameLayout the indicator is drawn on top of the
        // ad.
        addView(adContainer);

        // 创建指示器
        indicatorView = new CircleIndicatorView(getContext());
        LayoutParams indicatorParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        indicatorParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // Converted for the screen density, e.g. 8dp is 16px at density 2.0.
        indicatorParams.bottomMargin = dpToPx(8);
        indicatorView.setLayoutParams(indicatorParams);
        // At construction this reads the field default, true; setShowIndicator updates it later.
        indicatorView.setVisibility(showIndicator ? VISIBLE : GONE);
        addView(indicatorView);
    }

    /**
     * 设置Activity上下文
     * @param activity 必须传入Activity
     */
    public AdvanceNativeExpressCarousel setActivity(Activity activity) {
        LogUtil.d(TAG + "setActivity(" + activity + ")");
        // Replaces any Activity that init() took from the constructor's context.
        this.activityRef = new WeakReference<>(activity);
        return this;
    }

    /**
     * 设置广告位ID
     */
    public AdvanceNativeExpressCarousel setAdspotId(String adspotId) {
        LogUtil.d(TAG + "setAdspotId(" + adspotId + ")");
        this.adspotId = adspotId;
        return this;
    }

    /**
     * 设置轮播间隔（毫秒）
     * 注意：最小间隔为10秒，低于10秒按10秒处理
     */
    public AdvanceNativeExpressCarousel setCarouselInterval(int intervalMs) {
        LogUtil.d(TAG + "setCarouselInterval(" + intervalMs + ")");
        // Example: 5000 becomes 10000, while 90000 is kept as given.
        this.carouselInterval = Math.max(10 * 1000, intervalMs); // 最小10秒
        return this;
    }

    /**
     * 设置是否自动轮播
     */
    public AdvanceNativeExpressCarousel setAutoPlay(boolean autoPlay) {
        LogUtil.d(TAG + "setAutoPlay(" + autoPlay + ")");
        this.autoPlay = autoPlay;
        return this;
    }

    /**
     * 设置是否显示指示器
     */
    public AdvanceNativeExpressCarousel setShowIndicator(boolean showIndicator) {
        this.showIndicator = showIndicator;
        if (indicatorView != null) {
            indicatorView.setVisibility(showIndicator ? VISIBLE : GONE);
        }
        return this;
    }

    /**
     * 设置最大轮播次数（0表示无限）
     */
    public AdvanceNativeExpressCarousel setMaxCarouselCount(int maxCount) {
        // A negative count is stored as 0, which loadNextAd treats as unlimited.
        this.maxCarouselCount = Math.max(0, maxCount);
        return this;
    }

    /**
     * 设置广告尺寸（dp）
     * @param width 宽度
     * @param height 高度，0表示自适应
     */
    public AdvanceNativeExpressCarousel setExpressViewAcceptedSize(int width, int height) {
        // No checks here; the values only reach the ad through createAdvanceNativeExpress.
        this.expressViewWidth = width;
        this.expressViewHeight = height;
        return this;
    }

    /**
     * 设置监听器
     */
    public AdvanceNativeExpressCarousel setCarouselListener(AdvanceNativeExpressCarouselListener listener) {
        this.carouselListener = listener;
        return this;
    }

    /**
     * 开始加载广告
     */
    public void load() {
        LogUtil.d(TAG + "===== load() 开始调用 =====");

        // A second call is ignored until destroy() has reset the flag in its delayed cleanup.
        if (isLoaded) {
            LogUtil.d(TAG + "已经加载过了，请勿重复调用");
            return;
        }

        // With a non-Activity context and no setActivity call, this is null and load() only
        // reports a carousel error.
        Activity activity = activityRef != null ? activityRef.get() : null;
        if (activity == null) {
            LogUtil.e(TAG + "Activity is null");
            notifyCarouselError(AdvanceError.parseErr("9913"));
            return;
        }

        LogUtil.d(TAG + "Activity 检查通过");

        // Both checks return before isLoaded is set, so load() may be called again once the
        // problem is fixed.
        if (adspotId == null || adspotId.isEmpty()) {
            LogUtil.e(TAG + "广告位ID为空");
            notifyCarouselError(AdvanceError.parseErr("9907", "广告位ID为空"));
            return;
        }

        LogUtil.d(TAG + "广告位ID: " + adspotId);
        LogUtil.d(TAG + "配置参数: carouselInterval=" + carouselInterval + "ms, autoPlay=" + autoPlay);
        LogUtil.d(TAG + "配置参数: maxCarouselCount=" + maxCarouselCount + "(0表示无限)");

        // 重置轮播状态
        carouselCount = 0;
        // Counts restart so the first ad gets index 1 and the tenth-load memory hint starts again.
        totalCarouselCount = 0;
        // Only one ad is shown at a time, so the indicator always has one dot at position 0.
        indicatorView.setCount(1);  // 一个广告只需要一个圆点
        indicatorView.setCurrentPosition(0);

        // 立即加载第一个广告
        LogUtil.d(TAG + "立即加载第一个广告");
        // The first ad is requested at once; the timer starts only when that load reports success
        // or failure.
        loadNextAd();

        isLoaded = true;
        LogUtil.d(TAG + "===== load() 完成 =====");
    }

    /**
     * 加载下一个广告
     */
    private void loadNextAd() {
        // The max-count check comes before the counters are raised, so a stopped carousel stops
        // auto play without counting an extra load.
        LogUtil.d(TAG + "===== loadNextAd() =====");

        // 检查是否达到最大轮播次数
        if (maxCarouselCount > 0 && carouselCount >= maxCarouselCount) {
            LogUtil.d(TAG + "已达到最大轮播次数 " + maxCarouselCount + "，停止轮播");
            stopAutoPlay();
            return;
        }

        // Both counters rise before the Activity check below, so a load skipped for a missing
        // Activity still uses up an index.
        carouselCount++;
        totalCarouselCount++;
        LogUtil.d(TAG + "第 " + carouselCount + " 次加载广告（重新竞价），总计第 " + totalCarouselCount + " 次");

        // 内存回收提示（每10次轮播）
        if (totalCarouselCount % MAX_CAROUSEL_COUNT_BEFORE_FORCE_GC == 0) {
            LogUtil.d(TAG + "达到 " + MAX_CAROUSEL_COUNT_BEFORE_FORCE_GC + " 次轮播，建议进行内存回收");
            // Only asks the VM to collect garbage; e.g. at totalCarouselCount 10, 20 or 30.
            System.gc();
        }

        // Activity可能被销毁
        Activity activity = activityRef != null ? activityRef.get() : null;
        // Returns without stopping the timer, so a running rotation still fires later and tries
        // again.
        if (activity == null) {
            LogUtil.e(TAG + "Activity 已销毁，无法加载");
            return;
        }

        // 销毁当前广告
        destroyCurrentAd();

        // 清空容器
        adContainer.removeAllViews();
        // The old ad is destroyed first, then its views are removed, so the new ad starts with an
        // empty container.
        LogUtil.d(TAG + "容器已清空");

        // 每次加载前都重新创建AdvanceNativeExpress（带activity参数）
        currentAd = createAdvanceNativeExpress(activity);

        LogUtil.d(TAG + "开始加载新广告（竞价）...");
        // The result arrives later through the listener set in createAdvanceNativeExpress, not
        // from this call.
        currentAd.loadStrategy();
    }

    /**
     * 销毁当前广告
     */
    private void destroyCurrentAd() {
        if (currentAd != null) {
            LogUtil.d(TAG + "销毁旧广告 - 开始");
            try {
                // Exceptions from destroy() are logged and not rethrown, so a failing ad cannot
                // stop the rotation.
                currentAd.destroy();

                // 延迟清理容器中剩余的子视图
                postDelayed(() -> {
                    // Runs 100 ms later on this view's queue, clearing any views the old ad left
                    // in adContainer after loadNextAd has emptied it.
                    if (adContainer != null) {
                        int childCount = adContainer.getChildCount();
                        if (childCount > 0) {
                            LogUtil.d(TAG + "清理容器中剩余的 " + childCount + " 个子视图");
                            adContainer.removeAllViews();
                        }
                    }
                }, 100);

            } catch (Throwable e) {
                LogUtil.e(TAG + "销毁广告时发生异常: " + e.getMessage());
            }
            // Cleared even after an exception, so the broken instance is never destroyed a second
            // time.
            currentAd = null;
            LogUtil.d(TAG + "销毁旧广告 - 完成");
        }
    }

    /**
     * 创建AdvanceNativeExpress实例
     */
    private AdvanceNativeExpress createAdvanceNativeExpress(Activity activity) {
        LogUtil.d(TAG + "===== createAdvanceNativeExpress() =====");
        // A new instance is made for each rotation, so every interval runs a new bid.
        AdvanceNativeExpress ad = new AdvanceNativeExpress(activity, adspotId);
        ad.setExpressViewAcceptedSize(expressViewWidth, expressViewHeight);
        // Every instance draws into the same adContainer, which loadNextAd empties before each
        // load.
        ad.setAdContainer(adContainer);
        // The callbacks read carouselCount when they fire, so each event carries the index of the
        // latest load.
        ad.setAdListener(new AdvanceNativeExpressListener() {
            @Override
            public void onAdLoaded(List<AdvanceNativeExpressAdItem> adItems) {
                LogUtil.d(TAG + "===== onAdLoaded =====");
                LogUtil.d(TAG + "广告加载成功，准备展示");
                LogUtil.d(TAG + "autoPlay=" + autoPlay + ", isAutoPlaying=" + isAutoPlaying);

                // 展示广告
                if (currentAd != null) {
                    // The ad is shown through currentAd rather than through adItems, and only if
                    // it has not been destroyed meanwhile.
                    currentAd.show();
                }

                notifyAdLoaded(carouselCount);

                // autoPlay为true且尚未轮播时启动自动轮播
                if (autoPlay) {
                    // After a timer rotation the flag is still true, so only the first load, or
                    // the one after a close, starts the timer.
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

            @Override
            public void onSdkSelected(String sdkTag) {
                LogUtil.d(TAG + "选中SDK: " + sdkTag);
            }

            @Override
            public void onAdShow(View view) {
                LogUtil.d(TAG + "===== onAdShow =====");
                LogUtil.d(TAG + "第 " + carouselCount + " 个广告展示成功");
                notifyAdShow(carouselCount);
            }

            @Override
            public void onAdClicked(View view) {
                LogUtil.d(TAG + "===== onAdClicked =====");
                LogUtil.d(TAG + "第 " + carouselCount + " 个广告被点击");
                notifyAdClicked(carouselCount);
            }

            @Override
            public void onAdFailed(AdvanceError advanceError) {
                LogUtil.e(TAG + "===== onAdFailed =====");
                LogUtil.e(TAG + "广告加载失败: " + advanceError.msg);
                // Failures only notify; the next retry comes from the timer, which the block below
                // starts if it is not running.
                notifyAdFailed(carouselCount, advanceError);

                LogUtil.d(TAG + "广告加载失败，等待主轮播定时器下次触发重试");
                // When no timer runs (a failed first load, or the replacement after a close), it
                // is started here so that the next period retries.
                if (autoPlay && !isAutoPlaying) {
                    startAutoPlay();
                }
            }

            @Override
            public void onAdClose(View view) {
                LogUtil.d(TAG + "===== onAdClose =====");
                LogUtil.d(TAG + "广告被关闭，立即加载下一个");
                notifyAdClose(carouselCount);

                // 如果自动轮播，立即加载下一个广告
                if (autoPlay) {
                    // The timer is stopped before loading, so the interval is not counted during
                    // the new request; onAdLoaded or onAdFailed restarts it.
                    stopAutoPlay();
                    loadNextAd();
                }
            }

            @Override
            public void onAdRenderSuccess(View view) {
                LogUtil.d(TAG + "===== onAdRenderSuccess =====");
                LogUtil.d(TAG + "第 " + carouselCount + " 个广告渲染成功");
                notifyAdRenderSuccess(carouselCount);
            }

            @Override
            public void onAdRenderFailed(View view) {
                LogUtil.e(TAG + "===== onAdRenderFailed =====");
                LogUtil.e(TAG + "第 " + carouselCount + " 个广告渲染失败");
                notifyAdRenderFailed(carouselCount);
            }
        });
        return ad;
    }

    /**
     * 开始自动轮播
     */
    public void startAutoPlay() {
        LogUtil.d(TAG + "===== startAutoPlay() 开始调用 =====");

        // Keeps a single pending rotation: a second start would post the runnable twice and halve
        // the effective interval.
        if (isAutoPlaying) {
            LogUtil.d(TAG + "已经在自动轮播中，跳过");
            return;
        }

        isAutoPlaying = true;
        // 记录开始时间
        lastSwitchTime = System.currentTimeMillis();
        LogUtil.d(TAG + "isAutoPlaying 设置为 true, lastSwitchTime=" + lastSwitchTime);

        // Both the handler and the runnable are made lazily; the runnable is kept across stop and
        // start, while destroy() nulls the handler.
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

                    // stopAutoPlay removes the pending post, but a run already underway checks
                    // this flag as well.
                    if (isAutoPlaying) {
                        LogUtil.d(TAG + "时间到，加载下一个广告（新的竞价）");

                        // 加载下一个广告（会重新向各SDK竞价）
                        loadNextAd();

                        LogUtil.d(TAG + "重新设置定时器，" + carouselInterval + "ms 后再次执行");

                        // 重置切换时间并再次发送延迟消息
                        lastSwitchTime = System.currentTimeMillis();
                        if (autoPlayHandler != null) {
                            // Reposts itself, so one post keeps the rotation going; if loadNextAd
                            // just hit the max count, this final post sees the flag false on its
                            // next run and ends.
                            autoPlayHandler.postDelayed(this, carouselInterval);
                        }
                    } else {
                        LogUtil.d(TAG + "isAutoPlaying=false，停止轮播");
                        stopCountdownLog();
                    }
                }
            };
        }

        LogUtil.d(TAG + "发送延迟消息，" + carouselInterval + "ms 后加载下一个广告");
        // The first rotation is one full interval after the start, e.g. 60 s after the ad loaded.
        autoPlayHandler.postDelayed(autoPlayRunnable, carouselInterval);

        // 启动倒计时日志（每10秒打印一次）
        startCountdownLog();

        LogUtil.d(TAG + "===== startAutoPlay() 完成 =====");
    }

    /**
     * 开始倒计时日志（调试用）
     */
    private void startCountdownLog() {
        LogUtil.d(TAG + "===== startCountdownLog() =====");

        // 停止之前的倒计时
        if (countdownHandler != null && countdownRunnable != null) {
            // Removes any earlier post so a restart does not leave two countdown loops running.
            countdownHandler.removeCallbacks(countdownRunnable);
        }

        // 创建新的Handler和Runnable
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

                    long elapsed = System.currentTimeMillis() - lastSwitchTime;
                    // Example: interval 60000 ms, checked 10000 ms after a switch, gives 50000 ms,
                    // logged as 50 seconds.
                    long nextSwitchIn = carouselInterval - elapsed;

                    if (nextSwitchIn > 0) {
                        // 每隔10秒打印一次剩余时间
                        long remainingSeconds = nextSwitchIn / 1000;
                        LogUtil.d(TAG + "[倒计时] 距离下次轮播还有 " + remainingSeconds + " 秒");

                        // 设置下一次打印的倒计时（每隔10秒）
                        countdownHandler.postDelayed(this, 10 * 1000);
                    } else {
                        LogUtil.d(TAG + "[倒计时] 即将切换...");
                        // When the time has run out but the rotation has not yet reset
                        // lastSwitchTime, it checks again more often.
                        countdownHandler.postDelayed(this, 5 * 1000); // 5秒后再次检查
                    }
                }
            };
        }

        // 第一次延迟执行（10秒后打印第一次时间）
        LogUtil.d(TAG + "[倒计时] 轮播间隔 " + (carouselInterval / 1000) + " 秒，开始倒计时...");
        // First log 10 s after the start, matching the 10 s step used afterwards.
        countdownHandler.postDelayed(countdownRunnable, 10 * 1000);
    }

    /**
     * 停止倒计时日志
     */
    private void stopCountdownLog() {
        LogUtil.d(TAG + "===== stopCountdownLog() =====");
        // Only this runnable is removed; destroy() clears the whole handler later.
        if (countdownHandler != null && countdownRunnable != null) {
            countdownHandler.removeCallbacks(countdownRunnable);
        }
    }

    /**
     * 停止自动轮播
     */
    public void stopAutoPlay() {
        LogUtil.d(TAG + "===== stopAutoPlay() =====");
        // Cleared before the callbacks are removed, so a run already underway sees it and does not
        // repost.
        isAutoPlaying = false;
        if (autoPlayHandler != null && autoPlayRunnable != null) {
            autoPlayHandler.removeCallbacks(autoPlayRunnable);
        }
        // 停止倒计时
        stopCountdownLog();
        LogUtil.d(TAG + "停止自动轮播");
    }

    /**
     * 恢复自动轮播
     */
    public void resumeAutoPlay() {
        LogUtil.d(TAG + "===== resumeAutoPlay() =====");
        // Resumes only when auto play is enabled, load() has succeeded and no timer is running.
        if (autoPlay && isLoaded && !isAutoPlaying) {
            startAutoPlay();
        }
    }

    /**
     * 暂停自动轮播
     */
    public void pauseAutoPlay() {
        LogUtil.d(TAG + "===== pauseAutoPlay() =====");
        // Same as stopAutoPlay; the current ad stays on screen.
        stopAutoPlay();
    }

    /**
     * 销毁资源
     */
    public void destroy() {
        LogUtil.d(TAG + "===== destroy() =====");
        stopAutoPlay();
        // Timers stop first so no rotation can create a new ad while the current one is being
        // destroyed.
        destroyCurrentAd();

        // 延迟清理
        postDelayed(() -> {
            // Runs 200 ms later, after the 100 ms cleanup posted by destroyCurrentAd, and only
            // then resets the counters and isLoaded.
            if (adContainer != null) {
                adContainer.removeAllViews();
            }
            // 清理倒计时
            if (countdownHandler != null) {
                // Removing all messages and nulling the handlers means a later startAutoPlay
                // creates new ones.
                countdownHandler.removeCallbacksAndMessages(null);
                countdownHandler = null;
            }
            if (autoPlayHandler != null) {
                autoPlayHandler.removeCallbacksAndMessages(null);
                autoPlayHandler = null;
            }
            isLoaded = false;
            carouselCount = 0;
            totalCarouselCount = 0;
            LogUtil.d(TAG + "已销毁");
        }, 200);
    }

    // ==================== 回调分发 ====================

    private void notifyCarouselError(AdvanceError error) {
        // Each notify method drops the event when no listener is set, so the carousel works
        // without one.
        if (carouselListener != null) {
            carouselListener.onCarouselError(error);
        }
    }

    private void notifyAdLoaded(int carouselIndex) {
        if (carouselListener != null) {
            carouselListener.onAdLoaded(carouselIndex);
        }
    }

    private void notifyAdShow(int carouselIndex) {
        if (carouselListener != null) {
            carouselListener.onAdShow(carouselIndex);
        }
    }

    private void notifyAdClicked(int carouselIndex) {
        if (carouselListener != null) {
            carouselListener.onAdClicked(carouselIndex);
        }
    }

    private void notifyAdFailed(int carouselIndex, AdvanceError error) {
        if (carouselListener != null) {
            carouselListener.onAdFailed(carouselIndex, error);
        }
    }

    private void notifyAdClose(int carouselIndex) {
        if (carouselListener != null) {
            carouselListener.onAdClose(carouselIndex);
        }
    }

    private void notifyAdRenderSuccess(int carouselIndex) {
        if (carouselListener != null) {
            carouselListener.onAdRenderSuccess(carouselIndex);
        }
    }

    private void notifyAdRenderFailed(int carouselIndex) {
        if (carouselListener != null) {
            carouselListener.onAdRenderFailed(carouselIndex);
        }
    }

    // ==================== 工具方法 ====================

    private int dpToPx(int dp) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel, e.g. 8dp at density 2.75 is 22px.
        return Math.round(dp * scale);
    }
}
