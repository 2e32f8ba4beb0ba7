package com.brirevan.widget.utils.util;

import android.content.Context;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

/**
 * 无障碍：读屏开着时让读屏朗读一段文字
 */
public class AccessibilityUtils {

    /**
     * 以 eventType 类型的事件朗读 text
     */
    public static void SendAndHandleAccessibilityEvent(Context context, View view, int eventType, String text) {
        AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (manager == null || !manager.isEnabled() || view == null) {
            return;
        }
        AccessibilityEvent event = AccessibilityEvent.obtain(eventType);
        event.setClassName(view.getClass().getName());
        event.setPackageName(context.getPackageName());
        event.setSource(view);
        event.getText().add(text);
        manager.sendAccessibilityEvent(event);
    }

    /**
     * 开关类控件：按开关状态朗读 onText 或 offText
     */
    public static void SendAndHandleAccessibilityEvent(Context context, View view, boolean isChecked, int eventType,
                                                       String onText, String offText) {
        SendAndHandleAccessibilityEvent(context, view, eventType, isChecked ? onText : offText);
    }
}
