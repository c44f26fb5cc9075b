/*
 * Builds a self-contained banner carousel: a ViewPager2 with one page per ad slot and a dot
 * indicator laid over its bottom edge. load() checks the Activity and ad spot ids, then creates
 * maxAdCount slots, attaches the adapter and starts two main-looper timers. The load timer refills
 * one slot per loadInterval in round-robin order. The carousel timer advances the page every
 * carouselInterval and loads the next slot if it holds no ad. Each slot's ad callbacks are
 * forwarded to the slider listener with the slot position, and destroy() stops both timers and
 * releases every ad.
 */
package com.bravevan;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bravevan.model.AdvanceError;
import com.bravevan.utils.LogUtil;
import com.bayes.sdk.basic.util.BYThreadUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 渐进加载式焦点图轮播广告组件
 * <p>
 * 功能特性：
 * 1. 一次配置，按广告位数量循环加载
 * 2. 独立加载调度器：每隔X秒加载下一个广告（如30秒加载1个）
 * 3. 焦点图轮播：定时切换显示广告（如10秒切换1次）
 * 4. 可配置轮播间隔、加载间隔、广告数量
 * <p>
 * 使用示例：
 * <pre>
 * AdvanceNativeExpressSlider slider = new AdvanceNativeExpressSlider(context);
 * slider.setActivity(activity)
 *       .setAdspotId("your_adspot_id")
 *       .setMaxAdCount(5)              // 5个广告位
 *       .setLoadInterval(30000)        // 每30秒加载1个广告
 *       .setCarouselInterval(10000)    // 每10秒切换焦点图
 *       .setAutoPlay(true)             // 自动轮播
 *       .setSliderListener(listener)
 *       .load();
 * </pre>
 */
public class AdvanceNativeExpressSlider extends FrameLayout {

    private static final String TAG = "[AdvanceNativeExpressSlider] ";

    // 默认配置
    private static final int DEFAULT_LOAD_INTERVAL = 30000;   // 默认30秒加载1个广告
    private static final int DEFAULT_CAROUSEL_INTERVAL = 10000; // 默认10秒切换焦点图
    private static final int DEFAULT_MAX_AD_COUNT = 5;        // 默认最多5个广告

    // 组件引用
    private WeakReference<Activity> activityRef;
    /**
     * Shows one page per entry of adSlots; pages come from sliderAdapter, which reads that list
     * directly.
     */
    private ViewPager2 viewPager;
    private CircleIndicatorView indicatorView;
    /**
     * Created anew on each successful load() and notified by destroy() after the slot list is
     * cleared.
     */
    private NativeExpressSliderAdapter sliderAdapter;

    // 数据管理
    private List<AdSlot> adSlots;
    /**
     * Used for every slot only when adspotIds is null or empty; see getAdspotIdForPosition.
     */
    private String adspotId;
    /**
     * Kept as the caller's list, not a copy, and read only when initAdSlots runs, so edits made
     * after load() have no effect on existing slots.
     */
    private List<String> adspotIds;
    /**
     * Sets the slot count, the page count and the number of indicator dots alike; the setter keeps
     * it at 1 or more.
     */
    private int maxAdCount = DEFAULT_MAX_AD_COUNT;

    // 加载调度器控制
    private int currentLoadIndex = 0;           // 累计加载次数索引
    /**
     * Gap between two scheduler ticks, each of which loads exactly one slot; the setter keeps it
     * at 5000 ms or more.
     */
    private int loadInterval = DEFAULT_LOAD_INTERVAL;
    /**
     * Created lazily on the main looper and reused by later load() calls.
     */
    private Handler loadSchedulerHandler;
    private Runnable loadSchedulerRunnable;

    // 焦点图轮播控制
    private boolean isCarouselRunning = false;
    private int carouselInterval = DEFAULT_CAROUSEL_INTERVAL;
    /**
     * Written by the page-change callback, so a manual swipe or setCurrentItem also decides where
     * the next automatic step starts.
     */
    private int currentCarouselPosition = 0;    // 当前轮播位置
    private Handler carouselHandler;
    private Runnable carouselRunnable;

