package com.tool.linux.cmd;

/**
 * 全局常量
 */
public class Constants {

    /**
     * 广告总开关：由 AdConfigManager 根据远程配置设置，AndroidBridge 读取；
     * 新安装时为 false，直到配置开启广告
     */
    public static volatile boolean AD_ENABLED = false;
}
