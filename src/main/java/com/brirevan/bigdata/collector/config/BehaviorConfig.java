package com.brirevan.bigdata.collector.config;

/**
 * 采集配置，由 BehaviorCollector.Builder 填写
 */
public class BehaviorConfig {

    /**
     * 页面回到前台超过该时长（毫秒）算新的会话
     */
    public long sessionTimeout = 30 * 1000L;

    /**
     * 是否自动采集页面时长
     */
    public boolean openActivityDurationTrack = false;

    public String hostAppId;

    public String deviceType;

    public String appKey;

    public String channelName;

    /**
     * 调试页读过滤文件的根目录
     */
    public String sdcardRootPath;

    public final CollectFilterConfig collectFilterConfig = new CollectFilterConfig();
}
