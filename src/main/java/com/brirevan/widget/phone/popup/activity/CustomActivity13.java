package com.brirevan.widget.phone.popup.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirevan.widget.phone.popup.PopupActivityManager;
import com.brirevan.widget.phone.popup.bean.CustomBean13;

import java.util.HashMap;

/**
 * 横幅图 + 标题 + 正文 + 按钮的全局弹窗，内容见 CustomBean13
 */
public class CustomActivity13 extends Activity {

    private int beanId;
    private CustomBean13 bean;
    private final HashMap<String, Object> params = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        beanId = getIntent().getIntExtra(PopupActivityManager.EXTRA_BEAN_ID, 0);
        Object content = PopupActivityManager.attach(this, beanId);
        if (!(content instanceof CustomBean13)) {
            finish();
            return;
        }
        bean = (CustomBean13) content;
        setFinishOnTouchOutside(false);
        LinearLayout root = PopupViews.frame(this, bean.banner, bean.title, bean.isShowClose(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bean.callBack.onCloseClick(CustomActivity13.this, v);
            }
        });
        TextView desc = PopupViews.text(this, bean.desc, 15);
        desc.setGravity(bean.getDescGravity());
        root.addView(desc);
        if (!TextUtils.isEmpty(bean.hint)) {
            TextView hint = PopupViews.text(this, bean.hint, 13);
            hint.setGravity(bean.getHintGravity());
            root.addView(hint);
        }
        if (!TextUtils.isEmpty(bean.singleText)) {
            Button single = PopupViews.button(this, bean.singleText);
            single.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bean.callBack.onSingleClick(CustomActivity13.this, v);
                }
            });
            root.addView(single);
        } else {
            LinearLayout buttons = new LinearLayout(this);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            Button left = PopupViews.button(this, bean.leftText);
            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bean.callBack.onLeftClick(CustomActivity13.this, v);
                }
            });
            Button right = PopupViews.button(this, bean.rightText);
            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bean.callBack.onRightClick(CustomActivity13.this, v);
                }
            });
            buttons.addView(left, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            buttons.addView(right, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            root.addView(buttons);
        }
        setContentView(PopupViews.scroll(this, root));
        bean.callBack.onCreate(this, params);
    }

    @Override
    public void onBackPressed() {
        if (bean != null && bean.callBack.onBackPressed(this, params)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        PopupActivityManager.detach(this, beanId);
        super.onDestroy();
    }
}
