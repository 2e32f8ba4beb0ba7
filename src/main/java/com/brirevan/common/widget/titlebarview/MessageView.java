/*
 * Acts as a message-center entry: it inflates a message icon and a read-remind badge into itself,
 * sets itself as its own click listener and reports each click as a behavior-statistics event.
 * setMessageClickable swaps the icon, its alpha and the badge color, and removes the listener when
 * disabled. init and destroy only toggle hasInit, and destroy also clears the cached context.
 */
package com.brirevan.common.widget.titlebarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;

import com.brirevan.common.R;
import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.widget.common.readremind.ReadRemindView;

/**
 * 消息组件
 */
public class MessageView extends RelativeLayout implements View.OnClickListener {

    private static final String TAG = "MessageView";

    /**
     * Synchronized and idempotent: after the first call, later calls return early until destroy
     * resets hasInit.
     */
    public synchronized void init() {
        if (hasInit) {
            return;
        }
        hasInit = true;
    }

    /** 消息图标*/
    private ImageView ivMessageIcon;
    /** 消息提醒*/
    private ReadRemindView tvRemind;
    private boolean hasInit = false;
    private Context context;

    public MessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public MessageView(Context context) {
        this(context, null);
    }

    public MessageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    private void initView() {
        // Set before setAccessibilityFocusAndDesc below, which reads it to load the description
        // string.
        context = getContext();
        inflate(getContext(), R.layout.message_layout_message_icon, this);
        tvRemind = (ReadRemindView) findViewById(R.id.tv_message_remind);
        ivMessageIcon = (ImageView) findViewById(R.id.iv_message_icon);
        setOnClickListener(this);
        setAccessibilityFocusAndDesc();
    }

    /**
     * 统计点击消息中心事件
     */
    private void enterMessageCenter() {
        // The fourth argument is the current time in milliseconds converted to a string.
        BehaviorUtil.countEvent(context, "click_home_message_center", "HomePage", System
                .currentTimeMillis() + "",null);
    }

    private void setHasNewMessage(boolean hasNewMessage) {
        if (tvRemind != null) {
            if (hasNewMessage) {
                tvRemind.setVisibility(VISIBLE);
            } else {
                tvRemind.setVisibility(GONE);
            }
        }
    }

    /**
     * 设置消息组件是否可点击及对应UI
     */
    public void setMessageClickable(boolean clickable) {
        if (clickable) {
            ivMessageIcon.setImageResource(R.drawable.ic_main_message);
            ivMessageIcon.setAlpha(1f);
            tvRemind.setRemindBackgroundResource(R.color.color_red_1);
            setOnClickListener(this);
        } else {
            ivMessageIcon.setImageResource(R.drawable.nav_newscenter_ic_pressed);
            ivMessageIcon.setAlpha(0.7f);
            tvRemind.setRemindBackgroundResource(R.color.read_mind_gray);
            // Passing null removes the statistics callback, but the view remains clickable, so
            // taps are absorbed without effect.
            setOnClickListener(null);
        }
    }

    @Override
    public void onClick(View v) {
        enterMessageCenter();
    }

    public void destroy() {
        hasInit = false;
        context = null;
    }

    public void initDefaultMessageStatus() {

    }

    /**
     * Marks the whole component important for accessibility and reads the message_center string,
     * so it needs context to be set.
     */
    public void setAccessibilityFocusAndDesc() {
        ViewCompat.setImportantForAccessibility(this, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES);
        setContentDescription(context.getString(R.string.message_center));
    }
}
