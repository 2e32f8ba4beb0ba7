/*
 * A tip bar that shows a network error banner and, when tapped, either opens a network check
 * screen or shows a one-button reminder dialog. Callers first pass a state bundle through
 * showOnlineStatus(AppStatus, Bundle). They then report network health through
 * showOnlineStatus(String, boolean), which sets the flag that both visibility and the click branch
 * read. Taps on the inner status layout go to handleClick, so subclasses can change the display
 * while keeping the click behaviour.
 */
package com.brirevan.common.onlinestatus.displayer;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirevan.common.R;
import com.brirevan.common.onlinestatus.activity.NetWorkCheckActivity;
import com.brirevan.common.onlinestatus.bean.AppStatus;
import com.brirevan.log.LogUtil;
import com.brirevan.widget.phone.dialog.DialogUtil;
import com.brirevan.widget.phone.dialog.bean.SingleBtnConfirmBean;

/**
 * 在线状态显示 view
 *
 */

public class OnlineStaView extends LinearLayout implements OnlineStaDisplayer {
    private static final String TAG = "OnlineStaView";

    /**
     * Passed as extras to the network check screen; only showOnlineStatus(AppStatus, Bundle) sets
     * it.
     */
    private Bundle mStateBundle;
    private String mMobileId;
    protected String mNetworkErrorText;
    protected ImageView mIcon;
    protected RelativeLayout mOnlineStatusLayout;
    /**
     * 网络和在线状态默认都正常
     */
    protected boolean isNetNormal = true;
    private Integer deal;

    protected TextView mContent;

    private Dialog alertDialog;

    /**
     * Forwards to handleClick, so a subclass override of that method also applies to taps.
     */
    protected View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            handleClick(v);
        }
    };

    public OnlineStaView(Context context) {
        super(context);
        init(context);
    }

    public OnlineStaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OnlineStaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor calls this. The error text read here can be replaced through
     * setNetworkErrorText before the next showNetErrorStatus.
     */
    private void init(Context context) {
        mNetworkErrorText = context.getString(R.string.app_network_error);
        // Passing this view as the root attaches the layout as its children, so the lookups below
        // search that inflated tree.
        View root = inflate(context, R.layout.online_layout_top_tips, this);
        mContent = (TextView) root.findViewById(R.id.iv_tips_content);
        mIcon = (ImageView) root.findViewById(R.id.iv_tips_icon);
        mOnlineStatusLayout = (RelativeLayout)root.findViewById(R.id.ll_online_status);
        mOnlineStatusLayout.setOnClickListener(mOnClickListener);
    }

    protected void showNetErrorStatus() {
        setVisibility(View.VISIBLE);
        mContent.setText(mNetworkErrorText);
        mIcon.setBackgroundResource(R.drawable.ic_tips_top_alarm);
    }

    protected void dismissOnlineStatus() {
        setVisibility(View.GONE);
    }

    /**
     * Branches on the last reported network flag: false starts the network check screen with the
     * saved bundle, and true shows the reminder dialog.
     */
    @Override
    public void handleClick(View v) {
        LogUtil.i(TAG, "onlineStatus handleClick，"
                + "isNetNormal = " + isNetNormal + ", mMobileId = " +mMobileId);
        Context context = getContext();
        if (!isNetNormal) {
            if (context == null) {
                LogUtil.w(TAG, "context == null");
                return;
            }
            Intent intent = new Intent();
            intent.putExtras(mStateBundle);
            // NEW_TASK lets the start work when the view's context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClass(context, NetWorkCheckActivity.class);
            context.startActivity(intent);
        } else {
            showDialog(context);
        }
    }

    /**
     * Does nothing while the previous dialog is still showing, so repeated taps do not stack
     * dialogs; otherwise a new dialog replaces the stored one.
     */
    private void showDialog(Context context) {
        if (DialogUtil.isDialogShowing(alertDialog)) {
            return;
        }
        alertDialog = createDialog(context);
        DialogUtil.showDialog(alertDialog);
    }

    private Dialog createDialog(Context context) {
        String kown = context.getString(R.string.i_known);
        return makeSingleBtnDialog(context, context.getString(R.string.reminder),
                context.getString(R.string.watch_break_line_tip_content), kown);
    }

    private Dialog makeSingleBtnDialog(Context context, CharSequence title, CharSequence content, CharSequence btnText) {
        SingleBtnConfirmBean bean = new SingleBtnConfirmBean(title, content, btnText);
        // The button records DEAL_KNOW, sends the click event with no dialog type, then closes the
        // dialog.
        bean.setClickListener(new SingleBtnConfirmBean.OnClickListener() {
            @Override
            public void onButtonClick(Dialog dialog, View btn) {
                deal = OnlineBehavior.DEAL_KNOW;
                OnlineBehavior.customClickDialogEvent(getContext(), null, deal);
                DialogUtil.dismissDialog(dialog);
            }
        });
        return DialogUtil.makeSingleBtnConfirmDialog(context, bean, false);
    }

    private void dismissDialog() {
        DialogUtil.dismissDialog(alertDialog);
    }

    @Override
    public void showOnlineStatus(AppStatus appStatus, Bundle stateBundle) {
        mStateBundle = stateBundle;
    }

    /**
     * Closes any open reminder dialog first so it does not stay up after the state changes, then
     * stores the flag and id that handleClick reads and toggles visibility.
     */
    @Override
    public void showOnlineStatus(String mobileId, boolean isNetNormal) {
        dismissDialog();

        this.isNetNormal = isNetNormal;
        mMobileId = mobileId;
        if (!isNetNormal) {
            showNetErrorStatus();
        } else {
            dismissOnlineStatus();
        }
    }

    @Override
    public void dismiss() {
        dismissOnlineStatus();
    }

    public void setNetworkErrorText(String text) {
        mNetworkErrorText = text;
    }
}
