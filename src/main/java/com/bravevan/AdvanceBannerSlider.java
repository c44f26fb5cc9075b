/*
 * A FrameLayout that shows a fixed number of ad pages in a ViewPager2, with a dot indicator, and
 * fills each page with an AdvanceBanner that is loaded on a timer. load() checks the Activity and
 * the ad IDs, builds one AdSlot per page and attaches the adapter. It then starts two main-looper
 * Handler loops: the load scheduler reloads slot currentLoadIndex % maxAdCount every loadInterval,
 * and the carousel moves the pager every carouselInterval and loads the next slot if it is empty
 * and idle. destroy() clears isLoaded, which makes both loops return at their next run, and it
 * also removes their pending posts. Banner callbacks update the slot flags and are passed to the
 * AdvanceBannerSliderListener.
 */
package com.bravevan;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bravevan.model.AdvanceError;
import com.bravevan.utils.LogUtil;
import com.bayes.sdk.basic.util.BYThreadUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 渐进式轮播广告组件
 * 特性：
 * 1. 渐进式加载：按加载间隔（默认30秒）逐个位置加载广告
 * 2. 首次立即加载第一个广告
 * 3. 焦点图轮播：按轮播间隔（默认10秒）切换一次展示的广告
 * 4. 固定数量的展示位置（默认5个），每个位置独立刷新
 */
public class AdvanceBannerSlider extends FrameLayout {

    private static final String TAG = "[AdvanceBannerSlider] ";

    // 默认配置
    private static final int DEFAULT_MAX_AD_COUNT = 5;
    /**
     * Default delay between load scheduler runs; setLoadInterval never lets an override drop below
     * 5000 ms.
     */
    private static final int DEFAULT_LOAD_INTERVAL = 30 * 1000;      // 30秒加载一个
    /**
     * Default delay between page switches; setCarouselInterval never lets an override drop below
     * 1000 ms.
     */
    private static final int DEFAULT_CAROUSEL_INTERVAL = 10 * 1000;  // 10秒轮播一次

    // 广告位ID
    private String adspotId;
    /**
     * When non-empty, this list takes priority over adspotId, and slots take its IDs round-robin
     * in getAdspotIdForPosition.
     */
    private List<String> adspotIds;

    // 配置参数
    private int maxAdCount = DEFAULT_MAX_AD_COUNT;
    private int loadInterval = DEFAULT_LOAD_INTERVAL;
    private int carouselInterval = DEFAULT_CAROUSEL_INTERVAL;
    /**
     * Read only by load() and resumeCarousel(), so clearing it does not stop a carousel that is
     * already running.
     */
    private boolean autoPlay = true;
    /**
     * initView reads this during construction, before any setter can run, so the indicator starts
     * visible; setShowIndicator changes the visibility directly after that.
     */
    private boolean showIndicator = true;

    // CSJ 尺寸配置
    private int csjExpressViewAcceptedWidth = 360;
    /**
     * The CSJ sizes are copied into each AdvanceBanner when loadAdAtPosition creates it, so a
     * change affects only banners created afterwards.
     */
    private int csjExpressViewAcceptedHeight = 120;
    private int csjAcceptedSizeWidth = 640;
    private int csjAcceptedSizeHeight = 100;

    // 核心组件
    private ViewPager2 viewPager;
    private CircleIndicatorView indicatorView;
    private BannerSliderAdapter sliderAdapter;
    /**
     * Held weakly so the slider does not keep the Activity alive; every load path re-reads it and
     * gives up if it is gone.
     */
    private WeakReference<Activity> activityRef;

    // 广告池
    private List<AdSlot> adSlots;
    
    // 渐进式加载调度
    private Handler loadSchedulerHandler;
    private Runnable loadSchedulerRunnable;
    /**
     * Counts scheduler runs and never wraps; the slot comes from the modulo, e.g. index 7 with 5
     * slots loads slot 2.
     */
    private int currentLoadIndex = 0;  // 当前加载到第几个位置
    /**
     * Acts as the "active" flag: set at the end of load(), cleared by destroy(), and checked by
     * both runnables so that their self-reposting chains end.
     */
    private boolean isLoaded = false;  // 是否已经加载过
    /**
     * Both counters are reset in load() and feed the single onAllAdsLoaded call made in
     * onFirstLoadFinished.
     */
    private int firstLoadFinishedCount = 0;  // 首次加载已结束（成功或失败）的位置数
    private int firstLoadSuccessCount = 0;   // 首次加载成功的位置数
    
