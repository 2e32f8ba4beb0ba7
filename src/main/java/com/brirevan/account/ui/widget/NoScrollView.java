/*
 * ScrollView that ignores touch input for scrolling.
 */
package com.brirevan.account.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class NoScrollView extends ScrollView {

    public NoScrollView(Context context) {
        this(context, null);
    }

    public NoScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false without calling super skips ScrollView's drag handling, so the user
        // cannot scroll it by touch, while scrollTo calls still work.
        return false;
    }
}
