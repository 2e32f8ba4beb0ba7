/*
 * Base callback that PersonalHeadEventObserver calls with an event type and payload;
 * onEventDispense does nothing unless overridden.
 */
package com.brirevan.component.api.personal.event;

public class PersonalHeadEventListener {


    /**
     * 执行方法的线程  默认是主线程
     *
     * */
    private PersonalHeadEventThreadMode eventThreadMode = PersonalHeadEventThreadMode.MainThread;


    PersonalHeadEventThreadMode getEventThreadMode() {
        return eventThreadMode;
    }

    /**
     * Package-private; PersonalHeadEventObserver.register resets this to MainThread on each add,
     * overwriting any earlier mode.
     */
    void setEventThreadMode(PersonalHeadEventThreadMode eventThreadMode) {
        this.eventThreadMode = eventThreadMode;
    }

    /**
     * 具体实现
     * <p>
     * eventType          事件类型
     * <p>
     * data              事件携带的数据
     */
    public void onEventDispense(int eventType, Object data) {
    }
}
