package com.brirevan.http.bean;

/**
 * 一个 url 的访问记录：首次/最近访问时间，计数窗口起点 callTime，窗口内次数与当日总次数，流量
 * <p>Two records are equal when their urls are equal.
 */
public class HttpAccessInfo {
    private String url;
    private String firstDate;
    private String updateDate;
    private long callTime;
    private int callCount;
    private int totalCount;
    private long costBytes;
    private boolean exceptionFlag;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFirstDate() {
        return firstDate;
    }

    public void setFirstDate(String firstDate) {
        this.firstDate = firstDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public long getCallTime() {
        return callTime;
    }

    public void setCallTime(long callTime) {
        this.callTime = callTime;
    }

    public int getCallCount() {
        return callCount;
    }

    public void setCallCount(int callCount) {
        this.callCount = callCount;
    }

    public void increaseCallCount() {
        callCount++;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void increaseTotalCount() {
        totalCount++;
    }

    public void addCostBytes(long bytes) {
        costBytes += bytes;
    }

    public void setExceptionFlag(boolean exceptionFlag) {
        this.exceptionFlag = exceptionFlag;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof HttpAccessInfo)) {
            return false;
        }
        String other = ((HttpAccessInfo) o).url;
        return url == null ? other == null : url.equals(other);
    }

    @Override
    public int hashCode() {
        return url == null ? 0 : url.hashCode();
    }

    @Override
    public String toString() {
        return "HttpAccessInfo{url='" + url + "', firstDate='" + firstDate + "', updateDate='" + updateDate
                + "', callTime=" + callTime + ", callCount=" + callCount + ", totalCount=" + totalCount
                + ", costBytes=" + costBytes + ", exceptionFlag=" + exceptionFlag + '}';
    }
}
