package com.bravevan;

import com.bravevan.model.AdvanceError;

/**
 * 信息流轮播广告（AdvanceNativeExpressCarousel）监听器
 */
public interface AdvanceNativeExpressCarouselListener {

    /**
     * 广告加载成功回调（index 为第几次加载，从 1 开始）
     */
    void onAdLoaded(int index);

    /**
     * 广告加载失败回调
     */
    void onAdFailed(int index, AdvanceError error);

    /**
     * 广告展示回调
     */
    void onAdShow(int index);

    /**
     * 广告点击回调
     */
    void onAdClicked(int index);

    /**
     * 广告关闭回调
     */
    void onAdClose(int index);

    /**
     * 广告渲染成功回调
     */
    void onAdRenderSuccess(int index);

    /**
     * 广告渲染失败回调
     */
    void onAdRenderFailed(int index);

    /**
     * 页面切换回调
     */
    void onPageSelected(int position);

    /**
     * 轮播组件错误回调
     */
    void onCarouselError(AdvanceError error);
}
