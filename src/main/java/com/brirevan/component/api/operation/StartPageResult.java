package com.brirevan.component.api.operation;

/**
 * 启动页数据上报的结果
 */
public class StartPageResult {
}