    // 焦点图轮播
    private Handler carouselHandler;
    private Runnable carouselRunnable;
    /**
     * Stops startCarousel from posting a second self-reposting runnable while one is already
     * running.
     */
    private boolean isCarouselRunning = false;
    /**
     * Written by the page callback, so it also follows user swipes, and the carousel moves on from
     * whatever page is showing.
     */
    private int currentCarouselPosition = 0;  // 当前显示的位置

    // 回调
    private AdvanceBannerSliderListener sliderListener;

    /**
     * 单个广告位置的数据
     */
    private static class AdSlot {
        int position;
        String adspotId;
        AdvanceBanner banner;
        FrameLayout container;
        /**
         * isLoaded and isLoading are both false on a slot that is empty or that failed, which is
         * what makes the carousel load it.
         */
        boolean isLoaded = false;
        boolean isLoading = false;
        /**
         * Makes sure only the first load outcome of a slot counts towards onAllAdsLoaded, not the
         * outcomes of later refreshes.
         */
        boolean firstLoadFinished = false;
        long loadTime = 0;

        /**
         * The container is created once and kept for the life of the slot; every new banner
         * renders into it, and the adapter moves it into the page holder.
         */
        AdSlot(int position, String adspotId, Context context) {
            this.position = position;
            this.adspotId = adspotId;
            this.container = new FrameLayout(context);
        }
    }

    public AdvanceBannerSlider(Context context) {
        super(context);
        LogUtil.d(TAG + "构造函数 AdvanceBannerSlider(Context)");
        init(context);
    }

