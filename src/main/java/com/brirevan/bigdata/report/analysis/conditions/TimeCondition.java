package com.brirevan.bigdata.report.analysis.conditions;

/**
 * 按时间排序的条件：开始、结束时间戳，及取最近的时间
 */
public class TimeCondition {

    private long fromMillis = 0L;
    private long toMillis = Long.MAX_VALUE;
    private long timeInMillis = 0L;

    public long getFromMillis() {
        return fromMillis;
    }

    public void setFromMillis(long fromMillis) {
        this.fromMillis = fromMillis;
    }

    public long getToMillis() {
        return toMillis;
    }

    public void setToMillis(long toMillis) {
        this.toMillis = toMillis;
    }

    public long getTimeInMillis() {
        return timeInMillis;
    }

    public void setTimeInMillis(long timeInMillis) {
        this.timeInMillis = timeInMillis;
    }
}
