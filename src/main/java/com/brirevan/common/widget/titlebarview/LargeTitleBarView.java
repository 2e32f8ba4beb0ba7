/*
 * Builds a title bar from the large_titlebar_view layout: the constructor reads XML attributes
 * into fields, inflates and looks up the child views, then uses those fields to show or hide the
 * title, subtitle, the left and right image or text slots, the top-right button, the tip row, the
 * split line and the status-bar spacer. On KITKAT and later a spacer as tall as the status bar is
 * shown, and onMeasure adds its height to the bar height so the measured size covers both. Public
 * setters change texts, icons, colors, visibility and listeners at runtime, most of them guarded
 * by a null check on the target view. A frame animation on the loading ImageView is created on
 * first use and can be started, stopped or dropped. The view consumes the touches that reach it,
 * so taps do not fall through to views underneath.
 */
package com.brirevan.common.widget.titlebarview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;

import com.brirevan.common.R;
import com.brirevan.log.LogUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 自定义的标题栏
 */
public class LargeTitleBarView extends RelativeLayout{

    /** 中间内容显示位置 */
    public static final int LEFT = 0;
    public static final int CENTER = 1;
    public static final int RIGHT = 2;

    /** 返回按钮隐藏或显示 */
    public static final int BACK_GONE = 0;
    public static final int BACK_VISIBLE = 1;

    private static final int STYLE_DEFAULT = 1;
    private static final int STYLE_SEARCH = 2;
    private static final int STYLE_HAVE_HEADER_TIPS = 3;

