/*
 * Base class for contact event callbacks: subclasses override the empty onEventDispense, and
 * ContactEventObserver sets and reads its package-private thread mode.
 */
package com.brirevan.component.api.contactlist.event;

public class ContactEventListener {
    private EventThreadMode eventThreadMode = EventThreadMode.MainThread;

    EventThreadMode getEventThreadMode() {
        return eventThreadMode;
    }

    void setEventThreadMode(EventThreadMode eventThreadMode) {
        this.eventThreadMode = eventThreadMode;
    }

    public void onEventDispense(int messageType, Object target) {

    }
}
