package com.brirevan.component.core;

/**
 * 组件任务：执行与清理
 */
public interface Task {

    /**
     * 执行组件
     */
    void execute();

    /**
     * 清理组件持有的监听和缓存
     */
    void clearAll();
}
