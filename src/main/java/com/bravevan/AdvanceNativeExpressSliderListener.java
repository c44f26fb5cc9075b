package com.bravevan;

import com.bravevan.model.AdvanceError;

/**
 * 焦点图（AdvanceNativeExpressSlider）监听器
 */
public interface AdvanceNativeExpressSliderListener {

    /**
     * 所有广告加载完成回调
     */
    void onAllAdsLoaded(int loadedCount);

    /**
     * 单个广告加载成功回调
     */
    void onAdLoaded(int position);

    /**
     * 单个广告加载失败回调
     */
    void onAdFailed(int position, AdvanceError error);

    /**
     * 广告展示回调
     */
    void onAdShow(int position);

    /**
     * 广告点击回调
     */
    void onAdClicked(int position);

    /**
     * 广告关闭回调
     */
    void onAdClosed(int position);

    /**
     * 广告渲染成功回调
     */
    void onAdRenderSuccess(int position);

    /**
     * 广告渲染失败回调
     */
    void onAdRenderFailed(int position);

    /**
     * 页面切换回调
     */
    void onPageSelected(int position);

    /**
     * 焦点图组件错误回调
     */
    void onSliderError(AdvanceError error);
}
