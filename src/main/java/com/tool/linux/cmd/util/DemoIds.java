package com.tool.linux.cmd.util;

/**
 * 应用使用的广告位 ID
 */
public class DemoIds {

    /** 信息流模板广告位（焦点图、信息流轮播） */
    public String nativeExpress = "YOUR_NATIVE_EXPRESS_ADSPOT_ID";

    /** 激励视频广告位 */
    public String reward = "YOUR_REWARD_ADSPOT_ID";

    /** 插屏广告位 */
    public String interstitial = "YOUR_INTERSTITIAL_ADSPOT_ID";
}
