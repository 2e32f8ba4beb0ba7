/*
 * A RecyclerView that flags a long press 200 ms after a finger goes down, and keeps its ancestors
 * from intercepting touches while that flag is set. dispatchTouchEvent lazily creates a static
 * Handler that holds the view weakly. It posts a delayed message on ACTION_DOWN and drops pending
 * messages on ACTION_UP or ACTION_CANCEL. When the message arrives, the handler sets longTouchMode
 * and calls the registered LongTouchCallback. destroy() clears any message still queued.
 */
package com.brirevan.wechat.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.brirevan.log.LogUtil;

import java.lang.ref.WeakReference;

/**
 * 具有长按检测的RecycleView
 *
 */
public class LongTouchRecyclerView extends RecyclerView {
    /**
     * 长按消息
     */
    public static final int MSG_LONG_TOUCH = 10001;
    /**
     * 长按的监听器
     */
    private LongTouchCallback listener;
    /**
     * 处理长按消息的Handler
     */
    private LongTouchHandler handler;
    /**
     * 是否为触摸状态
     */
    private boolean touching;
    /**
     * 是否为长按状态
     */
    private boolean longTouchMode;

    /**
     * The handler is null until the first touch event, hence the check; clearing the queue stops
     * the callback from firing after the owner is done with the view.
     */
    public void destroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 赋值，引用
     */
    private void init() {
        // Created on the first dispatched event rather than in the constructors, so it exists only
        // once the view has been touched.
        if (handler == null) {
            handler = new LongTouchHandler(this);
        }
    }

    public LongTouchRecyclerView(Context context) {
        super(context);
    }

    public LongTouchRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LongTouchRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        init();
        // Set true for every event and cleared just below for UP or CANCEL, so it reflects the
        // latest event only.
        touching = true;

        //若触摸事件为抬起或取消事件，则不为触摸状态且移除消息
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            touching = false;
            // Removing the pending message means a finger lifted within 200 ms never triggers the
            // long-touch callback.
            handler.removeCallbacksAndMessages(null);
        }

        //若触摸事件为按下事件，直接移除消息，并且发出一个消息
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // This is the only place longTouchMode is cleared, so after a long press it stays true
            // through UP until the next DOWN.
            longTouchMode = false;
            handler.removeCallbacksAndMessages(null);
            // The delay is in milliseconds.
            handler.sendEmptyMessageDelayed(MSG_LONG_TOUCH, 200);
        }

        //判断是否为长按状态，是否对TouchEvent产生一个拦截，通知其父容器不拦截其事件
        if (longTouchMode) {
            // The flag is set by the handler between events, so this takes effect from the first
            // event dispatched after the 200 ms mark.
            requestDisallowInterceptTouchEvent(true);
        } else {
            requestDisallowInterceptTouchEvent(false);
        }
        return super.dispatchTouchEvent(ev);
    }

    public boolean isTouching() {
        return touching;
    }

    public boolean isLongTouchMode() {
        return longTouchMode;
    }

    public void setOnLongTouchCallback(LongTouchCallback listener) {
        this.listener = listener;
    }

    public interface LongTouchCallback {
        /**
         * 当长按时触发
         */
        void onLongTouch();
    }

    /**
     * RecyclerView长按事件接收的Handler，为静态类于LongTouchRecyclerView，使用弱引用与其绑定
     */
    private static class LongTouchHandler extends Handler {
        /**
         * A weak reference lets the view be collected while a delayed message is still queued;
         * get() may then return null, which handleMessage checks.
         */
        private WeakReference<LongTouchRecyclerView> mWeakReference;

        public LongTouchHandler(LongTouchRecyclerView outClass) {
            mWeakReference = new WeakReference<>(outClass);
        }

        @Override
        public void handleMessage(Message msg) {
            LongTouchRecyclerView recyclerView = mWeakReference.get();
            switch (msg.what) {
                case MSG_LONG_TOUCH:
                    LogUtil.d("handler inputMethodView.mIsLongTouchMode = true, view=" + recyclerView);
                    //将其更改为长按状态且触发回调函数
                    if (recyclerView != null) {
                        recyclerView.longTouchMode = true;
                        if (recyclerView.listener != null) {
                            recyclerView.listener.onLongTouch();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