    /**
     * Values for the titleGravity attribute; initData maps LEFT and RIGHT to ALIGN_PARENT_LEFT and
     * ALIGN_PARENT_RIGHT on the title container, and CENTER or any other value to
     * CENTER_HORIZONTAL.
     */
    @IntDef({LEFT, CENTER, RIGHT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TitleGravity {
    }

    private SearchEditTextView searchEditTextView;
    /**
     * Set by the first runtime setLeftTextViewText call that makes the left text visible, so later
     * calls only change the text and leave its visibility alone; the right text and right icon
     * flags below work the same way for their setters.
     */
    private boolean isFirstSetLeftText;
    private boolean isFirstSetRightText;
    private boolean isFirstSetRightIv;

    /** 是否需要分割线*/
    private boolean isNeedSplitLine;
    /** 分割线颜色*/
    private int splitColor;

    /**
     * Container shown or hidden together with the split line by
     * setTitleBarViewContentVisibleOrInvisible.
     */
    private RelativeLayout rlTitleBarviewContent;
    private ImageView ivLoading;
    /**
     * Built on the first startLoadingAnimation call and set back to null by
     * recycleLoadingAnimation, so the next start builds a new one.
     */
    private FrameAnimation mLoadingAnimation;
    private Context context;
    /**
     * Root of the inflated layout; the titleBarViewBackground attribute is drawn on it, while the
     * runtime background setters draw on this view behind it.
     */
    private View rlInflate;
    private RelativeLayout rlRoot;

    /** 状态栏背景图*/
    private Drawable statusDrawable;

    /** 标题 */
    private String titleText;
    private TextView titleTextView;
    private String subTitleText;
    private TextView subTitleTextView;
    private int titleTextColor;
    private float titleTextSize;

    /** icon图标 */
    private Drawable leftIvDrawable, rightIvDrawable , tipDrawable;

    /** 左边文字 */
    private String leftText;
    private TextView leftTextView;
    private float leftTextSize;
    private ColorStateList leftTextColor;

    /** 右边文字 */
    private String rightText;
    private TextView rightTextView;
    private float rightTextSize;
    private ColorStateList rightTextColor;

    private String rightTopBtnText;
    private TextView rightTopBtn;
    private float rightTopBtnTextSize;
    private ColorStateList rightTopBtnTextColor;

    private String tipText;
    private TextView tipTextView;
    private ImageView tipImageView;

    private ImageView leftImageView, rightImageView, centerTitleImg;

    /**控制中间内容显示的位置*/
    @TitleGravity private int titleGravity;

    private RelativeLayout.LayoutParams contentParams;

    /**
     * Pixel height of the status bar, read in initData only when isVersion19 is true; otherwise it
     * stays 0 and adds nothing in onMeasure.
     */
    private int statusHeight;
    private boolean isVersion19;
    private View viewStaus;

    private Drawable titleBarViewBackground;

    private View spliteView, tipLayout, titleLayout;

    /**
     * Read from leftBackVisible with BACK_VISIBLE as default; applied as the last step of
     * initData, so it overrides what the leftIvDrawable step set for the left image view.
     */
    private int leftBackBtnVisible;
    private ObjectAnimator tipRotationAnimation;


    public LargeTitleBarView(Context context) {
        this(context, null);
    }

    public LargeTitleBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LargeTitleBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Order matters: initAttr fills the fields and recycles the array, initView needs the size
        // and color fields to style the text views, and initData needs both the fields and the
        // looked-up views.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LargeTitleBarView);
        initAttr(a);
        initView();
        initData();
    }


    private void initAttr(TypedArray a) {
        titleBarViewBackground = a.getDrawable(R.styleable.LargeTitleBarView_titleBarViewBackground);
        titleText = a.getString(R.styleable.LargeTitleBarView_titleText);
        subTitleText = a.getString(R.styleable.LargeTitleBarView_subTitleText);
        // Dimensions come back in pixels, which is why setViewAttr applies them with
        // COMPLEX_UNIT_PX.
        titleTextSize = a.getDimension(R.styleable.LargeTitleBarView_titleTextSize, getResources().getDimension(R.dimen.large_title_bar_title_size));
        titleTextColor = a.getColor(R.styleable.LargeTitleBarView_titleTextColor, getResources().getColor(R.color.blank));

        leftIvDrawable = a.getDrawable(R.styleable.LargeTitleBarView_leftImageViewDrawable);


        leftText = a.getString(R.styleable.LargeTitleBarView_leftText);

        leftTextSize = a.getDimension(R.styleable.LargeTitleBarView_leftTextSize, getResources().getDimension(R.dimen.titlebar_text_size_l6));
        // Left, right and top-button colors stay null when the attribute is absent; setViewAttr
        // then falls back to color_titlebar_text_black.
        leftTextColor = a.getColorStateList(R.styleable.LargeTitleBarView_leftTextColor);


        rightText = a.getString(R.styleable.LargeTitleBarView_rightText);
        rightTextSize = a.getDimension(R.styleable.LargeTitleBarView_rightTextSize, getResources().getDimension(R.dimen.titlebar_text_size_l6));

        rightTopBtnText = a.getString(R.styleable.LargeTitleBarView_rightTopBtnText);
        rightTopBtnTextSize = a.getDimension(R.styleable.LargeTitleBarView_rightTopBtnTextSize, getResources().getDimension(R.dimen.titlebar_text_size_l6));
        rightTopBtnTextColor = a.getColorStateList(R.styleable.LargeTitleBarView_rightTopBtnTextColor);

        rightTextColor = a.getColorStateList(R.styleable.LargeTitleBarView_rightTextColor);
        rightIvDrawable = a.getDrawable(R.styleable.LargeTitleBarView_rightImageViewDrawable);
        isNeedSplitLine = a.getBoolean(R.styleable.LargeTitleBarView_isNeedSplitLine, false);
        statusDrawable = a.getDrawable(R.styleable.LargeTitleBarView_statusDrawable);

        tipDrawable = a.getDrawable(R.styleable.LargeTitleBarView_tipSrc);
        tipText = a.getString(R.styleable.LargeTitleBarView_tipText);

        // Any int is accepted here; values other than LEFT and RIGHT end up centered in initData.
        titleGravity = a.getInt(R.styleable.LargeTitleBarView_titleGravity, CENTER);
        leftBackBtnVisible = a.getInt(R.styleable.LargeTitleBarView_leftBackVisible, BACK_VISIBLE);

        a.recycle();
    }

    private void initView() {
        // With a null parent the layout root's own layout_ attributes are not applied; addView
        // below attaches it with this RelativeLayout's default params.
        rlInflate = inflate(context, R.layout.large_titlebar_view, null);
        getViewById(rlInflate);

        // The loading image is looked up here rather than in getViewById, so it is set only for
        // the view inflated by initView.
        ivLoading = (ImageView) rlInflate.findViewById(R.id.iv_titleBarView_loading);

        setViewAttr(titleTextView, titleTextColor, titleTextSize);
        setViewAttr(leftTextView, leftTextColor, leftTextSize);
        setViewAttr(rightTextView, rightTextColor, rightTextSize);
        setViewAttr(rightTopBtn, rightTopBtnTextColor, rightTopBtnTextSize);
        contentParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        viewStaus = rlInflate.findViewById(R.id.view_status);

        addView(rlInflate);
    }

    public void getViewById(View rlInflate) {
        rlTitleBarviewContent = (RelativeLayout) rlInflate.findViewById(R.id.rl_titlebarview_content);
        titleTextView = (TextView) rlInflate.findViewById(R.id.tv_titleBar_title);
        subTitleTextView = (TextView) rlInflate.findViewById(R.id.tv_titleBar_subtitle);
        leftTextView = (TextView) rlInflate.findViewById(R.id.tv_titleBarView_left);
        tipTextView = (TextView) rlInflate.findViewById(R.id.tv_tips);

        leftImageView = (ImageView) rlInflate.findViewById(R.id.iv_titleBarView_left);
        tipImageView = (ImageView) rlInflate.findViewById(R.id.iv_tips);

        rightTextView = (TextView) rlInflate.findViewById(R.id.tv_titleBarView_right);
        rightImageView = (ImageView) rlInflate.findViewById(R.id.iv_titleBarView_right);
        rightTopBtn = (TextView) rlInflate.findViewById(R.id.tv_titleBarView_right_btn);
        // Read from the rlInflate field, not the parameter.
        centerTitleImg = (ImageView) this.rlInflate.findViewById(R.id.iv_titlebar_center_img);

        spliteView = rlInflate.findViewById(R.id.view_titleBar_splitLine);

        tipLayout = rlInflate.findViewById(R.id.ll_tips);
        titleLayout = rlInflate.findViewById(R.id.rl_title);
    }
    private void initData() {
        // 启用沉浸式状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 状态栏高度
            isVersion19 = true;
            // The spacer's height is changed in place on its existing params; this runs before the
            // first layout pass, which picks the new height up.
            ViewGroup.LayoutParams layoutParamsStatus = viewStaus.getLayoutParams();
            statusHeight = TransparentStatusBarUtil.getStatusBarPxHeight(context);
            layoutParamsStatus.height = statusHeight;
            viewStaus.setVisibility(VISIBLE);
        }

        // 设置背景
        if (titleBarViewBackground != null) {
            // Applied to the inflated child, not to this view.
            rlInflate.setBackgroundDrawable(titleBarViewBackground);
            LogUtil.i("set titlebar background");
        }

        // Without a background attribute but with a split line requested, this view gets a white
        // background; the split line itself is shown further down under the same two conditions.
        if (titleBarViewBackground == null && isNeedSplitLine) {
            setBackgroundColor(Color.WHITE);
        } else {
            LogUtil.i("titlebar use rootTag background");
        }


        // 中间是文字 （默认XML已引入）
        if (titleText != null) {
            LogUtil.i("center is textView");
            titleTextView.setVisibility(VISIBLE);
            titleTextView.setText(titleText);
        }
        // 中间是文字 （默认XML已引入）
        if (subTitleText != null) {
            LogUtil.i("center is textView");
            titleTextView.setVisibility(VISIBLE);
            subTitleTextView.setText(subTitleText);
        } else {
            subTitleTextView.setVisibility(GONE);
        }

        // Adds one alignment rule to the title container's params; for example titleGravity RIGHT
        // (2) becomes ALIGN_PARENT_RIGHT, while CENTER (1) keeps CENTER_HORIZONTAL.
        RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
        int rule = RelativeLayout.CENTER_HORIZONTAL;
        switch (titleGravity) {
            case LEFT:
                rule = RelativeLayout.ALIGN_PARENT_LEFT;
                break;
            case RIGHT:
                rule = RelativeLayout.ALIGN_PARENT_RIGHT;
                break;
            default:
                break;
        }
        contentParams.addRule(rule);
        titleLayout.setLayoutParams(contentParams);


        // 左边是图片 （图片的id等在XML里定义 这里只需要引入）
        if (leftIvDrawable != null) {
            LogUtil.i("left is imageView");
            leftImageView.setVisibility(VISIBLE);
            leftImageView.setImageDrawable(leftIvDrawable);
        }

        // 左边是文字 （默认XML已引入）
        if (leftText != null) {
            LogUtil.i("left is textView");
            leftTextView.setVisibility(VISIBLE);
            leftTextView.setText(leftText);
        }

        // 当设置了左边图片和左边的文字，以左边的图片为默认
        if (leftIvDrawable != null && leftText != null) {
            leftTextView.setVisibility(GONE);
            leftImageView.setVisibility(VISIBLE);
        }

        // 右边是图片 （图片的id等在XML里定义 这里只需要引入）
        if (rightIvDrawable != null) {
            LogUtil.i("right is imageView");
            rightImageView.setVisibility(VISIBLE);
            rightImageView.setImageDrawable(rightIvDrawable);
        }
        // 右边是文字（默认XML已引入）
        if (rightText != null) {
            LogUtil.i("right is textView");
            rightTextView.setVisibility(VISIBLE);
            rightTextView.setText(rightText);
        }

        // 当设置了右边图片和右边的文字，显示右边的图片
        if (rightIvDrawable != null && rightText != null) {
            rightTextView.setVisibility(GONE);
            rightImageView.setVisibility(VISIBLE);
        }

        // 右上角是文字（默认XML已引入）
        if (rightTopBtnText != null) {
            LogUtil.i("right top button is textView");
            rightTopBtn.setVisibility(VISIBLE);
            rightTopBtn.setText(rightTopBtnText);
        }

        // TitleBar下的Tips
        if (TextUtils.isEmpty(tipText)) {
            tipTextView.setVisibility(GONE);
        } else {
            tipTextView.setVisibility(VISIBLE);
            tipTextView.setText(tipText);
        }
        if (null == tipDrawable) {
            tipImageView.setVisibility(GONE);
        } else {
            tipImageView.setVisibility(VISIBLE);
            tipImageView.setImageDrawable(tipDrawable);
        }

        if (titleBarViewBackground == null && isNeedSplitLine && spliteView != null) {
            LogUtil.i("buttom have splite");
            spliteView.setVisibility(VISIBLE);
        }

        if (statusDrawable != null) {
            viewStaus.setBackgroundDrawable(statusDrawable);
        }

        // With the default BACK_VISIBLE the left image view is shown even when no
        // leftImageViewDrawable was given, and even after the image-over-text choice above.
        if (leftBackBtnVisible == BACK_GONE && leftImageView != null) {
            leftImageView.setVisibility(GONE);
        } else if(leftBackBtnVisible == BACK_VISIBLE && leftImageView != null){
            leftImageView.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Wrap content yields titlebar_height plus statusHeight under AT_MOST, e.g. 144 px + 72 px
        // = 216 px; an exact height gets statusHeight added, so a 150 px request measures 222 px;
        // UNSPECIFIED passes the incoming spec through unchanged.
        int specMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        // Measure Height
        if (specMode == MeasureSpec.AT_MOST) {
            // Wrap Content
            if (isVersion19) {
                int titleBarHeight = getResources().getDimensionPixelOffset(R.dimen.titlebar_height);
                height = titleBarHeight + statusHeight;
            } else {
                height = getResources().getDimensionPixelOffset(R.dimen.titlebar_height);
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
            LogUtil.i("at_most");

        } else if (specMode == MeasureSpec.EXACTLY) {
            // Exactly
            if (isVersion19) {
                height = height + statusHeight;
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    // 设置TextView的属性
    private void setViewAttr(TextView textView, ColorStateList color, float textSize) {
        if (color == null) {
            color = getResources().getColorStateList(R.color.color_titlebar_text_black);
        }
        textView.setTextColor(color);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * Used for the title, whose int color always has a default from initAttr.
     */
    private void setViewAttr(TextView textView, int color, float textSize) {
        textView.setTextColor(color);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * 左上角Back Button
     */
    public void setLeftBackBtnVisible(int visible) {
        // Takes View visibility values (VISIBLE, INVISIBLE, GONE) straight through to
        // setVisibility, not BACK_GONE or BACK_VISIBLE.
        if (leftImageView != null) {
            leftImageView.setVisibility(visible);
        }
    }

    /**
     * 右上角按钮 Button
     */
    public void setRightTopBtnVisible(int visible) {
        if (rightTopBtn != null) {
            rightTopBtn.setVisibility(visible);
        }
    }

    /**
     * 设置左边监听
     */
    public void setLeftOnClickListener(OnClickListener onClickListener) {
        // The same listener goes on both the left text and the left image, so it fires whichever
        // of them is shown.
        if (leftTextView != null) {
            leftTextView.setOnClickListener(onClickListener);
        }
        if (leftImageView != null) {
            leftImageView.setOnClickListener(onClickListener);
        }
    }

    /**
     * 设置右边监听
     */
    public void setRightOnClickListener(OnClickListener onClickListener) {
        if (rightTextView != null) {
            rightTextView.setOnClickListener(onClickListener);
        }
        if (rightImageView != null) {
            rightImageView.setOnClickListener(onClickListener);
        }
    }

    /**
     * 设置右上角按钮点击监听
     */
    public void setRightTopBtnOnClickListener(OnClickListener onClickListener) {
        if (rightTopBtn != null) {
            rightTopBtn.setOnClickListener(onClickListener);
        }
    }

    /**
     * 设置中间文字
     */
    public void setTitleBarViewTitle(CharSequence title) {
        if (titleTextView != null) {
            titleTextView.setVisibility(VISIBLE);
            titleTextView.setText(title);
        }
    }

    /**
     * 设置小标题
     */
    public void setSubtitle(CharSequence subtitle) {
        if (subTitleTextView != null) {
            subTitleTextView.setVisibility(VISIBLE);
            subTitleTextView.setText(subtitle);
        }
    }

    public void setClickableSubtitle(CharSequence subtitle) {
        if (subTitleTextView != null) {
            subTitleTextView.setVisibility(VISIBLE);
            subTitleTextView.setText(subtitle);
            // LinkMovementMethod lets ClickableSpan parts of the subtitle react to taps.
            subTitleTextView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    public void setTips(CharSequence tips) {
        if (tipTextView != null) {
            tipTextView.setVisibility(VISIBLE);
            tipTextView.setText(tips);
        }
    }


    /**
     * 设置中间的文字
     */
    public void setTitleBarViewTitle(int resId) {
        if (titleTextView != null) {
            titleTextView.setVisibility(VISIBLE);
            titleTextView.setText(resId);
        }
    }

    /**
     * 设置小标题
     */
    public void setSubtitle(int resId) {
        if (subTitleTextView != null) {
            subTitleTextView.setVisibility(VISIBLE);
            subTitleTextView.setText(resId);
        }
    }

    /**
     * 设置提示图标，resId不大于0时隐藏
     */
    public void setTipIconRes(int resId) {
        if (tipImageView != null) {
            // A resId of 0 or below hides the icon instead of loading a resource.
            if (resId > 0) {
                tipImageView.setVisibility(VISIBLE);
                tipImageView.setImageResource(resId);
            } else {
                tipImageView.setVisibility(GONE);
            }
        }
    }

    /**
     * 设置顶部标题栏背景
     */
    public void setTitleBarViewBackground(int color) {
        // The split line can only have been shown when no background attribute was set, so only
        // then is it hidden; the color goes on this view, behind any attribute drawable on the
        // inflated child.
        if (titleBarViewBackground == null) {
            spliteView.setVisibility(GONE);
        }
        setBackgroundColor(color);
    }

    /**
     * 设置顶部标题栏背景
     */
    public void setTitleBarViewBackground(Drawable background) {
        if (titleBarViewBackground == null) {
            spliteView.setVisibility(GONE);
        }
        // A null background leaves the current background in place; the split line is still
        // hidden.
        if (background != null) {
            setBackgroundDrawable(background);
        }
    }

    /**
     * 设置左边文字
     */
    public void setLeftTextViewText(CharSequence leftText) {
        if (leftTextView != null) {
            // The text is made visible only on the first call and only when no leftText attribute
            // was given; later calls keep the current visibility, so a hide done through
            // setLeftTvVisibleOrInvisible(false) is not undone.
            if (!isFirstSetLeftText && this.leftText == null) {
                isFirstSetLeftText = true;
                setLeftTvVisibleOrInvisible(true);
            }
            leftTextView.setText(leftText);
        }
    }

    /**
     * 设置左边文字
     */
    public void setLeftTextViewText(int leftTextResId) {
        if (leftTextView != null) {
            if (!isFirstSetLeftText && this.leftText == null) {
                isFirstSetLeftText = true;
                setLeftTvVisibleOrInvisible(true);
            }
            leftTextView.setText(leftTextResId);
        }
    }

    /**
     * 设置右边文字
     */
    public void setRightTextViewText(CharSequence rightText) {
        if (rightTextView != null) {
            // Same first-call rule as the left text, keyed on the rightText attribute and
            // isFirstSetRightText.
            if (!isFirstSetRightText && this.rightText == null) {
                isFirstSetRightText = true;
                setRightTvVisibleOrInvisible(true);
            }
            rightTextView.setText(rightText);
        }
    }

    /**
     * 设置右边文字
     */
    public void setRightTextViewText(int resId) {
        if (rightTextView != null) {
            if (!isFirstSetRightText && this.rightText == null) {
                isFirstSetRightText = true;
                setRightTvVisibleOrInvisible(true);
            }
            rightTextView.setText(resId);
        }
    }

    /**
     * 设置右边图标
     */
    public void setRightIvDrawable(int resId) {
        if (rightImageView != null) {
            // Shows the icon on the first call only when no rightImageViewDrawable attribute was
            // given; later calls only swap the image.
            if (!isFirstSetRightIv && this.rightIvDrawable == null) {
                isFirstSetRightIv = true;
                rightImageView.setVisibility(VISIBLE);
            }
            rightImageView.setImageResource(resId);
        }
    }

    /**
     * 设置左边按钮是否可用
     */
    public void setLeftTextViewEnable(boolean isEnable) {
        if (leftTextView != null) {
            leftTextView.setEnabled(isEnable);
        }
    }

    /**
     * 设置右边按钮是否可用
     */
    public void setRightTextViewEnable(boolean isEnable) {
        if (rightTextView != null) {
            rightTextView.setEnabled(isEnable);
        }
    }

    /**
     * 设置左边文字是否可见
     */
    public void setLeftTvVisibleOrInvisible(boolean flag) {
        if (leftTextView != null) {
            if (flag) {
                leftTextView.setVisibility(View.VISIBLE);
            } else {
                leftTextView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置左边图片是否可见
     */
    public void setLeftIvVisibleOrInvisible(boolean flag) {
        if (leftImageView != null) {
            if (flag) {
                leftImageView.setVisibility(View.VISIBLE);
            } else {
                leftImageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置右边文字是否可见
     */
    public void setRightTvVisibleOrInvisible(boolean flag) {
        if (rightTextView != null) {
            if (flag) {
                rightTextView.setVisibility(View.VISIBLE);
            } else {
                rightTextView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置右边图片是否可见
     */
    public void setRightIvVisibleOrInvisible(boolean flag) {
        if (rightImageView != null) {
            if (flag) {
                rightImageView.setVisibility(View.VISIBLE);
            } else {
                rightImageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置右边图标的透明度
     */
    public void setRightIvAlpha(float alpha) {
        if (rightImageView != null) {
            rightImageView.setAlpha(alpha);
        }
    }

    public void setTitleTvTextColor(int color){
        if (titleTextView != null) {
            titleTextView.setTextColor(color);
        }
    }

    public void setTitleTvTextColor(ColorStateList color){
        if (titleTextView != null) {
            titleTextView.setTextColor(color);
        }
    }

    public void setLeftTvTextColor(int color) {
        if (leftTextView != null) {
            leftTextView.setTextColor(color);
        }
    }

    public void setLeftTvTextColor(ColorStateList color) {
        if (leftTextView != null) {
            leftTextView.setTextColor(color);
        }
    }

    public void setLeftIvDrawable(int resId) {
        if (leftImageView != null) {
            leftImageView.setImageResource(resId);
        }
    }

    public void setRightTvTextColor(int color) {
        if (rightTextView != null) {
            rightTextView.setTextColor(color);
        }
    }

    public void setRightTvTextColor(ColorStateList color) {
        if (rightTextView != null) {
            rightTextView.setTextColor(color);
        }
    }

    /**
     * @return 是否是白色背景（未设置标题栏背景）
     */
    public boolean isWhiteBackground() {
        // Reflects only the background attribute; runtime background setters do not change the
        // result.
        return titleBarViewBackground == null;
    }

    public void setTitleBarViewContentVisibleOrInvisible(boolean isVisible) {
        if (isVisible) {
            rlTitleBarviewContent.setVisibility(View.VISIBLE);
            // Showing the content also shows the split line, whether or not isNeedSplitLine was
            // set.
            spliteView.setVisibility(VISIBLE);
        } else {
            rlTitleBarviewContent.setVisibility(View.GONE);
            spliteView.setVisibility(GONE);
        }
    }

    /**
     * 开始titlebar的loading动画
     */
    public void startLoadingAnimation() {
        // Frame resource ids come from getAnimationImageRes; starting is skipped while the
        // animation is already running, so repeated calls do not restart it.
        if (mLoadingAnimation == null) {
            mLoadingAnimation = new FrameAnimation(ivLoading, getAnimationImageRes(), 100, true);
        }
        if (!mLoadingAnimation.isRunning()) {
            mLoadingAnimation.startFrameAnimation();
        }
        ivLoading.setVisibility(View.VISIBLE);
    }

    /**
     * 停止titlebar的loading动画
     */
    public void stopLoadingAnimation() {
        // The animation instance is kept, so a later start reuses it instead of rebuilding it.
        ivLoading.setVisibility(View.GONE);
        if (mLoadingAnimation != null) {
            mLoadingAnimation.stopFrameAnimation();
            ivLoading.clearAnimation();
        }
    }

    /**
     * 获取titlebar的loading动画是否正在播放
     */
    public boolean getStateLoadingAnimation() {
        if (mLoadingAnimation != null) {
            return mLoadingAnimation.isRunning();
        }
        return false;
    }

    /**
     * recycle loading动画
     */
    public void recycleLoadingAnimation() {
        ivLoading.setVisibility(View.GONE);
        if (mLoadingAnimation != null) {
            mLoadingAnimation.stopFrameAnimation();
        }
        // Dropping the instance makes the next startLoadingAnimation build a new one from the
        // resource array.
        mLoadingAnimation = null;
    }

    private int[] getAnimationImageRes() {
        TypedArray ta = getResources().obtainTypedArray(R.array.array_ic_titleBar_loading);
        int len = ta.length();
        int[] resIds = new int[len];
        for (int i = 0; i < len; i++) {
            // Entries that are not resource references come back as -1; the typed array is
            // recycled once all ids are copied.
            resIds[i] = ta.getResourceId(i, -1);
        }
        ta.recycle();
        return resIds;
    }

    public ImageView getCenterTitleImg() {
        return centerTitleImg;
    }

    /**
     * 设置输入框的监听事件
     */
    public void setSearchEditTextWatcher(SearchEditTextView.SearchEditTextWatcher searchEditTextWatcher) {
        searchEditTextView.setSearchEditTextWatcher(searchEditTextWatcher);
    }

    /**
     * 返回输入框的字符串
     *
     * @return 返回输入框字符串
     */
    public String getSearchEditText() {
        return searchEditTextView.getText().toString().trim();
    }

    /**
     * Returning true consumes every touch that reaches the bar itself; children with their own
     * click listeners still receive theirs first.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 禁止穿透标题栏
        return true;
    }

}
