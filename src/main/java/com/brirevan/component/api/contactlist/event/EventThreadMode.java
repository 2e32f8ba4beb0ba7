/*
 * Delivery mode per listener; activateEvent dispatches only MainThread listeners.
 */
package com.brirevan.component.api.contactlist.event;

enum EventThreadMode {
    //主线程
    MainThread,
    //后台线程
    BackgroundThread
}
