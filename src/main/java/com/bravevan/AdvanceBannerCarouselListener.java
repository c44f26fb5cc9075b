package com.bravevan;

import com.bravevan.model.AdvanceError;

/**
 * 轮播 Banner（AdvanceBannerCarousel）监听器
 */
public interface AdvanceBannerCarouselListener {

    /**
     * Banner 加载成功回调（loadCount 为第几次加载，从 1 开始）
     */
    void onBannerLoaded(int loadCount);

    /**
     * Banner 展示回调
     */
    void onBannerShow(int loadCount);

    /**
     * Banner 点击回调
     */
    void onBannerClicked(int loadCount);

    /**
     * Banner 加载失败回调
     */
    void onBannerFailed(int loadCount, AdvanceError error);

    /**
     * Banner 被用户关闭回调
     */
    void onBannerDislike(int loadCount);

    /**
     * 轮播组件错误回调
     */
    void onCarouselError(AdvanceError error);
}
