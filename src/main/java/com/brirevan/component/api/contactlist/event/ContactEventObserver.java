/*
 * Keeps a process-wide registry from contact event type to listener lists and dispatches events to
 * them. register adds a listener under each given type, skipping types where an equal listener is
 * already present, and forces its thread mode to MainThread. unRegister removes the listener from
 * each given type. activateEvent looks up the list for one type and posts onEventDispense for each
 * non-null MainThread listener to the main looper, so delivery is asynchronous even when called on
 * the main thread. All three methods synchronize on the class, which guards the shared map and its
 * lists.
 */
package com.brirevan.component.api.contactlist.event;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.brirevan.log.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ContactEventObserver {

    private static final String TAG = "EventObserver";

    /**
     * Keyed by event type; an entry exists once a listener was registered for that type and stays,
     * possibly empty, after unRegister.
     */
    private static SparseArray<List<ContactEventListener>> listenerMap = new SparseArray<>();
    private static Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * Thread mode is stored on the listener itself, not per type, so adding the same listener
     * under another type resets it to MainThread for all of them.
     */
    public static synchronized void register(ContactEventListener eventListener,int... eventTypes) {
        LogUtil.d(TAG, "register: " + Arrays.toString(eventTypes) + "---eventListener---" + eventListener);
        for (int i = 0; i < eventTypes.length; i++) {
            List<ContactEventListener> listenerList = listenerMap.get(eventTypes[i]);
            if (null == listenerList) {
                listenerList = new ArrayList<>();
                //默认主线程
                eventListener.setEventThreadMode(EventThreadMode.MainThread);
                listenerList.add(eventListener);
                listenerMap.put(eventTypes[i], listenerList);
            } else {
                if (!listenerList.contains(eventListener)) {
                    //默认主线程
                    eventListener.setEventThreadMode(EventThreadMode.MainThread);
                    listenerList.add(eventListener);
                    listenerMap.put(eventTypes[i], listenerList);
                } else {
                    LogUtil.d(TAG, "already register: ");
                }
            }
        }
    }

    public static synchronized void unRegister(ContactEventListener eventListener, int... eventTypes) {
        LogUtil.d(TAG, "unRegister: " + Arrays.toString(eventTypes) + "---eventListener---" + eventListener);
        for (int i = 0; i < eventTypes.length; i++) {
            List<ContactEventListener> list = listenerMap.get(eventTypes[i]);
            if (null != list && list.contains(eventListener)) {
                list.remove(eventListener);
                listenerMap.remove(eventTypes[i]);
                listenerMap.put(eventTypes[i], list);
            }
        }
    }

    public static synchronized void activateEvent(final Object data,final int eventType) {
        LogUtil.d(TAG, "activateEvent: " + eventType + "data"+data);
        List<ContactEventListener> list = listenerMap.get(eventType);
        if (null == list) {
            return;
        }
        for (final ContactEventListener eventListener : list) {
            if (null != eventListener) {
                if (EventThreadMode.MainThread == eventListener.getEventThreadMode()) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            eventListener.onEventDispense(eventType,data);
                        }
                    });
                }
            }
        }
    }


}