    // 配置参数
    private boolean autoPlay = true;
    private boolean showIndicator = true;
    private int expressViewWidth = 360;
    /**
     * Passed unchanged to every ad instance together with expressViewWidth.
     */
    private int expressViewHeight = 0;

    // 状态标记
    private boolean isLoaded = false;
    /**
     * Counts slots whose first load ended either way; compared with adSlots.size() to fire
     * onAllAdsLoaded once.
     */
    private int firstLoadFinishedCount = 0;     // 首次加载已结束（成功或失败）的槽位数
    private int firstLoadSuccessCount = 0;      // 首次加载成功的槽位数

    // 监听器
    private AdvanceNativeExpressSliderListener sliderListener;

    public AdvanceNativeExpressSlider(@NonNull Context context) {
        super(context);
        LogUtil.d(TAG + "构造函数 AdvanceNativeExpressSlider(Context)");
        // Every constructor funnels into init so the pager and indicator exist before any setter
        // runs.
        init(context);
    }

    public AdvanceNativeExpressSlider(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LogUtil.d(TAG + "构造函数 AdvanceNativeExpressSlider(Context, AttributeSet)");
        init(context);
    }

    public AdvanceNativeExpressSlider(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LogUtil.d(TAG + "构造函数 AdvanceNativeExpressSlider(Context, AttributeSet, int)");
        init(context);
    }

    /**
     * A Context that is not an Activity leaves activityRef null, and load() then fails until
     * setActivity supplies one.
     */
    private void init(Context context) {
        LogUtil.d(TAG + "init() 开始");

        // 保存Activity引用
        if (context instanceof Activity) {
            this.activityRef = new WeakReference<>((Activity) context);
            LogUtil.d(TAG + "context 是 Activity，已保存");
        } else {
            LogUtil.d(TAG + "context 不是 Activity: " + context.getClass().getName());
        }

        // 初始化控件
        initView(context);

        LogUtil.d(TAG + "init() 完成");
    }

