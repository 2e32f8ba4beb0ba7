package com.brirevan.bigdata.collector.config;

/**
 * 保存当前的采集配置
 */
public class ConfigAgent {

    private static final BehaviorConfig BEHAVIOR_CONFIG = new BehaviorConfig();

    private ConfigAgent() {
    }

    public static BehaviorConfig getBehaviorConfig() {
        return BEHAVIOR_CONFIG;
    }
}
