/*
 * Process-wide publish/subscribe hub for chat events. Observers register under one or more int
 * event types and are kept in per-type lists. notifyObservers looks up the list for a type and
 * posts one callback per observer to the main thread, so delivery is asynchronous and happens
 * after the lock is released. Register, unregister and notify share one monitor, so the lists are
 * never changed while they are being iterated.
 */
package com.brirevan.wechat.observer;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.brirevan.component.api.wechat.IChatModuleObserve;
import com.brirevan.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * description : 消息变化回调监听管理
 */
public class ChatModuleObserverManager {
    private static final String TAG = "ChatModuleObserverManager";

    /**
     * The holder idiom creates the instance lazily, on first getInstance. The JVM's class
     * initialisation makes that creation thread-safe without locking.
     */
    private static class InstanceHolder {
        private static final ChatModuleObserverManager INSTANCE = new ChatModuleObserverManager();
    }

    /**
     * The handler is bound to the main looper, so every onEventDispense call runs on the UI
     * thread, whichever thread called notify.
     */
    private Handler mHandler;
    /**
     * Maps each event type to the observers registered for it. One observer can sit in several
     * lists, one per type.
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
     * Re-registering first removes the observer, so it appears at most once per type and moves to
     * the end of the delivery order. An empty varargs call changes nothing, and a null array is
     * logged and ignored.
     */
    public synchronized void registerObserver(IChatModuleObserve observe, int... types) {
        if (types == null) {
            LogUtil.e(TAG, "don't set null type");
            return;
        }

        for (int type : types) {
            List<IChatModuleObserve> iChatModuleObserves = observers.get(type);
            if (iChatModuleObserves == null) {
                iChatModuleObserves = new ArrayList<>();
            } else {
                iChatModuleObserves.remove(observe);
            }
            iChatModuleObserves.add(observe);
            LogUtil.d(TAG, "add new observe type-" + type);
            // Storing the list is needed only when it was just created. For an existing list it
            // puts the same reference back.
            observers.put(type, iChatModuleObserves);
        }
    }

    /**
     * Only the given types are touched, and a list left empty stays in the map, where notify
     * simply posts nothing. An observer whose callback is already posted still receives that event
     * after it unregisters.
     */
    public synchronized void unregisterObserver(IChatModuleObserve observe, int... types) {
        if (types == null) {
            LogUtil.e(TAG, "don't set null type");
            return;
        }

        for (int type : types) {
            List<IChatModuleObserve> iChatModuleObserves = observers.get(type);
            if (iChatModuleObserves != null) {
                iChatModuleObserves.remove(observe);
            }
            LogUtil.d(TAG, "unregister  observe type-" + type);
        }
    }

    /**
     * Each observer gets its own posted Runnable, in registration order, and the same data object
     * is passed to all of them unchanged. If no list exists for the type, nothing is posted.
     * Because callbacks run later on the main thread, an observer may register or unregister from
     * inside onEventDispense without disturbing this loop.
     */
    public synchronized void notifyObservers(final Object data, final int type) {
        List<IChatModuleObserve> iChatModuleObserves = observers.get(type);
        if (iChatModuleObserves == null) {
            return;
        }

        for (final IChatModuleObserve observer : iChatModuleObserves) {
            LogUtil.d(TAG, "notify  observe type-" + type + " iChatModuleObserve: " + observer);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // 分发事件
                    observer.onEventDispense(data, type);
                }
            });
        }
    }
}
