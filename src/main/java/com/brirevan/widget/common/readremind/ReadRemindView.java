package com.brirevan.widget.common.readremind;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * 未读提醒的小圆点（可带数字）
 */
@SuppressLint("AppCompatCustomView")
public class ReadRemindView extends TextView {

    private final GradientDrawable background = new GradientDrawable();

    public ReadRemindView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        background.setShape(GradientDrawable.OVAL);
        background.setColor(0xFFFF3B30);
        setBackground(background);
    }

    /**
     * 圆点颜色（颜色资源 id）
     */
    public void setRemindBackgroundResource(int colorRes) {
        background.setColor(ContextCompat.getColor(getContext(), colorRes));
        invalidate();
    }
}
