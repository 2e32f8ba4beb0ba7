package com.brirevan.widget.phone.popup.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 弹窗 Activity 共用的控件构建
 */
class PopupViews {

    /**
     * 关闭按钮（可隐藏）、横幅图、标题
     */
    static LinearLayout frame(Context context, Bitmap banner, CharSequence title, boolean showClose,
                              View.OnClickListener closeListener) {
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        TextView close = new TextView(context);
        close.setText("×");
        close.setTextSize(22);
        close.setGravity(Gravity.END);
        close.setContentDescription("close");
        close.setVisibility(showClose ? View.VISIBLE : View.GONE);
        close.setOnClickListener(closeListener);
        root.addView(close, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        if (banner != null) {
            ImageView image = new ImageView(context);
            image.setImageBitmap(banner);
            image.setAdjustViewBounds(true);
            root.addView(image);
        }
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = text(context, title, 18);
            titleView.setGravity(Gravity.CENTER);
            root.addView(titleView);
        }
        return root;
    }

    static TextView text(Context context, CharSequence text, int sizeSp) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(sizeSp);
        return view;
    }

    static Button button(Context context, CharSequence text) {
        Button button = new Button(context);
        button.setText(text);
        button.setAllCaps(false);
        return button;
    }

    static ScrollView scroll(Context context, View content) {
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(content);
        return scrollView;
    }
}
