/*
 * Shows a dismissible tip bar made of an icon, a marquee text and an exit icon, all inflated from
 * a fixed layout. setResource fills the three parts, and showTipView and hideTipView switch
 * visibility. Tapping the exit icon hides the bar and then calls the optional exit listener.
 */
package com.brirevan.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.brirevan.common.R;
import com.brirevan.widget.phone.view.MarqueeTextView;

public class TopBannerExitTipView extends LinearLayout  {
    private ImageView tipIcon,exitIcon;
    private MarqueeTextView tipTextView;

    /**
     * Optional; a null listener only skips the callback.
     */
    private OnClickListener onExitClickListener;

    public void setOnExitClickListener(OnClickListener onExitClickListener) {
        this.onExitClickListener = onExitClickListener;
    }

    public TopBannerExitTipView(Context context) {
        this(context,null);
    }

    public TopBannerExitTipView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public TopBannerExitTipView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        View inflate = inflate(context, R.layout.layout_top_banner_exit, this);
        tipIcon  = inflate.findViewById(R.id.iv_banner_icon);
        tipTextView = inflate.findViewById(R.id.iv_banner_content);
        exitIcon = inflate.findViewById(R.id.tv_top_banner_exit);

        exitIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the bar before the callback runs, so the listener already sees it GONE.
                hideTipView();
                if(onExitClickListener != null){
                    onExitClickListener.onClick(v);
                }
            }
        });
    }

    public void setResource(String tip){
        // Uses the default tip and close icons with the given text.
        setResource(R.drawable.ic_tips_top_prompt, tip, R.drawable.ic_tips_top_closed);
    }

    public void setResource(@DrawableRes int tipIcon, String tip, @DrawableRes int exitIcon){
        // The child fields are bound during construction, so this is usable as soon as the view
        // exists.
        this.tipIcon.setImageResource(tipIcon);
        this.tipTextView.setText(tip);
        this.exitIcon.setImageResource(exitIcon);
    }

    public void showTipView(){
        setVisibility(VISIBLE);
    }

    public void hideTipView(){
        // GONE also frees the bar's layout space.
        setVisibility(GONE);
    }
}
