/*
 * Keeps one process-wide map of top tip listeners keyed by tag, and calls each of them when the
 * tip state changes. The holder class creates the single instance lazily on the first getInstance
 * call.
 */
package com.brirevan.wechat.ui.homedialoglist.toptip.listener;

import com.brirevan.log.LogUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 提示条监听事件
 *
 */

public class TopTipListenerManager {

    private static final String TAG = "TopTipListenerManager";

    /**
     * The map is concurrent, so listeners can be added or removed while notifyListeners iterates.
     * Passing a null tag or listener to put throws NullPointerException.
     */
    private ConcurrentHashMap<String, TopTipListener> listeners =
            new ConcurrentHashMap<String, TopTipListener>(2);

    private static class InstanceHolder {
        private static final TopTipListenerManager INSTANCE = new TopTipListenerManager();
    }

    public static TopTipListenerManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 添加listener
     *
     * @param tag 标签
     * @param listener 监听者
     */
    public void addListener(String tag, TopTipListener listener) {
        // An existing listener with the same tag is replaced.
        listeners.put(tag, listener);
    }

    /**
     * 移除指定标签的listener
     *
     * @param tag 标签
     */
    public void removeListener(String tag) {
        listeners.remove(tag);
    }

    /**
     * 清空所有listener
     */
    public void clearListeners() {
        listeners.clear();
    }

    /**
     * 通知所有listener顶部提示状态变化
     */
    public void notifyListeners() {
        if (listeners == null) {
            LogUtil.e(TAG, "imListeners is null");
            return;
        }
        for (Map.Entry<String, TopTipListener> entry : listeners.entrySet()) {
            TopTipListener listener = entry.getValue();
            if (listener == null) {
                LogUtil.w(TAG, "listener is null,tag:" + entry.getKey());
                continue;
            }
            // Runs on the notifying thread; listeners must switch threads themselves.
            listener.onTopTipChanged();
        }
    }
}
