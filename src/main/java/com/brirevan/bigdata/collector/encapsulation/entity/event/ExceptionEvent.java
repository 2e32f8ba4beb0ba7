package com.brirevan.bigdata.collector.encapsulation.entity.event;

/**
 * 异常事件：名称、原因和调用栈
 */
public class ExceptionEvent {

    public String functionName;

    public String reason;

    public String stack;
}
