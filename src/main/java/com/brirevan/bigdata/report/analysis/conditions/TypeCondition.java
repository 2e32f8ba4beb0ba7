package com.brirevan.bigdata.report.analysis.conditions;

import java.util.ArrayList;
import java.util.List;

/**
 * 按事件类型排序的条件：列出的类型按列出的次序排在前面
 */
public class TypeCondition {

    private List<Integer> eventType = new ArrayList<>();

    public List<Integer> getEventType() {
        return eventType;
    }

    public void setEventType(List<Integer> eventType) {
        this.eventType = eventType;
    }
}
