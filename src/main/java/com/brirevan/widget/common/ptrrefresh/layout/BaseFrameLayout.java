package com.brirevan.widget.common.ptrrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.brirevan.widget.common.ptrrefresh.header.checker.DefaultRefreshChecker;

/**
 * 下拉刷新容器：内容在顶部时继续下拉超过一段距离后松手，开始刷新（顶部显示转圈），
 * 由 DefaultRefreshChecker.onRefreshBegin 发起刷新，完成后调用 refreshComplete。
 */
public class BaseFrameLayout extends FrameLayout {

    private final int touchSlop;
    private final int triggerDistance;
    private final ProgressBar header;
    private DefaultRefreshChecker checker;
    private boolean pullToRefreshEnable = true;
    private boolean refreshing;
    private float downY;
    private boolean dragging;

    public BaseFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (64 * context.getResources().getDisplayMetrics().density);
        header = new ProgressBar(context);
        header.setVisibility(GONE);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = android.view.Gravity.CENTER_HORIZONTAL | android.view.Gravity.TOP;
        addView(header, params);
    }

    public void setCheckRefHelper(DefaultRefreshChecker checker) {
        this.checker = checker;
    }

    public void setPullToRefreshEnable(boolean enable) {
        this.pullToRefreshEnable = enable;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * 刷新结束，收起顶部的转圈
     *
     * @param success 刷新是否成功
     */
    public void refreshComplete(boolean success) {
        refreshing = false;
        header.setVisibility(GONE);
    }

    /**
     * 开始刷新
     */
    protected void startRefresh() {
        if (refreshing || checker == null) {
            return;
        }
        refreshing = true;
        header.setVisibility(VISIBLE);
        header.bringToFront();
        checker.onRefreshBegin(this);
    }

    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != header) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private boolean canPull() {
        return pullToRefreshEnable && !refreshing && checker != null
                && checker.checkCanDoRefresh(this, getContent());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && ev.getY() - downY > touchSlop && canPull()) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
                dragging = false;
                if (event.getY() - downY >= triggerDistance) {
                    startRefresh();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                return true;
        }
    }
}
