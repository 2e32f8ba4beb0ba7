package com.brirevan.widget.common.ptrrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 下拉刷新布局
 */
public class PullRefreshFrameLayout extends BaseFrameLayout {

    public PullRefreshFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
