/*
 * Event carrying an init code that is fixed at construction, plus an untyped payload and a watch
 * id that are set afterwards through setters. It defines two page-type codes, 11 and 15, and a
 * toString that prints all three fields.
 */
package com.drabeza.watch.teacher.home.event;

public class HomePageEvent {

    public static final int PAGE_TYPE_HOME = 11;
    public static final int PAGE_TYPE_DETAIL = 15;

    /**
     * Untyped payload, so a reader must cast it to whatever type the sender stored.
     */
    private Object data;

    private int initCode;
    private String watchId;

    /**
     * Only initCode is set here; data and watchId stay null until their setters are called.
     */
    public HomePageEvent(int initCode) {
        this.initCode = initCode;
    }

    public int getInitCode() {
        return initCode;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    @Override
    public String toString() {
        return "HomePageEvent{" +
                "data=" + data +
                ", initCode=" + initCode +
                ", watchId='" + watchId + '\'' +
                '}';
    }
}
