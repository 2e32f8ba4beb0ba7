/*
 * Text view that re-picks its gravity after each layout that changes its bounds: text of one line
 * or less is centred both ways, and wrapped text is aligned to the start edge and centred
 * vertically.
 */
package com.brirevan.wechat.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class ChatTextView extends AppCompatTextView {

    public ChatTextView(Context context) {
        super(context);
    }

    public ChatTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            // Read after super.onLayout so the count reflects the new width; with no text layout
            // yet the count is 0 and the centred branch is taken.
            int lineCount = getLineCount();
            if (lineCount <= 1) {
                setGravity(Gravity.CENTER);
            } else {
                setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            }
        }
    }
}
