package com.brirevan.widget.phone.popup.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.brirevan.widget.phone.popup.PopupActivityManager;
import com.brirevan.widget.phone.popup.bean.CustomBean14;

import java.util.HashMap;

/**
 * 横幅图 + 标题 + 多行说明 + 单按钮的全局弹窗，内容见 CustomBean14
 */
public class CustomActivity14 extends Activity {

    private int beanId;
    private CustomBean14 bean;
    private final HashMap<String, Object> params = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        beanId = getIntent().getIntExtra(PopupActivityManager.EXTRA_BEAN_ID, 0);
        Object content = PopupActivityManager.attach(this, beanId);
        if (!(content instanceof CustomBean14)) {
            finish();
            return;
        }
        bean = (CustomBean14) content;
        setFinishOnTouchOutside(false);
        LinearLayout root = PopupViews.frame(this, bean.banner, bean.title, bean.isShowClose(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bean.callBack.onCloseClick(CustomActivity14.this, v);
            }
        });
        for (CharSequence line : bean.lines) {
            root.addView(PopupViews.text(this, line, 15));
        }
        Button button = PopupViews.button(this, bean.buttonText);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bean.callBack.onSingleClick(CustomActivity14.this, v);
            }
        });
        root.addView(button);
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
