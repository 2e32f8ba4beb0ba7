/*
 * Thread on which PersonalHeadEventObserver delivers a listener's events.
 */
package com.brirevan.component.api.personal.event;

enum PersonalHeadEventThreadMode {

    /***
     * 主线程
     */
    MainThread,

    /***
     * 后台线程
     */
    BackgroundThread
}