    private void initView(Context context) {
        // 创建ViewPager2用于焦点图轮播
        viewPager = new ViewPager2(context);
        // The pager fills the whole slider; the indicator is added later as a sibling overlay.
        viewPager.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        ));

        // 设置页面切换监听
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Recording the position here, rather than in the carousel tick, keeps the
                // carousel in step with swipes made by the user.
                currentCarouselPosition = position;

                // 更新指示器
                if (indicatorView != null) {
                    indicatorView.setCurrentPosition(position);
                }

                // 通知监听器
                notifyPageSelected(position);
                LogUtil.d(TAG + "焦点图切换到位置: " + position);
            }
        });

        // Added before the indicator because a FrameLayout draws later children on top, which
        // keeps the dots visible over the ads.
        addView(viewPager);

        // 添加指示器
        indicatorView = new CircleIndicatorView(context);
        LayoutParams indicatorParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        // Anchors the dots at the bottom centre, lifted 16 dp off the edge via dpToPx.
        indicatorParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        indicatorParams.bottomMargin = dpToPx(16);
        indicatorView.setLayoutParams(indicatorParams);
        // showIndicator still holds its initializer value here because init runs from the
        // constructor; setShowIndicator changes it afterwards.
        indicatorView.setVisibility(showIndicator ? VISIBLE : GONE);
        addView(indicatorView);
    }

    // ==================== 链式配置方法 ====================

    /**
     * 设置Activity
     */
    public AdvanceNativeExpressSlider setActivity(Activity activity) {
        LogUtil.d(TAG + "setActivity(" + activity + ")");
        // Replaces any reference taken from the constructor's Context; held weakly, so every later
        // use re-reads it and handles a null result.
        this.activityRef = new WeakReference<>(activity);
        return this;
    }

    /**
     * 设置单个广告位id
     */
    public AdvanceNativeExpressSlider setAdspotId(String adspotId) {
        LogUtil.d(TAG + "setAdspotId(" + adspotId + ")");
        this.adspotId = adspotId;
        return this;
    }

    /**
     * 设置多个广告位id（轮询加载）
     */
    public AdvanceNativeExpressSlider setAdspotIds(List<String> adspotIds) {
        LogUtil.d(TAG + "setAdspotIds(" + (adspotIds != null ? adspotIds.size() : 0) + ")");
        // Passing null or an empty list makes every slot fall back to the single adspotId.
        this.adspotIds = adspotIds;
        return this;
    }

    /**
     * 设置要加载的广告数量（默认5个）
     */
    public AdvanceNativeExpressSlider setMaxAdCount(int maxAdCount) {
        // Values below 1 are raised to 1, e.g. setMaxAdCount(0) gives one slot.
        this.maxAdCount = Math.max(1, maxAdCount);
        LogUtil.d(TAG + "setMaxAdCount(" + this.maxAdCount + ")");
        return this;
    }

    /**
     * 设置加载间隔（毫秒，默认30秒）
     * 每隔这个时间加载一个新广告
     */
    public AdvanceNativeExpressSlider setLoadInterval(int intervalMs) {
        // Requests under five seconds are raised to it, e.g. 2000 becomes 5000.
        this.loadInterval = Math.max(5000, intervalMs); // 最小5秒
        LogUtil.d(TAG + "setLoadInterval(" + this.loadInterval + ")");
        return this;
    }

    /**
     * 设置轮播间隔（毫秒，默认10秒）
     * 焦点图切换间隔
     */
    public AdvanceNativeExpressSlider setCarouselInterval(int intervalMs) {
        // Requests under one second are raised to it, e.g. 300 becomes 1000.
        this.carouselInterval = Math.max(1000, intervalMs); // 最小1秒
        LogUtil.d(TAG + "setCarouselInterval(" + this.carouselInterval + ")");
        return this;
    }

    /**
     * 设置是否自动轮播
     */
    public AdvanceNativeExpressSlider setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    /**
     * 设置是否显示指示器
     */
    public AdvanceNativeExpressSlider setShowIndicator(boolean showIndicator) {
        this.showIndicator = showIndicator;
        if (indicatorView != null) {
            indicatorView.setVisibility(showIndicator ? VISIBLE : GONE);
        }
        return this;
    }

    /**
     * 设置广告接受大小
     */
    public AdvanceNativeExpressSlider setExpressViewAcceptedSize(int width, int height) {
        // Stored without checks and applied only to ad instances created after this call.
        this.expressViewWidth = width;
        this.expressViewHeight = height;
        return this;
    }

    /**
     * 设置监听器
     */
    public AdvanceNativeExpressSlider setSliderListener(AdvanceNativeExpressSliderListener listener) {
        this.sliderListener = listener;
        return this;
    }

    // ==================== 核心加载逻辑 ====================

    /**
     * 开始加载（一次调用，完成整个调度）
     */
    public void load() {
        LogUtil.d(TAG + "===== load() 开始调用 =====");

        // 每次调用 load() 时重置加载索引
        currentLoadIndex = 0;
        LogUtil.d(TAG + "重置加载索引 currentLoadIndex=0");

        // Guards against a second start while running; destroy() clears isLoaded, so load() may
        // run again after it.
        if (isLoaded) {
            LogUtil.d(TAG + "已经加载过了，请勿重复调用");
            return;
        }

        // 检查必要参数
        Activity activity = activityRef != null ? activityRef.get() : null;
        // Without a live Activity no slot container can be created, so the error is reported
        // through the listener and nothing starts.
        if (activity == null) {
            LogUtil.e(TAG + "Activity is null");
            notifySliderError(AdvanceError.parseErr("9913"));
            return;
        }

        // Fails only when both sources are empty; either one alone is enough.
        if ((adspotId == null || adspotId.isEmpty()) && (adspotIds == null || adspotIds.isEmpty())) {
            LogUtil.e(TAG + "广告位ID为空");
            notifySliderError(AdvanceError.parseErr("9907", "广告位ID为空"));
            return;
        }

        LogUtil.d(TAG + "配置: maxAdCount=" + maxAdCount + ", loadInterval=" + loadInterval +
                "ms, carouselInterval=" + carouselInterval + "ms");

        // Counters restart so that a load() after destroy() reports onAllAdsLoaded for the new
        // slot set.
        currentLoadIndex = 0;
        firstLoadFinishedCount = 0;
        firstLoadSuccessCount = 0;
        LogUtil.d(TAG + "重置加载索引 currentLoadIndex=0");

        // 1. 初始化广告槽位
        initAdSlots();

        // 2. 设置ViewPager适配器
        setupViewPager();

        // 3. 启动渐进式加载调度
        startProgressiveLoad();

        // 4. 启动轮播（如果配置了自动轮播）
        if (autoPlay) {
            // Started only when autoPlay is on; resumeCarousel also refuses to start it otherwise.
            startCarousel();
        }

        // Both timers test isLoaded on each tick; when load() runs on the main thread the queued
        // first ticks cannot run before this line, so they see true.
        isLoaded = true;
        LogUtil.d(TAG + "===== load() 完成 =====");
    }

    /**
     * 初始化广告槽位
     */
    private void initAdSlots() {
        LogUtil.d(TAG + "===== initAdSlots() =====");
        // A fresh list each time, so slots from an earlier run are never reused.
        adSlots = new ArrayList<>();

        // 获取Activity用于创建广告容器
        Activity activity = activityRef != null ? activityRef.get() : null;
        // Leaves the list empty: the adapter then reports zero pages and loadAdAtPosition skips
        // every position.
        if (activity == null) {
            LogUtil.e(TAG + "Activity is null, 无法初始化广告池");
            return;
        }

        // 创建maxAdCount个广告槽位
        for (int i = 0; i < maxAdCount; i++) {
            // Each slot keeps its id for its whole life; reloads reuse it.
            String slotAdspotId = getAdspotIdForPosition(i);
            // Each slot owns one container built from the Activity; ads render into it and the
            // adapter moves it into the page holder.
            AdSlot slot = new AdSlot(i, slotAdspotId, activity);
            adSlots.add(slot);
            LogUtil.d(TAG + "创建广告位[" + i + "] id=" + slotAdspotId);
        }
    }

    /**
     * 获取指定位置的广告位ID
     */
    private String getAdspotIdForPosition(int position) {
        if (adspotIds != null && !adspotIds.isEmpty()) {
            // Ids cycle through the list: with two ids and five slots, slots 0 to 4 get ids 0, 1,
            // 0, 1, 0.
            return adspotIds.get(position % adspotIds.size());
        }
        // A non-empty adspotIds always wins over adspotId.
        return adspotId;
    }

    /**
     * 设置ViewPager
     */
    private void setupViewPager() {
        LogUtil.d(TAG + "===== setupViewPager() =====");

        // 设置指示器数量
        indicatorView.setCount(maxAdCount);
        indicatorView.setCurrentPosition(0);

        // 创建适配器
        sliderAdapter = new NativeExpressSliderAdapter();
        // Setting the adapter makes the pager create one page per slot straight away, even before
        // any ad has loaded.
        viewPager.setAdapter(sliderAdapter);
    }

    /**
     * 启动渐进式加载调度器
     * 每隔 loadInterval 时间加载一个广告
     */
    private void startProgressiveLoad() {
        LogUtil.d(TAG + "===== startProgressiveLoad() =====");

        // Reused if present so that stopLoadScheduler can still remove the task from the same
        // handler.
        if (loadSchedulerHandler == null) {
            loadSchedulerHandler = new Handler(Looper.getMainLooper());
        }

        // 创建加载调度任务
        loadSchedulerRunnable = new Runnable() {
            @Override
            public void run() {
                // Lets a tick that was already queued end quietly after destroy().
                if (!isLoaded) {
                    LogUtil.d(TAG + "组件已销毁，停止加载调度");
                    return;
                }

                // 计算当前要加载的位置
                int position = currentLoadIndex % maxAdCount;
                LogUtil.d(TAG + "加载调度触发，加载位置[" + position + "], " +
                        "第" + (currentLoadIndex + 1) + "次加载");

                // 加载当前位置的广告
                loadAdAtPosition(position);

                // 准备下一次加载
                currentLoadIndex++;

                // 继续调度（循环加载）
                if (loadSchedulerHandler != null) {
                    // The task re-posts itself with no end count, so loading repeats until
                    // destroy() removes it or isLoaded turns false.
                    loadSchedulerHandler.postDelayed(this, loadInterval);
                }
            }
        };

        // 立即开始第一个加载
        LogUtil.d(TAG + "立即加载第一个广告");
        // The first slot is requested on the next main-looper pass rather than after a full
        // interval.
        loadSchedulerHandler.post(loadSchedulerRunnable);
    }

    /**
     * 加载指定位置的广告
     */
    private void loadAdAtPosition(int position) {
        // Checked on every tick because the Activity may be gone long after load() returned.
        Activity activity = activityRef != null ? activityRef.get() : null;
        if (activity == null) {
            LogUtil.e(TAG + "Activity 已销毁，无法加载位置[" + position + "]");
            return;
        }

        // Protects against an empty slot list after destroy() or a failed initAdSlots.
        if (adSlots == null || position >= adSlots.size()) {
            LogUtil.e(TAG + "广告池为空或位置越界");
            return;
        }

        AdSlot slot = adSlots.get(position);

        // 销毁旧广告
        if (slot.nativeExpress != null) {
            LogUtil.d(TAG + "销毁位置[" + position + "]的旧广告");
            // The previous ad is destroyed before a replacement is created, so each slot holds at
            // most one ad instance.
            slot.nativeExpress.destroy();
            slot.nativeExpress = null;
        }

        // 重置状态
        slot.isLoaded = false;
        // isLoading keeps the carousel from starting a second load on this slot while this one is
        // pending.
        slot.isLoading = true;
        slot.loadTime = System.currentTimeMillis();

        // 创建新广告
        LogUtil.d(TAG + "开始加载位置[" + position + "]的广告, id=" + slot.adspotId);

        // A new ad object every time; callbacks below capture this slot and position.
        slot.nativeExpress = new AdvanceNativeExpress(activity, slot.adspotId);
        slot.nativeExpress.setExpressViewAcceptedSize(expressViewWidth, expressViewHeight);
        // Ads are drawn into the slot's own container, which the adapter has placed into a pager
        // page.
        slot.nativeExpress.setAdContainer(slot.container);

        // 关闭缓存，每次都请求新策略
        LogUtil.d(TAG + "【强制刷新】关闭缓存模式，强制请求新策略");
        slot.nativeExpress.setUseCache(false);

        // 设置监听器
        slot.nativeExpress.setAdListener(new AdvanceNativeExpressListener() {
            @Override
            public void onAdLoaded(List<AdvanceNativeExpressAdItem> items) {
                LogUtil.d(TAG + "位置[" + position + "]广告加载成功");
                // Marks the slot as filled so the carousel will not reload it; only the load
                // scheduler refreshes it.
                slot.isLoaded = true;
                slot.isLoading = false;

                // 显示广告
                slot.nativeExpress.show();

                // 通知监听器
                notifyAdLoaded(position);
                // Counts toward the one-time onAllAdsLoaded only if this is the slot's first
                // finished load.
                onFirstLoadFinished(slot, true);
            }

            @Override
            public void onAdShow(View view) {
                LogUtil.d(TAG + "位置[" + position + "]广告展示成功");
                // Display, click, close and render events are passed on with the slot position and
                // nothing else changes.
                notifyAdShow(position);
            }

            @Override
            public void onAdClicked(View view) {
                LogUtil.d(TAG + "位置[" + position + "]广告被点击");
                notifyAdClicked(position);
            }

            @Override
            public void onAdFailed(AdvanceError error) {
                LogUtil.e(TAG + "位置[" + position + "]广告加载失败: " + error.msg);
                // A failed slot is left neither loaded nor loading, which makes it eligible for
                // the carousel's reload.
                slot.isLoaded = false;
                slot.isLoading = false;
                notifyAdFailed(position, error);
                // A failure still completes the slot's first load, so one bad slot cannot hold
                // back onAllAdsLoaded.
                onFirstLoadFinished(slot, false);
            }

            @Override
            public void onAdClose(View view) {
                LogUtil.d(TAG + "位置[" + position + "]广告被关闭");
                notifyAdClosed(position);
            }

            @Override
            public void onAdRenderSuccess(View view) {
                LogUtil.d(TAG + "位置[" + position + "]广告渲染成功");
                notifyAdRenderSuccess(position);
            }

            @Override
            public void onAdRenderFailed(View view) {
                LogUtil.e(TAG + "位置[" + position + "]广告渲染失败");
                notifyAdRenderFailed(position);
            }

            @Override
            public void onSdkSelected(String sdkTag) {
                // Only logged; the slider listener is not told which SDK was picked.
                LogUtil.d(TAG + "位置[" + position + "]选中SDK: " + sdkTag);
            }
        });

        // 开始加载
        slot.nativeExpress.loadStrategy();
    }

    /**
     * 槽位首次加载结束（成功或失败）；所有槽位都结束时回调一次 onAllAdsLoaded
     */
    private void onFirstLoadFinished(AdSlot slot, boolean success) {
        // Later reloads of the same slot end here, so each slot is counted once per load() run.
        if (slot.firstLoadFinished) {
            return;
        }
        slot.firstLoadFinished = true;
        if (success) {
            firstLoadSuccessCount++;
        }
        // With five slots where three succeed and two fail, the fifth finished slot brings the
        // count to 5 and onAllAdsLoaded receives 3.
        if (++firstLoadFinishedCount == adSlots.size()) {
            LogUtil.d(TAG + "所有槽位首次加载结束，成功 " + firstLoadSuccessCount + " 个");
            notifyAllAdsLoaded(firstLoadSuccessCount);
        }
    }

    // ==================== 焦点图轮播 ====================

    /**
     * 启动焦点图轮播
     */
    private void startCarousel() {
        LogUtil.d(TAG + "===== startCarousel() =====");

        // Prevents a second self-reposting task, which would double the switching rate.
        if (isCarouselRunning) {
            LogUtil.d(TAG + "焦点图轮播已在运行");
            return;
        }

        // Set before posting so the queued task passes its own running check.
        isCarouselRunning = true;

        if (carouselHandler == null) {
            carouselHandler = new Handler(Looper.getMainLooper());
        }

        // 创建轮播任务
        carouselRunnable = new Runnable() {
            @Override
            public void run() {
                // Stops on pause or destroy even if a tick was already queued when the flag
                // changed.
                if (!isCarouselRunning || !isLoaded) {
                    LogUtil.d(TAG + "焦点图轮播已停止");
                    return;
                }

                // 切换到下一个
                int nextPosition = (currentCarouselPosition + 1) % maxAdCount;
                // The step wraps at the end: with five slots and the pager on page 4, (4 + 1) % 5
                // gives page 0.
                LogUtil.d(TAG + "焦点图轮播切换到位置[" + nextPosition + "]");

                // Only a slot with no ad, loaded or on its way, is loaded here. A loaded slot keeps
                // its ad for the incoming page, and the load scheduler refreshes it in turn.
                AdSlot nextSlot = nextPosition < adSlots.size() ? adSlots.get(nextPosition) : null;
                if (nextSlot != null && !nextSlot.isLoaded && !nextSlot.isLoading) {
                    LogUtil.d(TAG + "【重新加载】位置[" + nextPosition + "] 开始重新加载广告");
                    loadAdAtPosition(nextPosition);
                }

                // 切换ViewPager
                if (viewPager != null) {
                    // Smooth scroll; the page callback then updates currentCarouselPosition, and
                    // the next tick advances from there.
                    viewPager.setCurrentItem(nextPosition, true);
                }

                // 继续轮播
                if (carouselHandler != null) {
                    // Re-posts itself every carouselInterval until stopCarousel removes it.
                    carouselHandler.postDelayed(this, carouselInterval);
                }
            }
        };

        // 一个轮播间隔后开始第一次切换
        carouselHandler.postDelayed(carouselRunnable, carouselInterval);
        LogUtil.d(TAG + "焦点图轮播已启动，间隔 " + carouselInterval + "ms");
    }

    /**
     * 停止焦点图轮播
     */
    public void stopCarousel() {
        LogUtil.d(TAG + "===== stopCarousel() =====");
        // Clearing the flag lets startCarousel run again and makes any tick already executing skip
        // its work.
        isCarouselRunning = false;
        if (carouselHandler != null && carouselRunnable != null) {
            carouselHandler.removeCallbacks(carouselRunnable);
        }
    }

    /**
     * 暂停轮播
     */
    public void pauseCarousel() {
        LogUtil.d(TAG + "===== pauseCarousel() =====");
        // Pausing is the same as stopping; a later resume restarts the timer from a full interval.
        stopCarousel();
    }

    /**
     * 恢复轮播
     */
    public void resumeCarousel() {
        LogUtil.d(TAG + "===== resumeCarousel() =====");
        // Resumes only under autoPlay, after load() and while no carousel task is active, so
        // repeated calls are harmless.
        if (autoPlay && isLoaded && !isCarouselRunning) {
            startCarousel();
        }
    }

    /**
     * 停止加载调度器
     */
    private void stopLoadScheduler() {
        LogUtil.d(TAG + "===== stopLoadScheduler() =====");
        // Only removes the pending tick; a load already in flight still delivers its callbacks.
        if (loadSchedulerHandler != null && loadSchedulerRunnable != null) {
            loadSchedulerHandler.removeCallbacks(loadSchedulerRunnable);
        }
    }

    // ==================== 其他方法 ====================

    /**
     * 手动切换到指定位置
     */
    public void setCurrentItem(int position) {
        // Out-of-range positions are ignored; a valid switch fires the page callback, which
        // updates the indicator and listener.
        if (viewPager != null && adSlots != null && position >= 0 && position < adSlots.size()) {
            viewPager.setCurrentItem(position, true);
        }
    }

    /**
     * 获取当前位置
     */
    public int getCurrentItem() {
        // Last page reported by the page callback; 0 until the pager selects one.
        return currentCarouselPosition;
    }

    /**
     * 销毁组件
     */
    public void destroy() {
        LogUtil.d(TAG + "===== destroy() =====");

        // Cleared first so any tick that still runs returns without loading or switching pages.
        isLoaded = false;
        stopLoadScheduler();
        stopCarousel();

        // 销毁所有广告
        if (adSlots != null) {
            // Every ad instance is destroyed and dropped before the slot list is emptied.
            for (AdSlot slot : adSlots) {
                if (slot.nativeExpress != null) {
                    slot.nativeExpress.destroy();
                    slot.nativeExpress = null;
                }
            }
            // After clearing, the adapter reports zero pages.
            adSlots.clear();
            // The pager still shows the adapter, so it is told that the pages are gone.
            if (sliderAdapter != null) {
                sliderAdapter.notifyDataSetChanged();
            }
        }

        LogUtil.d(TAG + "已销毁");
    }

    // ==================== 监听器方法 ====================

    private void notifySliderError(AdvanceError error) {
        if (sliderListener != null) {
            // Each notify method skips the call when no listener is set and otherwise hands it to
            // BYThreadUtil.switchMainThread.
            BYThreadUtil.switchMainThread(() -> sliderListener.onSliderError(error));
        }
    }

    private void notifyAllAdsLoaded(int loadedCount) {
        if (sliderListener != null) {
            BYThreadUtil.switchMainThread(() -> sliderListener.onAllAdsLoaded(loadedCount));
        }
    }

    private void notifyPageSelected(int position) {
        if (sliderListener != null) {
            BYThreadUtil.switchMainThread(() -> sliderListener.onPageSelected(position));
        }
    }

    private void notifyAdLoaded(int position) {
        if (sliderListener != null) {
            BYThreadUtil.switchMainThread(() -> sliderListener.onAdLoaded(position));
        }
    }

    private void notifyAdShow(int position) {
        if (sliderListener != null) {
            BYThreadUtil.switchMainThread(() -> sliderListener.onAdShow(position));
        }
    }

    private void notifyAdClicked(int position) {
        if (sliderListener != null) {
            BYThreadUtil.switchMainThread(() -> sliderListener.onAdClicked(position));
        }
    }

    private void notifyAdFailed(int position, AdvanceError error) {
        if (sliderListener != null) {
            BYThreadUtil.switchMainThread(() -> sliderListener.onAdFailed(position, error));
        }
    }

    private void notifyAdClosed(int position) {
        if (sliderListener != null) {
            BYThreadUtil.switchMainThread(() -> sliderListener.onAdClosed(position));
        }
    }

    private void notifyAdRenderSuccess(int position) {
        if (sliderListener != null) {
            BYThreadUtil.switchMainThread(() -> sliderListener.onAdRenderSuccess(position));
        }
    }

    private void notifyAdRenderFailed(int position) {
        if (sliderListener != null) {
            BYThreadUtil.switchMainThread(() -> sliderListener.onAdRenderFailed(position));
        }
    }

    private int dpToPx(int dp) {
        // Scales by screen density and rounds: 16 dp at density 2.75 is 44 px.
        float density = getContext().getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    // ==================== 内部类 ====================

    /**
     * 广告槽位数据结构
     */
    private static class AdSlot {
        /**
         * Fixed at creation and matches the slot's index in adSlots.
         */
        int position;                       // 位置索引
        String adspotId;                    // 广告位ID
        FrameLayout container;              // 广告容器
        AdvanceNativeExpress nativeExpress; // 广告实例
        /**
         * Together with isLoading gives three states: filled, pending, and empty after a failure
         * or before the first load.
         */
        boolean isLoaded;                   // 是否已加载
        boolean isLoading;                  // 是否正在加载
        /**
         * Set once per slot by onFirstLoadFinished and never cleared, since slots are recreated on
         * each load().
         */
        boolean firstLoadFinished;          // 首次加载是否已结束
        long loadTime;                      // 加载时间戳

        /**
         * The container is made once and survives every ad reload in this slot.
         */
        AdSlot(int position, String adspotId, Context context) {
            this.position = position;
            this.adspotId = adspotId;
            this.container = new FrameLayout(context);
        }
    }

    /**
     * RecyclerView.Adapter 用于ViewPager2的焦点图轮播
     */
    private class NativeExpressSliderAdapter extends RecyclerView.Adapter<NativeExpressSliderAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // A plain full-size holder; the slot's own container is placed inside it on bind.
            FrameLayout container = new FrameLayout(parent.getContext());
            container.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));
            return new ViewHolder(container);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Pager positions equal slot indexes, so page n always shows slot n.
            AdSlot slot = adSlots.get(position);

            // 移除容器中的所有子View
            holder.container.removeAllViews();
            // A view can have only one parent, so the slot container is detached from whichever
            // recycled holder had it before being added here.
            if (slot.container.getParent() != null) {
                ((ViewGroup) slot.container.getParent()).removeView(slot.container);
            }

            // 添加广告容器
            holder.container.addView(slot.container);

            if (slot.isLoaded && slot.nativeExpress != null) {
                // 已加载的广告在 onAdLoaded 中展示到槽位容器
            }
        }

        @Override
        public int getItemCount() {
            // Returns 0 while no slot list exists.
            return adSlots != null ? adSlots.size() : 0;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            /**
             * Same object as itemView, kept typed to avoid casts on bind.
             */
            FrameLayout container;

            ViewHolder(@NonNull FrameLayout itemView) {
                super(itemView);
                this.container = itemView;
            }
        }
    }
}
