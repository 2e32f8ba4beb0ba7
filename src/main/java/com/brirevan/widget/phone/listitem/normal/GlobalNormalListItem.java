package com.brirevan.widget.phone.listitem.normal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 普通列表项：左侧标题（布局里的 android:text 或 tag），右侧内容文字
 */
public class GlobalNormalListItem extends LinearLayout {

    private final TextView titleView;
    private final TextView content1View;

    public GlobalNormalListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding / 2, padding, padding / 2);
        titleView = new TextView(context);
        titleView.setTextSize(16);
        if (attrs != null) {
            int textRes = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", 0);
            titleView.setText(textRes != 0 ? context.getString(textRes)
                    : attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text"));
        }
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        content1View = new TextView(context);
        content1View.setTextSize(14);
        content1View.setGravity(Gravity.END);
        addView(content1View);
    }

    public void setContent1Text(String text) {
        content1View.setText(text);
    }
}