    public AdvanceBannerSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        LogUtil.d(TAG + "构造函数 AdvanceBannerSlider(Context, AttributeSet)");
        init(context);
    }

    public AdvanceBannerSlider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LogUtil.d(TAG + "构造函数 AdvanceBannerSlider(Context, AttributeSet, int)");
        init(context);
    }

    /**
     * All three constructors share this setup; a non-Activity context leaves activityRef null
     * until setActivity is called.
     */
    private void init(Context context) {
        LogUtil.d(TAG + "init() 开始");

        // 保存 Activity 引用
        if (context instanceof Activity) {
            activityRef = new WeakReference<>((Activity) context);
            LogUtil.d(TAG + "context 是 Activity，已保存");
        } else {
            LogUtil.d(TAG + "context 不是 Activity: " + context.getClass().getName());
        }

        initView(context);

        LogUtil.d(TAG + "init() 完成");
    }

    private void initView(Context context) {
        // 初始化 ViewPager2
        viewPager = new ViewPager2(context);
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        );
        viewPager.setLayoutParams(params);
        // The callback keeps the position, the indicator and the listener in step for both
        // carousel switches and user swipes.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                currentCarouselPosition = position;
                if (indicatorView != null) {
                    indicatorView.setCurrentPosition(position);
                }
                notifyPageSelected(position);
                LogUtil.d(TAG + "焦点图切换到位置: " + position);
            }
        });
        // The pager is added before the indicator so the indicator is drawn on top of it.
        addView(viewPager);

        // 初始化指示器
        indicatorView = new CircleIndicatorView(context);
        LayoutParams indicatorParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        indicatorParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        // Places the dots 16 dp above the bottom edge, converted to pixels by dpToPx.
        indicatorParams.bottomMargin = dpToPx(16);
        indicatorView.setLayoutParams(indicatorParams);
        indicatorView.setVisibility(showIndicator ? VISIBLE : GONE);
        addView(indicatorView);
    }

    // ==================== Builder 风格配置方法 ====================

    public AdvanceBannerSlider setActivity(Activity activity) {
        LogUtil.d(TAG + "setActivity(" + activity + ")");
        this.activityRef = new WeakReference<>(activity);
        return this;
    }

    public AdvanceBannerSlider setAdspotId(String adspotId) {
        LogUtil.d(TAG + "setAdspotId(" + adspotId + ")");
        this.adspotId = adspotId;
        return this;
    }

    public AdvanceBannerSlider setAdspotIds(List<String> adspotIds) {
        LogUtil.d(TAG + "setAdspotIds(" + (adspotIds != null ? adspotIds.size() : 0) + ")");
        this.adspotIds = adspotIds;
        return this;
    }

    public AdvanceBannerSlider setMaxAdCount(int maxAdCount) {
        // Clamped to at least 1 so the modulo steps in the scheduler and the carousel never divide
        // by zero; load() uses it to size the slot list.
        this.maxAdCount = Math.max(1, maxAdCount);
        LogUtil.d(TAG + "setMaxAdCount(" + this.maxAdCount + ")");
        return this;
    }

    public AdvanceBannerSlider setLoadInterval(int intervalMs) {
        // Example: setLoadInterval(2000) stores 5000.
        this.loadInterval = Math.max(5000, intervalMs);
        LogUtil.d(TAG + "setLoadInterval(" + loadInterval + ")");
        return this;
    }

    public AdvanceBannerSlider setCarouselInterval(int intervalMs) {
        // Example: setCarouselInterval(300) stores 1000.
        this.carouselInterval = Math.max(1000, intervalMs);
        LogUtil.d(TAG + "setCarouselInterval(" + carouselInterval + ")");
        return this;
    }

    public AdvanceBannerSlider setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public AdvanceBannerSlider setShowIndicator(boolean show) {
        this.showIndicator = show;
        if (indicatorView != null) {
            indicatorView.setVisibility(show ? VISIBLE : GONE);
        }
        return this;
    }

    public AdvanceBannerSlider setCsjExpressViewAcceptedSize(int width, int height) {
        this.csjExpressViewAcceptedWidth = width;
        this.csjExpressViewAcceptedHeight = height;
        return this;
    }

    public AdvanceBannerSlider setCsjAcceptedSize(int width, int height) {
        this.csjAcceptedSizeWidth = width;
        this.csjAcceptedSizeHeight = height;
        return this;
    }

    public AdvanceBannerSlider setSliderListener(AdvanceBannerSliderListener listener) {
        this.sliderListener = listener;
        return this;
    }

    // ==================== 核心加载方法 ====================

    /**
     * 加载广告（渐进式加载）
     * 1. 初始化 maxAdCount 个广告位置
     * 2. 首次立即加载位置0的广告
     * 3. 每隔 loadInterval 加载下一个位置的广告
     * 4. 开启自动播放时启动焦点图轮播
     */
    public void load() {
        LogUtil.d(TAG + "===== load() 开始调用 =====");

        // Makes load() one-shot; destroy() clears the flag, so load() can run again after a
        // destroy.
        if (isLoaded) {
            LogUtil.d(TAG + "已经加载过了，请勿重复调用");
            return;
        }

        // 检查 Activity
        Activity activity = activityRef != null ? activityRef.get() : null;
        // On this failure and on the ID failure below, isLoaded stays false, so the caller can fix
        // the setup and call load() again.
        if (activity == null) {
            LogUtil.e(TAG + "Activity is null");
            notifySliderError(AdvanceError.parseErr("9913"));
            return;
        }

        // 检查广告位ID
        if ((adspotId == null || adspotId.isEmpty()) && (adspotIds == null || adspotIds.isEmpty())) {
            LogUtil.e(TAG + "广告位ID为空");
            notifySliderError(AdvanceError.parseErr("9907", "广告位ID为空"));
            return;
        }

        LogUtil.d(TAG + "配置: maxAdCount=" + maxAdCount + ", loadInterval=" + loadInterval + "ms, carouselInterval=" + carouselInterval + "ms");

        // 重置加载索引
        currentLoadIndex = 0;
        firstLoadFinishedCount = 0;
        firstLoadSuccessCount = 0;
        LogUtil.d(TAG + "重置加载索引 currentLoadIndex=0");

        // 初始化广告池
        initAdSlots();

        // 设置焦点图
        setupViewPager();

        // 启动渐进式加载
        startProgressiveLoad();

        // 启动焦点图轮播
        if (autoPlay) {
            // The first switch happens only after one carouselInterval; page 0 is shown until
            // then.
            startCarousel();
        }

        // 标记已加载
        isLoaded = true;

        LogUtil.d(TAG + "===== load() 完成 =====");
    }

    /**
     * 初始化广告位置
     */
    private void initAdSlots() {
        LogUtil.d(TAG + "===== initAdSlots() =====");

        // The list is always replaced; if the Activity is gone it stays empty, so the adapter
        // shows no pages and the bounds check in loadAdAtPosition skips every load.
        adSlots = new ArrayList<>();
        Activity activity = activityRef != null ? activityRef.get() : null;
        if (activity == null) {
            LogUtil.e(TAG + "Activity is null, 无法初始化广告池");
            return;
        }

        // 初始化 maxAdCount 个位置
        for (int i = 0; i < maxAdCount; i++) {
            // Example: adspotIds [A, B] with maxAdCount 5 gives the slots A, B, A, B, A.
            String id = getAdspotIdForPosition(i);
            AdSlot slot = new AdSlot(i, id, activity);
            adSlots.add(slot);
            LogUtil.d(TAG + "创建广告位[" + i + "] id=" + id);
        }
    }

    /**
     * 根据位置获取广告位ID
     */
    private String getAdspotIdForPosition(int position) {
        if (adspotIds != null && !adspotIds.isEmpty()) {
            // The modulo lets a list shorter than maxAdCount be reused.
            return adspotIds.get(position % adspotIds.size());
        }
        return adspotId;
    }

    /**
     * 设置 ViewPager（焦点图）
     */
    private void setupViewPager() {
        LogUtil.d(TAG + "===== setupViewPager() =====");

        // The dot count follows maxAdCount, which equals adSlots.size() after initAdSlots has run.
        indicatorView.setCount(maxAdCount);
        indicatorView.setCurrentPosition(0);

        // The adapter reads adSlots directly, so it must be created after initAdSlots.
        sliderAdapter = new BannerSliderAdapter();
        viewPager.setAdapter(sliderAdapter);
    }

    /**
     * 启动渐进式加载
     * - 立即加载第一个广告
     * - 每隔 loadInterval 加载下一个位置的广告
     */
    private void startProgressiveLoad() {
        LogUtil.d(TAG + "===== startProgressiveLoad() =====");

        // 初始化加载调度器
        if (loadSchedulerHandler == null) {
            // A main-looper Handler runs the loads and view changes on the UI thread.
            loadSchedulerHandler = new Handler(Looper.getMainLooper());
        }

        // 定义加载任务
        loadSchedulerRunnable = new Runnable() {
            @Override
            public void run() {
                // 检查组件是否已销毁
                if (!isLoaded) {
                    LogUtil.d(TAG + "组件已销毁，停止加载调度");
                    return;
                }

                // With the defaults, slot 0 loads at 0 s, slot 1 at 30 s and so on up to slot 4 at
                // 120 s, then slot 0 is replaced at 150 s.
                int position = currentLoadIndex % maxAdCount;
                LogUtil.d(TAG + "加载调度触发，加载位置[" + position + "], 第" + (currentLoadIndex + 1) + "次加载");

                // 加载当前位置的广告
                loadAdAtPosition(position);

                // 更新索引
                currentLoadIndex++;

                // 间隔 loadInterval 后加载下一个位置
                if (loadSchedulerHandler != null) {
                    // The runnable reposts whatever the load outcome, so each slot is refreshed
                    // every maxAdCount × loadInterval.
                    loadSchedulerHandler.postDelayed(this, loadInterval);
                }
            }
        };

        // 立即加载第一个广告
        LogUtil.d(TAG + "立即加载第一个广告");
        // post() instead of a direct call, so when load() runs on the main thread the first run
        // happens after load() has set isLoaded.
        loadSchedulerHandler.post(loadSchedulerRunnable);
    }

    /**
     * 加载指定位置的广告
     */
    private void loadAdAtPosition(int position) {
        Activity activity = activityRef != null ? activityRef.get() : null;
        if (activity == null) {
            LogUtil.e(TAG + "Activity 已销毁，无法加载位置[" + position + "]");
            return;
        }

        if (adSlots == null || position >= adSlots.size()) {
            LogUtil.e(TAG + "广告池为空或位置越界");
            return;
        }

        AdSlot slot = adSlots.get(position);

        // 销毁旧的广告
        if (slot.banner != null) {
            LogUtil.d(TAG + "销毁位置[" + position + "]的旧广告");
            // The old banner is destroyed before it is replaced, while the slot container stays in
            // place.
            slot.banner.destroy();
            slot.banner = null;
        }

        // 重置状态
        slot.isLoaded = false;
        // isLoading stops the carousel from starting a second request for this slot while this one
        // is in flight.
        slot.isLoading = true;
        slot.loadTime = System.currentTimeMillis();

        LogUtil.d(TAG + "开始加载位置[" + position + "]的广告, id=" + slot.adspotId);

        // 创建新的广告
        slot.banner = new AdvanceBanner(activity, slot.container, slot.adspotId);

        // 设置 CSJ 尺寸
        slot.banner.setCsjExpressViewAcceptedSize(csjExpressViewAcceptedWidth, csjExpressViewAcceptedHeight);
        slot.banner.setCsjAcceptedSize(csjAcceptedSizeWidth, csjAcceptedSizeHeight);

        // 强制请求新广告，不使用缓存
        LogUtil.d(TAG + "【强制刷新】关闭缓存模式，强制请求新策略");
        slot.banner.setUseCache(false);

        // 设置监听器
        slot.banner.setAdListener(new AdvanceBannerListener() {
            @Override
            public void onAdLoaded() {
                LogUtil.d(TAG + "位置[" + position + "]广告加载成功");
                // The listener captures this slot and position, so its results update only this
                // slot.
                slot.isLoaded = true;
                slot.isLoading = false;
                // show() is called only on success and renders the ad into the slot container.
                slot.banner.show();

                // 通知回调
                notifyAdLoaded(position);
                onFirstLoadFinished(slot, true);
            }

            @Override
            public void onAdShow() {
                LogUtil.d(TAG + "位置[" + position + "]广告展示成功");
                notifyAdShow(position);
            }

            @Override
            public void onAdClicked() {
                LogUtil.d(TAG + "位置[" + position + "]广告被点击");
                notifyAdClicked(position);
            }

            @Override
            public void onAdFailed(AdvanceError advanceError) {
                LogUtil.e(TAG + "位置[" + position + "]广告加载失败: " + advanceError.msg);
                // With both flags false, the carousel will retry this slot the next time it
                // reaches it.
                slot.isLoaded = false;
                slot.isLoading = false;

                // 通知回调
                notifyAdFailed(position, advanceError);
                onFirstLoadFinished(slot, false);
            }

            @Override
            public void onDislike() {
                LogUtil.d(TAG + "位置[" + position + "]广告被关闭");
                notifyAdClosed(position);
            }

            @Override
            public void onSdkSelected(String sdk) {
                // The selected SDK is only logged and is not passed to the slider listener.
                LogUtil.d(TAG + "位置[" + position + "]选中SDK: " + sdk);
            }
        });

        // 调用 loadStrategy() 加载广告
        slot.banner.loadStrategy();
    }

    /**
     * 位置首次加载结束（成功或失败）；所有位置都结束时回调一次 onAllAdsLoaded
     */
    private void onFirstLoadFinished(AdSlot slot, boolean success) {
        // Later refreshes of the same slot return here, so the counts cover only each slot's first
        // attempt.
        if (slot.firstLoadFinished) {
            return;
        }
        slot.firstLoadFinished = true;
        if (success) {
            firstLoadSuccessCount++;
        }
        // Example: 5 slots, 3 succeed and 2 fail, so onAllAdsLoaded(3) fires once, when the fifth
        // first outcome arrives. Because the carousel also loads empty slots, with the defaults it
        // can request slots 1 to 4 at 10, 20, 30 and 40 s, before the scheduler reaches them.
        if (++firstLoadFinishedCount == adSlots.size()) {
            LogUtil.d(TAG + "所有位置首次加载结束，成功 " + firstLoadSuccessCount + " 个");
            notifyAllAdsLoaded(firstLoadSuccessCount);
        }
    }

    // ==================== 焦点图轮播 ====================

    /**
     * 启动焦点图轮播
     * - 每隔 carouselInterval 切换一次展示的广告
     * - 切换到下一个位置时重新加载该位置的广告
     */
    private void startCarousel() {
        LogUtil.d(TAG + "===== startCarousel() =====");

        // The guard stops two chains from running and switching pages twice as often.
        if (isCarouselRunning) {
            LogUtil.d(TAG + "焦点图轮播已在运行");
            return;
        }

        isCarouselRunning = true;

        // 初始化轮播调度器
        if (carouselHandler == null) {
            carouselHandler = new Handler(Looper.getMainLooper());
        }

        // 定义轮播任务
        carouselRunnable = new Runnable() {
            @Override
            public void run() {
                // 检查轮播是否已停止或组件是否已销毁
                if (!isCarouselRunning || !isLoaded) {
                    LogUtil.d(TAG + "焦点图轮播已停止");
                    return;
                }

                // 计算下一个位置
                int nextPosition = (currentCarouselPosition + 1) % maxAdCount;
                LogUtil.d(TAG + "焦点图轮播切换到位置[" + nextPosition + "]");

                // 每次切换时重新加载该位置的广告
                // Only a slot with no ad, loaded or on its way, is loaded here. A loaded slot keeps
                // its ad for the incoming page, and the load scheduler refreshes it in turn.
                AdSlot nextSlot = nextPosition < adSlots.size() ? adSlots.get(nextPosition) : null;
                // The bounds check guards against a position beyond the slot list.
                if (nextSlot != null && !nextSlot.isLoaded && !nextSlot.isLoading) {
                    LogUtil.d(TAG + "【重新加载】位置[" + nextPosition + "] 开始重新加载广告");
                    loadAdAtPosition(nextPosition);
                }

                // 切换到下一个位置
                if (viewPager != null) {
                    // The animated switch fires onPageSelected, which updates
                    // currentCarouselPosition before the next run.
                    viewPager.setCurrentItem(nextPosition, true);
                }

                // 间隔 carouselInterval 后继续切换
                if (carouselHandler != null) {
                    carouselHandler.postDelayed(this, carouselInterval);
                }
            }
        };

        // 间隔 carouselInterval 后开始第一次切换
        carouselHandler.postDelayed(carouselRunnable, carouselInterval);

        LogUtil.d(TAG + "焦点图轮播已启动，间隔 " + carouselInterval + "ms");
    }

    /**
     * 停止焦点图轮播
     */
    public void stopCarousel() {
        LogUtil.d(TAG + "===== stopCarousel() =====");
        // Clearing the flag ends a run that is already dequeued, and removeCallbacks drops the
        // pending one.
        isCarouselRunning = false;
        if (carouselHandler != null && carouselRunnable != null) {
            carouselHandler.removeCallbacks(carouselRunnable);
        }
    }

    /**
     * 暂停焦点图轮播
     */
    public void pauseCarousel() {
        LogUtil.d(TAG + "===== pauseCarousel() =====");
        // Pausing is the same as stopping; a later resume waits a full carouselInterval before the
        // next switch.
        stopCarousel();
    }

    /**
     * 恢复焦点图轮播
     */
    public void resumeCarousel() {
        LogUtil.d(TAG + "===== resumeCarousel() =====");
        // Resumes only between load() and destroy(), and only when autoPlay is on; startCarousel
        // builds a new runnable each time.
        if (autoPlay && isLoaded && !isCarouselRunning) {
            startCarousel();
        }
    }

    /**
     * 停止加载调度器
     */
    private void stopLoadScheduler() {
        LogUtil.d(TAG + "===== stopLoadScheduler() =====");
        if (loadSchedulerHandler != null && loadSchedulerRunnable != null) {
            // Only the pending run is removed; the isLoaded check in the runnable covers a run
            // that is already under way.
            loadSchedulerHandler.removeCallbacks(loadSchedulerRunnable);
        }
    }

    // ==================== 其他方法 ====================

    /**
     * 切换到指定页面
     */
    public void setCurrentItem(int position) {
        // Out-of-range positions, and any call before load(), are ignored.
        if (viewPager != null && adSlots != null && position >= 0 && position < adSlots.size()) {
            viewPager.setCurrentItem(position, true);
        }
    }

    /**
     * 获取当前页面位置
     */
    public int getCurrentItem() {
        // Returns the last page reported by the page callback, or 0 before any selection.
        return currentCarouselPosition;
    }

    /**
     * 销毁组件
     */
    public void destroy() {
        LogUtil.d(TAG + "===== destroy() =====");

        // Cleared first so any scheduler or carousel run that still fires returns at its check.
        isLoaded = false;

        // 停止加载调度器
        stopLoadScheduler();

        // 停止焦点图轮播
        stopCarousel();

        // 销毁广告
        if (adSlots != null) {
            for (AdSlot slot : adSlots) {
                if (slot.banner != null) {
                    // Banners are destroyed and set to null so that no slot keeps a reference to
                    // them after the list is cleared.
                    slot.banner.destroy();
                    slot.banner = null;
                }
            }
            adSlots.clear();
            // The pager still shows the adapter, so it is told that the pages are gone.
            if (sliderAdapter != null) {
                sliderAdapter.notifyDataSetChanged();
            }
        }

        LogUtil.d(TAG + "已销毁");
    }

    // ==================== Adapter ====================

    /**
     * 轮播 Adapter
     */
    private class BannerSliderAdapter extends RecyclerView.Adapter<BannerSliderAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each page holder is an empty full-size FrameLayout; the slot's ad container is
            // attached when the holder is bound.
            FrameLayout container = new FrameLayout(parent.getContext());
            container.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));
            return new ViewHolder(container);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The position maps one-to-one to the slot index because getItemCount returns
            // adSlots.size().
            AdSlot slot = adSlots.get(position);

            // 清空之前的 View
            holder.container.removeAllViews();

            // 将该位置的广告容器移到当前页面
            if (slot.container.getParent() != null) {
                ((ViewGroup) slot.container.getParent()).removeView(slot.container);
            }
            // This works only because the container was detached from its previous holder just
            // above: a View can have only one parent, and addView throws IllegalStateException
            // otherwise.
            holder.container.addView(slot.container);
        }

        @Override
        public int getItemCount() {
            // Zero before load() and after destroy(), so the pager shows no pages then.
            return adSlots != null ? adSlots.size() : 0;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            FrameLayout container;

            ViewHolder(FrameLayout itemView) {
                super(itemView);
                this.container = itemView;
            }
        }
    }

    // ==================== 回调通知方法 ====================

    private void notifySliderError(AdvanceError error) {
        if (sliderListener != null) {
            // Each notify method reads the listener at call time, so events that happen before
            // setSliderListener are dropped; the call is handed to BYThreadUtil.switchMainThread.
            BYThreadUtil.switchMainThread(() -> {
                sliderListener.onSliderError(error);
            });
        }
    }

    /**
     * Called at most once per load(), from onFirstLoadFinished.
     */
    private void notifyAllAdsLoaded(int loadedCount) {
        if (sliderListener != null) {
            BYThreadUtil.switchMainThread(() -> {
                sliderListener.onAllAdsLoaded(loadedCount);
            });
        }
    }

    /**
     * Fires for user swipes and setCurrentItem as well as for carousel switches.
     */
    private void notifyPageSelected(int position) {
        if (sliderListener != null) {
            BYThreadUtil.switchMainThread(() -> {
                sliderListener.onPageSelected(position);
            });
        }
    }

    private void notifyAdLoaded(int position) {
        if (sliderListener != null) {
            BYThreadUtil.switchMainThread(() -> {
                sliderListener.onAdLoaded(position);
            });
        }
    }

    private void notifyAdShow(int position) {
        if (sliderListener != null) {
            BYThreadUtil.switchMainThread(() -> {
                sliderListener.onAdShow(position);
            });
        }
    }

    private void notifyAdClicked(int position) {
        if (sliderListener != null) {
            BYThreadUtil.switchMainThread(() -> {
                sliderListener.onAdClicked(position);
            });
        }
    }

    private void notifyAdFailed(int position, AdvanceError error) {
        if (sliderListener != null) {
            BYThreadUtil.switchMainThread(() -> {
                sliderListener.onAdFailed(position, error);
            });
        }
    }

    private void notifyAdClosed(int position) {
        if (sliderListener != null) {
            BYThreadUtil.switchMainThread(() -> {
                sliderListener.onAdClosed(position);
            });
        }
    }

    /**
     * Example: at density 2.75, 16 dp becomes Math.round(44.0) = 44 px.
     */
    private int dpToPx(int dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }
}
