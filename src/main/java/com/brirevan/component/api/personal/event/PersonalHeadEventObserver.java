/*
 * Keeps a process-wide registry from int event types to listeners and delivers events on the
 * Android main thread. register and unRegister add or drop one listener under several types at
 * once while holding the class lock. activateEvent looks up the type's list and posts one Runnable
 * per listener to the main-looper Handler, so callbacks run later, in registration order.
 */
package com.brirevan.component.api.personal.event;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.brirevan.log.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PersonalHeadEventObserver {

    private static final String TAG = "EventObserver";

    /**
     * Shared by all callers and keyed by event type, with listeners in registration order;
     * register and unRegister lock the class, and activateEvent reads it without that lock.
     */
    private static SparseArray<List<PersonalHeadEventListener>> listenerMap = new SparseArray<>();

    /**
     * Bound to the main looper, so posted callbacks run on the UI thread whatever thread calls
     * activateEvent.
     */
    private static Handler uiHandler = new Handler(Looper.getMainLooper());

    /***
     * 注册事件
     * @param eventListeners 事件类型(可以监听多个事件)
     * @param eventListener  事件监听
     */
    public static synchronized void register(PersonalHeadEventListener eventListener, int... eventListeners) {
        LogUtil.d(TAG, "register: " + Arrays.toString(eventListeners) + "---eventListener---" + eventListener);
        // Example: register(l, 2, 3) puts l into the lists for types 2 and 3, creating each list
        // the first time.
        for (int i = 0; i < eventListeners.length; i++) {
            List<PersonalHeadEventListener> list = listenerMap.get(eventListeners[i]);
            if (list == null) {
                List<PersonalHeadEventListener> newList = new ArrayList<>();
                // The mode is forced to MainThread on every add, because activateEvent only
                // delivers to listeners in that mode.
                eventListener.setEventThreadMode(PersonalHeadEventThreadMode.MainThread);
                newList.add(eventListener);
                listenerMap.put(eventListeners[i], newList);
            } else {
                // contains uses equals, so registering the same listener twice for a type leaves
                // one entry and only logs.
                if (!list.contains(eventListener)) {
                    eventListener.setEventThreadMode(PersonalHeadEventThreadMode.MainThread);
                    list.add(eventListener);
                    listenerMap.put(eventListeners[i], list);
                } else {
                    LogUtil.d(TAG, "already register: ");
                }
            }
        }
    }


    /***
     * 反注册事件
     * @param eventListeners 事件类型(可以监听多个事件)
     * @param eventListener  事件监听
     */
    public static synchronized void unRegister(PersonalHeadEventListener eventListener, int... eventListeners) {
        LogUtil.d(TAG, "unRegister: " + Arrays.toString(eventListeners) + "---eventListener---" + eventListener);
        for (int i = 0; i < eventListeners.length; i++) {
            List<PersonalHeadEventListener> list = listenerMap.get(eventListeners[i]);
            if (list != null) {
                if (list.contains(eventListener)) {
                    list.remove(eventListener);
                    // The list stays mapped even when it becomes empty; activateEvent then
                    // iterates nothing.
                    listenerMap.remove(eventListeners[i]);
                    listenerMap.put(eventListeners[i], list);
                }
            }
        }
    }

    /***
     * 下发事件
     * @param eventType      事件类型
     * @param data            事件携带的数据
     */
    public static void activateEvent(final Object data, final int eventType) {
        LogUtil.d(TAG, "activateEvent: " + eventType + "data" + data);
        final List<PersonalHeadEventListener> list = listenerMap.get(eventType);
        if (list == null) {
            return;
        }

        for (final PersonalHeadEventListener eventListener : list) {
            if (eventListener != null) {
                // Listeners in any other mode are skipped; delivery is always a post, so even a
                // main-thread caller gets the callback after activateEvent returns.
                if (PersonalHeadEventThreadMode.MainThread == eventListener.getEventThreadMode()) {
                    //主线程
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            eventListener.onEventDispense(eventType, data);
                        }
                    });
                }

            }
        }
    }
}
