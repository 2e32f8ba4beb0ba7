package com.brirevan.im.core.common.bigdata;

/**
 * 统计：一次定时的设置时间、间隔、计划与实际唤醒时间及延迟
 */
public class DAAlarmEntity {

    private long setTime;
    private long period;
    private long planTime;
    private long wakeTime;
    private long lateTime;

    public long getSetTime() {
        return setTime;
    }

    public void setSetTime(long setTime) {
        this.setTime = setTime;
    }

    public long getPeriod() {
        return period;
    }

    public void setPeriod(long period) {
        this.period = period;
    }

    public long getPlanTime() {
        return planTime;
    }

    public void setPlanTime(long planTime) {
        this.planTime = planTime;
    }

    public long getWakeTime() {
        return wakeTime;
    }

    public void setWakeTime(long wakeTime) {
        this.wakeTime = wakeTime;
    }

    public long getLateTime() {
        return lateTime;
    }

    public void setLateTime(long lateTime) {
        this.lateTime = lateTime;
    }

    @Override
    public String toString() {
        return "DAAlarmEntity{" + "setTime=" + setTime + ", " + "period=" + period + ", " + "planTime=" + planTime + ", " + "wakeTime=" + wakeTime + ", " + "lateTime=" + lateTime + '}';
    }

}
