package com.brirevan.bigdata.report.analysis.conditions;

/**
 * 按优先级排序的条件：不低于该优先级的记录排在前面
 */
public class PriorityCondition {

    private int priority = 0;

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
