/*
 * Event carrying a watch id and an integer type code, both fixed at construction, with a toString
 * for logging.
 */
package com.drabeza.watch.teacher.home.event;

public class HomeDataInitEvent {

    private final String watchId;
    private int type = Constants2.DEFAULT_CODE;

    public HomeDataInitEvent(String watchId, int type) {
        this.watchId = watchId;
        this.type = type;
    }

    public String getWatchId() {
        return watchId;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "HomeDataInitEvent{" +
                "watchId='" + watchId + '\'' +
                ", type=" + type +
                '}';
    }

    /**
     * Holds the default type code 103, which is the field's initial value until the constructor
     * assigns the passed type.
     */
    public interface Constants2 {
        /**
         * 默认值
         */
        int DEFAULT_CODE = 103;

    }
}
