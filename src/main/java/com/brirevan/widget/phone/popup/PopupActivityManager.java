package com.brirevan.widget.phone.popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.brirevan.widget.phone.popup.activity.CustomActivity13;
import com.brirevan.widget.phone.popup.activity.CustomActivity14;
import com.brirevan.widget.phone.popup.bean.CustomBean13;
import com.brirevan.widget.phone.popup.bean.CustomBean14;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 全局弹窗（以 Activity 形式显示）的管理：应用在前台且首页可用时才弹出，否则先排队，
 * 条件满足后依次弹出；弹窗的内容按编号交给弹窗 Activity。
 */
public class PopupActivityManager {

    public static final String EXTRA_BEAN_ID = "popup_bean_id";

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private static final Map<Integer, Object> BEANS = new HashMap<>();
    private static final List<Activity> ACTIVITIES = new ArrayList<>();
    private static final List<PendingPopup> PENDING = new ArrayList<>();

    private static boolean background;
    private static boolean homepageUseable = true;

    public static void startActivity(Context context, CustomBean13 bean) {
        start(context, CustomActivity13.class, bean);
    }

    public static void startActivity(Context context, CustomBean14 bean) {
        start(context, CustomActivity14.class, bean);
    }

    /**
     * 应用是否在后台
     */
    public static void setBackgroundStatus(boolean isBackground) {
        synchronized (PopupActivityManager.class) {
            background = isBackground;
        }
        showPending();
    }

    /**
     * 首页是否可用（未在首页时弹窗等到首页出现）
     */
    public static void setHomepageUseable(boolean useable) {
        synchronized (PopupActivityManager.class) {
            homepageUseable = useable;
        }
        showPending();
    }

    /**
     * 关闭所有弹窗，并丢弃还没弹出的
     */
    public static void finishAllActivities() {
        List<Activity> activities;
        synchronized (PopupActivityManager.class) {
            activities = new ArrayList<>(ACTIVITIES);
            ACTIVITIES.clear();
            for (PendingPopup pending : PENDING) {
                BEANS.remove(pending.beanId);
            }
            PENDING.clear();
        }
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 弹窗 Activity 创建时取它的内容，并登记以便统一关闭
     */
    public static synchronized Object attach(Activity activity, int beanId) {
        ACTIVITIES.add(activity);
        return BEANS.get(beanId);
    }

    /**
     * 弹窗 Activity 销毁时调用；只在弹窗关闭时丢弃内容，重建（如旋转屏幕）时留给新的 Activity
     */
    public static synchronized void detach(Activity activity, int beanId) {
        ACTIVITIES.remove(activity);
        if (activity.isFinishing()) {
            BEANS.remove(beanId);
        }
    }

    private static void start(Context context, Class<? extends Activity> cls, Object bean) {
        int id = NEXT_ID.getAndIncrement();
        PendingPopup popup = new PendingPopup(context.getApplicationContext(), cls, id);
        synchronized (PopupActivityManager.class) {
            BEANS.put(id, bean);
            if (background || !homepageUseable) {
                PENDING.add(popup);
                return;
            }
        }
        popup.show();
    }

    private static void showPending() {
        List<PendingPopup> ready;
        synchronized (PopupActivityManager.class) {
            if (background || !homepageUseable || PENDING.isEmpty()) {
                return;
            }
            ready = new ArrayList<>(PENDING);
            PENDING.clear();
        }
        for (PendingPopup popup : ready) {
            popup.show();
        }
    }

    private static class PendingPopup {
        final Context context;
        final Class<? extends Activity> cls;
        final int beanId;

        PendingPopup(Context context, Class<? extends Activity> cls, int beanId) {
            this.context = context;
            this.cls = cls;
            this.beanId = beanId;
        }

        void show() {
            Intent intent = new Intent(context, cls);
            intent.putExtra(EXTRA_BEAN_ID, beanId);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
