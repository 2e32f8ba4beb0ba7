/*
 * Keeps one process-wide registry of chat event observers, keyed by integer event type, and
 * delivers events to them on the main thread. Register, unregister and notify are synchronized on
 * the single instance, so the per-type lists change only under that lock. Notify reads the list
 * for a type and queues one main-thread callback per observer, so delivery happens after notify
 * has returned.
 */
package com.brirevan.demo.observer;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.brirevan.component.api.wechat.IChatModuleObserve;
import com.brirevan.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ChatModuleObserverManager {
    private static final String TAG = "ChatModuleObserverManager";

    private Handler mHandler;
    /**
     * Maps each event type to its observers in registration order. Lists are created lazily and
     * never removed, so a type whose observers are all gone keeps an empty list.
     */
    private SparseArray<List<IChatModuleObserve>> observers;


    private ChatModuleObserverManager() {
        mHandler = new Handler(Looper.getMainLooper());
        observers = new SparseArray<>();
    }

    public static ChatModuleObserverManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * One call can register an observer under several types; for example, types 1 and 3 put it in
     * both lists.
     */
    public synchronized void registerObserver(IChatModuleObserve observe, int... type) {
        if (type == null) {
            LogUtil.e(TAG, "don't set null type");
            return;
        }
        for (int t : type) {
            List<IChatModuleObserve> iChatModuleObserves = observers.get(t);
            if (iChatModuleObserves == null) {
                iChatModuleObserves = new ArrayList<>();
            } else {
                // Re-adding moves the observer to the end without duplicating it
                iChatModuleObserves.remove(observe);
            }
            iChatModuleObserves.add(observe);
            LogUtil.d(TAG, "add new observe type-" + t);
            observers.put(t, iChatModuleObserves);
        }
    }

    /**
     * A type with no list is skipped, but the log line is still written for it.
     */
    public synchronized void unregisterObserver(IChatModuleObserve observe, int... type) {
        if (type == null) {
            LogUtil.e(TAG, "don't set null type");
            return;
        }
        for (int t : type) {
            List<IChatModuleObserve> iChatModuleObserves = observers.get(t);
            if (iChatModuleObserves != null) {
                iChatModuleObserves.remove(observe);
            }
            LogUtil.d(TAG, "unregister  observe type-" + t);
        }
    }

    public synchronized void notifyObservers(Object data, int type) {
        List<IChatModuleObserve> iChatModuleObserves = observers.get(type);
        if (iChatModuleObserves == null) {
            return;
        }
        // Each observer gets its own posted Runnable. An observer unregistered after this loop
        // still receives the event that was already posted for it.
        for (IChatModuleObserve iChatModuleObserve : iChatModuleObserves) {
            LogUtil.d(TAG, "notify  observe type-" + type + " iChatModuleObserve: " + iChatModuleObserve);
            // Events are delivered on the main thread
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    iChatModuleObserve.onEventDispense(data, type);
                }
            });
        }
    }

    /**
     * The holder class delays building the instance until getInstance is first called, and class
     * initialisation makes that happen once.
     */
    private static class InstanceHolder {
        private static final ChatModuleObserverManager INSTANCE = new ChatModuleObserverManager();
    }
}
