/*
 * Builds an app title bar from one of six layouts, chosen by the titleBar_type attribute (default
 * 1), with optional left and right text or icons, a centered title, message badges, a loading
 * frame animation, a header image with a rotatable tips badge, a search field and a status-bar
 * spacer. Construction runs in a fixed order: initAttr copies every styled attribute into fields,
 * initView inflates the layout for the chosen type and caches its child views, initData pushes the
 * attribute values into those views, and setTitleContentWidth schedules the title centering. Each
 * layout holds a different subset of views, so many cached fields stay null for some styles, and
 * most public setters check for null and then do nothing. Many setters that change the side areas
 * call setTitleContentWidth again; after layout, it resizes the middle area so the title stays
 * centered on the screen. onMeasure adds the status-bar height on SDK 19 and above so the status
 * spacer fits above the bar content.
 */
package com.brirevan.common.widget.titlebarview;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;

import com.brirevan.common.R;
import com.brirevan.log.LogUtil;
import com.brirevan.widget.common.readremind.ReadRemindView;
import com.brirevan.widget.phone.utils.ScreenUtil;
import com.brirevan.widget.phone.view.CircleImageView;

public class TitleBarView extends RelativeLayout {

    private static final String TAG = "TitleBarView";

    /**
     * Kept for inflation, for status-bar height lookup and for setTitleTextMaxWidth, which casts
     * it to Activity.
     */
    private Context context;
    /**
     * Root of the layout inflated for the current style. It is added as a child of this bar at the
     * end of initView, and all child lookups read from it.
     */
    private View rlInflate;
    /**
     * Match-parent width and wrap-content height params. setTitleBarViewContentVisibleOrInvisible
     * applies them to the bar when the content is hidden.
     */
    private RelativeLayout.LayoutParams contentParams;
    private ImageView loadingImageView;
    /**
     * 标题栏左边View的宽度
     */
    private int leftWidth = 0;
    /**
     * 标题栏右边的View的宽度
     */
    private int rightWidth = 0;

    private Drawable titleBarViewBackground; // TitleBarView的背景
    private String titleText; // 中间标题
    private float titleTextSize; // 中间标题字体大小
    private int titleTextColor; // 中间标题字体颜色
    private Drawable rightIvDrawable; // 右边ImageView的Drawable
    private String rightIvDesc; // 右边ImageView的contentDescription
    private Drawable leftIvDrawable; // 左边ImageView的Drawable

    private String leftText; // 左边文本
    private float leftTextSize; // 左边文本字体大小
    private ColorStateList leftTextColor; // 左边文本字体颜色

    private String rightText; // 右边文本
    private float rightTextSize; // 右边文本字体大小
    private ColorStateList rightTextColor; // 右边文本字体颜色

    private boolean isNeedSplitLine;        // 是否需要分割线

    private int splitColor;           // 分割线颜色
    private Drawable statusDrawable;    //状态栏上的颜色

    private Drawable headerIvDrawable;  //联系人头像的drawable
    private Drawable tipsIvDrawable;     //角标的drawable

    private ImageView rightImageView;
    private ImageView leftImageView;
    private MessageView rightMessageView;
    private MessageView leftMessageView;
    private AppCompatTextView rightTextView;
    private AppCompatTextView leftTextView;
    private TextView titleTextView;         // 标题的TextView
    private boolean isFirstSetLeftText;  // 是否是第一次设置LeftText
    /**
     * Same role as isFirstSetLeftText, for the right text and the right icon. Once a flag is true,
     * later setter calls no longer force that view visible.
     */
    private boolean isFirstSetRightText;
    private boolean isFirstSetRightIv;

    private RelativeLayout rlTitleBarviewContent;
    private SearchEditTextView searchEditTextView;
    private RelativeLayout rlTitleContent;  //title的内容
    private RelativeLayout rlLeftContent;   //左边控件的内容
    private RelativeLayout rlRightContent;  //右边控件的内容
    private RelativeLayout rlRoot;
    private ReadRemindView rightReadRemindView;

    private boolean isVersion19; //是否是4.4 以上的版本
    /**
     * Pixel height added to the measured height in onMeasure and used to size viewStaus. It stays
     * 0 below SDK 19, where isVersion19 is also false.
     */
    private int statusHeight;   //4.4以上的版本状态栏的高度
    private View viewStaus;
    private View spliteView;
    private CircleImageView headerImageView;
    private ImageView titleTipsImageView;
    /**
     * Created lazily in startLoadingAnimation and set back to null by recycleLoadingAnimation, so
     * the next start rebuilds it.
     */
    private FrameAnimation mLoadingAnimation;
    private ImageView centerTitleImg;//中间的ImageView，与titleTextView并存

    private ObjectAnimator tipRotationAnimation;//角标的旋转动画
    /**
     * Raw titleBar_type value. It selects the layout in initView and must equal one of the STYLE
     * constants below.
     */
    private int type;

    /**
     * These values must match the integers the titleBar_type attribute can take. Styles 1 and 5
     * get full left, middle and right views, 2 gets a search field, 3 adds a header image and tips
     * badge, and 4 and 6 have no middle title.
     */
    private final int STYLE_DEFAULT = 1;     //默认样式
    private final int STYLE_SEARCH = 2;
    private final int STYLE_HAVE_HEADER_TIPS = 3;
    private final int STYLE_NO_TITLE = 4;//不需要中间栏目
    private final int STYLE_FIND = 5;
    private final int STYLE_NO_TITLE_AND_RIGHT_ICON = 6;//不需要中间栏目，右边无icon

    public TitleBarView(Context context) {
        this(context, null);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The order matters: type must be read before initView can pick a layout, views must be cached
     * before initData writes into them, and centering runs last, once the side contents are set.
     */
    public TitleBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // attrs may be null when the one-argument constructor is used, in which case every read
        // below falls back to its default.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.TitleBarView);
        initAttr(attributes);
        initView();
        initData();
        setTitleContentWidth();
    }

    /**
     * Every getDimension call returns pixels, which is why the sizes are later applied with
     * COMPLEX_UNIT_PX.
     */
    private void initAttr(TypedArray attributes) {
        titleBarViewBackground = attributes.getDrawable(R.styleable.TitleBarView_titleBarViewBackground);

        titleText = attributes.getString(R.styleable.TitleBarView_titleText);
        // If the attribute is absent, the 17sp dimension resource is used, already converted to
        // pixels for this display.
        titleTextSize = attributes.getDimension(R.styleable.TitleBarView_titleTextSize,
                getResources().getDimension(R.dimen.text_size_17sp));
        titleTextColor = attributes.getColor(R.styleable.TitleBarView_titleTextColor,
                getResources().getColor(R.color.blank));

        rightIvDesc = attributes.getString(R.styleable.TitleBarView_rightImageViewDesc);
        leftIvDrawable = attributes.getDrawable(R.styleable.TitleBarView_leftImageViewDrawable);

        leftText = attributes.getString(R.styleable.TitleBarView_leftText);
        leftTextSize = attributes.getDimension(R.styleable.TitleBarView_leftTextSize,
                getResources().getDimension(R.dimen.text_size_15sp));
        // Stays null if the attribute is absent; setViewAttr then substitutes the default color
        // state list.
        leftTextColor = attributes.getColorStateList(R.styleable.TitleBarView_leftTextColor);

        rightText = attributes.getString(R.styleable.TitleBarView_rightText);
        rightTextSize = attributes.getDimension(R.styleable.TitleBarView_rightTextSize,
                getResources().getDimension(R.dimen.text_size_15sp));
        rightTextColor = attributes.getColorStateList(R.styleable.TitleBarView_rightTextColor);
        rightIvDrawable = attributes.getDrawable(R.styleable.TitleBarView_rightImageViewDrawable);

        // The split line is wanted unless the XML turns it off.
        isNeedSplitLine = attributes.getBoolean(R.styleable.TitleBarView_isNeedSplitLine, true);
        statusDrawable = attributes.getDrawable(R.styleable.TitleBarView_statusDrawable);

        // A missing attribute gives 1, which is STYLE_DEFAULT.
        type = attributes.getInteger(R.styleable.TitleBarView_titleBar_type, 1);
        LogUtil.i("TitleBarType = " + type + "LeftText = " + leftText + "LeftTextSize = " + leftTextSize);

        headerIvDrawable = attributes.getDrawable(R.styleable.TitleBarView_headerImageViewDrawable);
        tipsIvDrawable = attributes.getDrawable(R.styleable.TitleBarView_tipsImageViewDrawable);

        // Recycled only after the last read; the TypedArray must not be touched afterwards.
        attributes.recycle();
    }

    /**
     * type must match one of the six cases, because the lines after the switch read and attach
     * rlInflate.
     */
    private void initView() {
        switch (type) {
            case STYLE_DEFAULT:
                // Inflated with no parent, so the returned root stays unattached until addView at
                // the end of this method.
                rlInflate = inflate(context,
                        R.layout.view_titlebar, null);
                //进行UI的获取
                getViewById(rlInflate);
                loadingImageView = (ImageView) rlInflate.
                    findViewById(R.id.iv_titleBarView_loading);
                //属性设置
                setViewAttr(rightImageView, rightIvDesc);
                // Applies the attribute color and pixel size to the title. The right-icon
                // description was set just above.
                setViewAttr(titleTextView, titleTextColor, titleTextSize);
                setViewAttr(leftTextView, leftTextColor, leftTextSize);
                setViewAttr(rightTextView, rightTextColor, rightTextSize);
                //中间标题过长时按屏幕宽度限制最大宽度
                setTitleTextMaxWidth();

                //如果将整个titleBar隐藏需要设置布局参数
                contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

                // The container that setTitleBarViewContentVisibleOrInvisible shows or hides.
                rlTitleBarviewContent = (RelativeLayout) rlInflate.findViewById(R.id.rl_titlebarview_content);
                contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
                break;

            case STYLE_SEARCH:
                // Only the search field and content container are cached here. The side and title
                // fields stay null, so their setters do nothing in this style.
                rlInflate = inflate(context, R.layout.titlebar_view_search_et, null);
                searchEditTextView = (SearchEditTextView) rlInflate.findViewById(R.id.set_titleBar_et);
                rlTitleBarviewContent = (RelativeLayout) rlInflate.findViewById(R.id.rl_titlebarview_content);
                break;

            case STYLE_HAVE_HEADER_TIPS:
                // Caches the side views like the default style but applies no text colors or
                // sizes, so the layout's own text styling remains.
                rlInflate = inflate(context, R.layout.titlebar_view_select, null);
                getViewById(rlInflate);

                setViewAttr(rightImageView, rightIvDesc);
                headerImageView = (CircleImageView) rlInflate.findViewById(R.id.civ_titleBarView_header);
                titleTipsImageView = (ImageView) rlInflate.findViewById(R.id.iv_titleBarView_read_tips);
                rlTitleBarviewContent = (RelativeLayout) rlInflate.findViewById(R.id.rl_titlebarview_content);

                // Stored but not read anywhere else in this class.
                rlRoot = (RelativeLayout) rlInflate.findViewById(R.id.rl_titlebarview);
                break;

            case STYLE_NO_TITLE:
                // Caches only the loading image, the left text and the right message view.
                // leftImageView, titleTextView and rlTitleContent stay null, so centering exits
                // early.
                rlInflate = inflate(context, R.layout.titlebar_view_no_title, null);
                //loading
                loadingImageView = (ImageView) rlInflate.findViewById(R.id.iv_titleBarView_loading);
                //左边按钮
                leftTextView = (AppCompatTextView) rlInflate.findViewById(R.id.tv_titleBarView_left);
                setViewAttr(leftTextView, leftTextColor, leftTextSize);
                //右边按钮
                rightMessageView = (MessageView) rlInflate.findViewById(R.id.mv_right_msg_circle);
                break;

            case STYLE_FIND:
                rlInflate = inflate(context, R.layout.titlebar_view_find, null);

                //进行UI的获取
                getViewById(rlInflate);
                //loading
                loadingImageView = (ImageView) rlInflate.findViewById(R.id.iv_titleBarView_loading);
                //属性设置
                setViewAttr(rightImageView, rightIvDesc);
                setViewAttr(titleTextView, titleTextColor, titleTextSize);
                setViewAttr(leftTextView, leftTextColor, leftTextSize);
                setViewAttr(rightTextView, rightTextColor, rightTextSize);

                //如果将整个titleBar隐藏需要设置布局参数
                contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

                rlTitleBarviewContent = (RelativeLayout) rlInflate.findViewById(R.id.rl_titlebarview_content);
                contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
                break;
               case STYLE_NO_TITLE_AND_RIGHT_ICON:
                   // Uses the same layout as STYLE_NO_TITLE but never caches rightMessageView, so
                   // the right-message methods log a warning and return.
                   rlInflate = inflate(context, R.layout.titlebar_view_no_title, null);
                   //loading
                   loadingImageView = (ImageView) rlInflate.findViewById(R.id.iv_titleBarView_loading);
                   //左边按钮
                   leftTextView = (AppCompatTextView) rlInflate.findViewById(R.id.tv_titleBarView_left);
                   setViewAttr(leftTextView, leftTextColor, leftTextSize);
                   break;


        }

        // Read for every style; initData resizes it and may give it a background, so each layout
        // must contain view_status.
        viewStaus = rlInflate.findViewById(R.id.view_status);
        addView(rlInflate);
    }



    /**
     * 把指定单位的尺寸转换为像素
     * @param unit
     * @param size
     * @return
     */
    private int getPixels(int unit, float size) {
        // Uses the system display metrics rather than the app context's. For example, 120 dip at a
        // density of 3.0 gives 360 px.
        Resources r = Resources.getSystem();
        return (int)TypedValue.applyDimension(unit, size, r.getDisplayMetrics());
    }


    /**
     * Called only for STYLE_DEFAULT, and requires context to be an Activity because of the cast
     * below.
     */
    private void setTitleTextMaxWidth() {
        DisplayMetrics outMetrics = new DisplayMetrics();
        WindowManager wm = ((Activity)context).getWindowManager();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        //根据屏幕大小进行MaxWidth设置
        titleTextView.setMaxWidth(width - (getPixels(TypedValue.COMPLEX_UNIT_DIP, 120)));
        LogUtil.d(TAG, "width:" + width + "MaxWidth:" + titleTextView.getMaxWidth());
    }


    /**
     * 获取左右中的View
     *
     * @param rootView 根布局
     */
     public void getViewById(View rootView) {
        // findViewById returns null for ids the inflated layout lacks, leaving the matching field
        // null. This is why later code checks each view before using it.
        titleTextView = (TextView) rootView.findViewById(R.id.tv_titleBar_title);
        leftTextView = (AppCompatTextView) rootView.findViewById(R.id.tv_titleBarView_left);
        leftImageView = (ImageView) rootView.findViewById(R.id.iv_titleBarView_left);
        leftMessageView= (MessageView) rootView.findViewById(R.id.mv_left_msg_circle);
        rightTextView = (AppCompatTextView) rootView.findViewById(R.id.tv_titleBarView_right);
        rightImageView = (ImageView) rootView.findViewById(R.id.iv_titleBarView_right);
        centerTitleImg = (ImageView) rlInflate.findViewById(R.id.iv_titlebar_center_img);
        spliteView = rootView.findViewById(R.id.view_titleBar_splitLine);
        rlTitleContent = (RelativeLayout) rlInflate.findViewById(R.id.rl_titleBarView_middle);
        rlLeftContent = (RelativeLayout) rlInflate.findViewById(R.id.rl_titleBarView_left);
        rlRightContent = (RelativeLayout) rlInflate.findViewById(R.id.rl_titleBarView_right);
        rightReadRemindView = (ReadRemindView) rlInflate.findViewById(R.id.right_read_remind);
    }

    /**
     * 根据属性设置控件
     */
     private void initData() {
        // From SDK 19 on, the spacer view is shown at status-bar height, and isVersion19 makes
        // onMeasure add the same height.
        if (Build.VERSION.SDK_INT >= 19) {
            //如果大于4.4 设置状态栏高度
            isVersion19 = true;
            // Changing the params object in place is enough here, because it takes effect at the
            // first layout pass.
            ViewGroup.LayoutParams layoutParams = viewStaus.getLayoutParams();
            statusHeight = TransparentStatusBarUtil.getStatusBarPxHeight(context);
            layoutParams.height = statusHeight;
            viewStaus.setVisibility(VISIBLE);
        }
        // An XML background always replaces the bar's background.
        if (titleBarViewBackground != null) {
            setBackgroundDrawable(titleBarViewBackground);
            LogUtil.i("set titlebar background");
        }
        // With no XML background and the split line wanted, the bar becomes plain white. Otherwise
        // it keeps whatever background the bar already had.
        if (titleBarViewBackground == null && isNeedSplitLine) {
            setBackgroundColor(Color.WHITE);
        } else {
            LogUtil.i("titlebar use rootTag background");
        }
        // The title view is shown only when the XML gives text. Otherwise it keeps the visibility
        // its layout declares.
        if (titleText != null) {
            LogUtil.i("center is textView");
            titleTextView.setVisibility(VISIBLE);
            titleTextView.setText(titleText);
        }
        if (leftIvDrawable != null) {
            LogUtil.i("left is imageView");
            leftImageView.setVisibility(VISIBLE);
            leftImageView.setImageDrawable(leftIvDrawable);
        }
        if (leftText != null) {
            LogUtil.i("left is textView");
            leftTextView.setVisibility(VISIBLE);
            leftTextView.setText(leftText);
        }
        // When both a left icon and left text are given, the icon wins and the text is hidden,
        // even though the text was already set.
        if (leftIvDrawable != null && leftText != null) {
            leftTextView.setVisibility(View.GONE);
            leftImageView.setVisibility(VISIBLE);
        }
        if (rightIvDrawable != null) {
            LogUtil.i("right is imageView");
            rightImageView.setVisibility(VISIBLE);
            rightImageView.setImageDrawable(rightIvDrawable);
        }
        if (rightText != null) {
            LogUtil.i("right is textView");
            rightTextView.setVisibility(VISIBLE);
            rightTextView.setText(rightText);
        }
        // Same rule on the right: a right icon given together with right text hides the text.
        if (rightIvDrawable != null && rightText != null) {
            rightTextView.setVisibility(View.GONE);
            rightImageView.setVisibility(VISIBLE);
        }
        // The split line is shown under the same condition as the white background. In styles
        // without the line, spliteView is null and this is skipped.
        if (titleBarViewBackground == null && isNeedSplitLine
                && spliteView != null) {
            LogUtil.i("buttom have splite");
            spliteView.setVisibility(VISIBLE);
        }
        // Colors the status spacer; without this attribute the spacer keeps its layout background.
        if (statusDrawable != null) {
            viewStaus.setBackgroundDrawable(statusDrawable);
        }
        // headerImageView and titleTipsImageView exist only in STYLE_HAVE_HEADER_TIPS, hence the
        // extra null checks.
        if (headerIvDrawable != null && headerImageView != null) {
            headerImageView.setImageDrawable(headerIvDrawable);
        }
        if (tipsIvDrawable != null && titleTipsImageView != null) {
            titleTipsImageView.setImageDrawable(tipsIvDrawable);
        }
    }

    /**
     * 设置标题栏动态能变化的部分
     * 比如：左中右的方位，还有字体大小。
     * 当保证内容恰好占据屏幕的时候
     */
    private void setTitleContentWidth() {
        // The styles without a middle container (search, no-title) have nothing to center.
        if (rlTitleContent == null)
         return;
        // post defers the measurement until after layout, since getWidth is 0 before then. Side
        // content must therefore be set before this runnable runs.
        if (rlLeftContent != null) {
           // rlLeftContent.post  要在这个runnable执行之前添加好数据才能获得到左边的宽度
            // 比如leftImageview 设置了id，或者leftText
           rlLeftContent.post(new Runnable() {
               @Override
                public void run() {
                  // Read inside the runnable so it sees widths after the latest layout pass,
                  // including views just made visible or gone.
                  leftWidth = rlLeftContent.getWidth();
                   if (rlTitleContent != null) {
                       //rightWidth为0，这个是有可能的
                       rightWidth = rlRightContent.getWidth();
                    }

                   // 根据左右两个中的最大宽度，来进行标题栏的屏幕居中
                  int maxSide = Math.max(leftWidth, rightWidth);
                   // Reserves the wider side on both edges so the title is centered on the screen.
                   // For example, a 1080 px screen with left 150 and right 100 gives maxSide 150
                   // and a title width of 1080 - 300 = 780 px.
                   int titleWidth = ScreenUtil.getPxWidth(getContext()) - (maxSide * 2);

                   // Setting the params again requests a new layout with the middle container at
                   // the computed width.
                   ViewGroup.LayoutParams titleTextLP = rlTitleContent.getLayoutParams();
                   titleTextLP.width = titleWidth;
                   rlTitleContent.setLayoutParams(titleTextLP);
                   postInvalidate();
                }
            });
        }
    }

    //测量时在标题栏高度上加上状态栏的高度
     @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int specModeH;
        int specSizeH;

        // getDefaultSize returns the spec size for AT_MOST and EXACTLY. Only the UNSPECIFIED case
        // below keeps the suggested minimum.
        int suggestedMinimumHeight = getSuggestedMinimumHeight();
        int height = getDefaultSize(suggestedMinimumHeight, heightMeasureSpec);

        specModeH = MeasureSpec.getMode(heightMeasureSpec);
        specSizeH = height;


        switch (specModeH) {
            // For wrap_content, the parent's limit is replaced by the fixed bar height plus the
            // status height. For example, if titlebar_height resolved to 132 px and the status bar
            // were 72 px, the spec would become AT_MOST 204 px.
            case MeasureSpec.AT_MOST:  // 高设置为wrap_content 时
                specSizeH = isVersion19 ? getResources().getDimensionPixelOffset(R.dimen.titlebar_height) + statusHeight :
                        getResources().getDimensionPixelOffset(R.dimen.titlebar_height);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(specSizeH, MeasureSpec.AT_MOST);
                LogUtil.i("at_most");
                break;
            case MeasureSpec.EXACTLY:
                // An exact height from the layout is extended by the status height, so a 150 px
                // bar with a 72 px status bar measures 222 px. The content keeps its own 150 px
                // below the spacer.
                specSizeH = isVersion19 ? specSizeH + statusHeight : specSizeH;
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(specSizeH, MeasureSpec.EXACTLY);
                break;
            // No status-bar height is added here, so the bar measures to its children.
            case MeasureSpec.UNSPECIFIED:  //不指定时保持原样

                break;
        }
        // The adjusted height spec is passed on, so children are laid out within the enlarged
        // height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 设置控件的属性
     *
     * @param tv               要设置的控件
     * @param textColor      文字的颜色
     * @param textSize  文字的大小
     */
     private void setViewAttr(AppCompatTextView tv, ColorStateList textColor,
        float textSize) {
        // 标题栏字体默认颜色要用 getResources().getColorStateList 去获取，不可以用getColor
        // R.color.xxx 色值配置是列表选择器的形式，getColor是不可以获得配置信息的
        if (textColor == null) {
            textColor = this.getResources().getColorStateList(R.color.color_titlebar_text_black);
        }

        // Auto-size is turned off only for sizes outside the 13sp to 15sp dimension range, so the
        // fixed pixel size set below governs the text. For example, 17sp disables it, while 14sp
        // leaves the layout's auto-size setting in place.
        if (textSize > getResources().getDimension(R.dimen.text_size_15sp)
                || textSize < getResources().getDimension(R.dimen.text_size_13sp)) {
            TextViewCompat.setAutoSizeTextTypeWithDefaults(tv,
                    TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE);
        }

        // Color and size are applied in every case, and the size is given in raw pixels because it
        // came from getDimension.
        tv.setTextColor(textColor);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * 设置控件的属性
     *
     * @param tv               要设置的控件
     * @param textColor      文字的颜色
     * @param textSize  文字的大小
     */
    private void setViewAttr(TextView tv, int textColor, float textSize) {
        // Overload for the title, which takes a single resolved color instead of a state list.
        tv.setTextColor(textColor);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * 设置左边控件的监听
     *
     * @param onClickListener
     */
    public void setLeftOnClickListener(OnClickListener onClickListener) {
        // The same listener goes to both left views, so whichever of them is visible responds.
        if (leftTextView != null) {
            leftTextView.setOnClickListener(onClickListener);
        }
        if (leftImageView != null) {
            leftImageView.setOnClickListener(onClickListener);
        }
    }

    /**
     * 设置右边控件的监听
     *
     * @param onClickListener
     */
    public void setRightOnClickListener(OnClickListener onClickListener) {
        // Same as the left side: the text and icon share one listener.
        if (rightTextView != null) {
            rightTextView.setOnClickListener(onClickListener);
        }
        if (rightImageView != null) {
            rightImageView.setOnClickListener(onClickListener);
        }
    }

    /**
     * 设置右边按钮的监听
     * @param onClickListener
     */
    public void setRightRlOnClickListener(OnClickListener onClickListener) {
        // Makes the whole right container clickable, not just the text or icon inside it.
        if (rlRightContent != null) {
            rlRightContent.setOnClickListener(onClickListener);
        }
    }

    /**
     * 设置中间栏目的内容
     */
    public void setTitleBarViewTitle(CharSequence title) {
        // Forces the title visible even if the XML gave no titleText, then re-centers for the new
        // text.
        if (titleTextView != null) {
            titleTextView.setVisibility(VISIBLE);
            titleTextView.setText(title);
        }
        // Re-centers even when there is no title view; setTitleContentWidth exits early if the
        // middle container is absent.
        setTitleContentWidth();
    }

    /**
     * 设置中间栏目的内容
     */
    public void setTitleBarViewTitle(int title) {
        if (titleTextView != null) {
            titleTextView.setVisibility(VISIBLE);
            titleTextView.setText(title);
        }
        setTitleContentWidth();
    }

    /**
     * 设置右侧为红点的时候的显示与隐藏
     * @param visibility
     */
    public void setReadRemindVisibility(int visibility) {
        // Only layouts that contain right_read_remind have this view.
        if (rightReadRemindView != null) {
            rightReadRemindView.setVisibility(visibility);
        }
    }

    /***********************左上角,右上角的消息提示 begin*******************************/

    /**
     * 显示消息提示控件
     * @param isShow
     */
    public void showLeftMessageView(boolean isShow) {
        if (leftMessageView == null) {
            LogUtil.w("leftImageView==null");
            return;
        }
        // Any value other than true hides the view with GONE, which also frees its space.
        int visible = View.GONE;
        if (isShow) {
            visible = View.VISIBLE;
        }
        leftMessageView.setVisibility(visible);
        // init runs whether the view is being shown or hidden.
        leftMessageView.init();
        // Showing or hiding the badge can change the left area's width, so the title is
        // re-centered.
        setTitleContentWidth();
    }

    /**
     * rightMessageView is assigned only for STYLE_NO_TITLE. In other styles this logs a warning
     * and returns.
     */
    public void showRightMessageView(boolean isShow) {
        if (rightMessageView == null) {
            LogUtil.w("rightImageView==null");
            return;
        }
        int visible = View.GONE;
        if (isShow) {
            visible = View.VISIBLE;
        }
        rightMessageView.setVisibility(visible);
        rightMessageView.init();
        setTitleContentWidth();
    }

    /**
     * 初始化消息提示
     */
    public void initLeftMessageView() {
        if (leftMessageView == null) {
            LogUtil.w("leftImageView==null");
            return;
        }
        // Delegates to MessageView's default-status setup. Safe to call only while the view
        // reference is still held; destroy() clears it.
        leftMessageView.initDefaultMessageStatus();
    }

    public void initRightMessageView() {
        if (rightMessageView == null) {
            LogUtil.w("RightImageView==null");
            return;
        }
        rightMessageView.initDefaultMessageStatus();
    }

    /**
     * Unlike destroy(), this keeps the reference, so show and init calls still reach the view
     * afterwards.
     */
    public void destroyLeftMessageView() {
        if (leftMessageView == null) {
            LogUtil.w("leftImageView==null");
            return;
        }
        leftMessageView.destroy();
    }

    public void destroyRightMessageView() {
        if (rightMessageView == null) {
            LogUtil.w("rightImageView==null");
            return;
        }
        rightMessageView.destroy();
    }
    /***********************左上角,右上角的消息提示 end*********************************/

    /**
     * 是否需要分割线
     *
     * @return
     */
    public boolean isNeedSplitLine() {
        // Returns the XML value unless setNeedSplitLine changed it in a style that has a split
        // line.
        return isNeedSplitLine;
    }

    /**
     * 设置是否需要分割线 分割线
     *
     * @param isNeedSplitLine
     */
    public void setNeedSplitLine(boolean isNeedSplitLine) {
        // The field is updated only when the layout has a split line, so in other styles
        // isNeedSplitLine() keeps the XML value.
        if (spliteView != null) {
            this.isNeedSplitLine = isNeedSplitLine;
            spliteView.setVisibility(this.isNeedSplitLine ? VISIBLE : GONE);
        }
    }

    /**
     * 设置标题栏背景颜色
     *
     */
    public void setTitleBarViewBackground(int color) {
        // The bar counts as white only when the XML set no background, so a runtime color hides
        // the line. titleBarViewBackground is not updated, so isWhiteBackground is unaffected.
        if (titleBarViewBackground == null && spliteView != null) {
            //xml中没有设置背景时隐藏分割线
            spliteView.setVisibility(GONE);
        }
        setBackgroundColor(color);
    }

    /**
     * 设置标题栏背景,默认为null
     * @param drawable
     */
    public void setTitleBarViewBackground(Drawable drawable) {
        // The line is hidden even when drawable is null, while the background is then left
        // unchanged.
        if (titleBarViewBackground == null && spliteView != null) {
            spliteView.setVisibility(GONE);
        }
        if (drawable != null) {
            setBackgroundDrawable(drawable);
        }
    }

    /**
     * 设置TitleBarViewLeftText
     *
     * @param text
     */
    public void setLeftTextViewText(CharSequence text) {
        if (leftTextView != null) {
            // xml中没有设定leftText时，第一次设置文字会让它先显示出来
            if (!isFirstSetLeftText && leftText == null) {
                // Set only on the first call, so later calls do not reshow text that was hidden
                // with setLeftTvVisibleOrInvisible(false).
                isFirstSetLeftText = true;
                setLeftTvVisibleOrInvisible(true);
            }
            leftTextView.setText(text);
            // The new text can change the left width, so centering is recomputed after the text is
            // set.
            setTitleContentWidth();
        }
    }

    /**
     * 设置TitleBarViewLeftText
     *
     * @param left
     */
    public void setLeftTextViewText(int left) {
        if (leftTextView != null) {
            // xml中没有设定leftText时，第一次设置文字会让它先显示出来
            if (!isFirstSetLeftText && leftText == null) {
                // Same first-call rule as the CharSequence overload, for a string resource id.
                isFirstSetLeftText = true;
                setLeftTvVisibleOrInvisible(true);
            }
            leftTextView.setText(left);
            setTitleContentWidth();
        }
    }

    /**
     * 设置TitleBarViewRightText
     *
     * @param text
     */
    public void setRightTextViewText(CharSequence text) {
        if (rightTextView != null) {
            // xml中没有设定rightText时，第一次设置文字会让它先显示出来
            if (!isFirstSetRightText && rightText == null) {
                // Same first-call rule on the right side; setRightTvVisibleOrInvisible also
                // schedules centering.
                isFirstSetRightText = true;
                setRightTvVisibleOrInvisible(true);
            }
            rightTextView.setText(text);
            setTitleContentWidth();
        }
    }

    /**
     * 设置TitleBarViewRightText
     *
     * @param right
     */
    public void setRightTextViewText(int right) {
        if (rightTextView != null) {
            // xml中没有设定rightText时，第一次设置文字会让它先显示出来
            if (!isFirstSetRightText && rightText == null) {
                // Same first-call rule on the right side, for a string resource id.
                isFirstSetRightText = true;
                setRightTvVisibleOrInvisible(true);
            }
            rightTextView.setText(right);
            setTitleContentWidth();
        }
    }

    /**
     * 设置右边ImageView的Drawable图像资源
     *
     * @param resId
     */
    public void setRightIvDrawable(int resId) {
        if (rightImageView != null) {
            // xml中没有设定rightDrawable时，第一次设置图片会让它先显示出来
            if (!isFirstSetRightIv && rightIvDrawable == null) {
                // Shown only on the first call when the XML had no right drawable; later calls
                // respect any visibility set since.
                isFirstSetRightIv = true;
                rightImageView.setVisibility(VISIBLE);
            }
            rightImageView.setImageResource(resId);
            setTitleContentWidth();
        }
    }

    /**
     * 为右边的ImageView 设置BitMap图片
     *
     * @param bitMap
     */
    public void setRightIvBitMapImg(Bitmap bitMap) {
        // A null bitmap is ignored. Visibility is not changed, so a hidden icon stays hidden.
        if (rightImageView != null && bitMap != null) {
            rightImageView.setImageBitmap(bitMap);
            setTitleContentWidth();
        }
    }

    /**
     * 设置leftTextViewEnable
     *
     * @param isEnable true/false
     */
    public void setLeftTextViewEnable(boolean isEnable) {
        if (leftTextView != null) {
            leftTextView.setEnabled(isEnable);
        }
    }

    /**
     * 设置rightTextViewEnable
     *
     * @param isEnable true/false
     */
    public void setRightTextViewEnable(boolean isEnable) {
        if (rightTextView != null) {
            rightTextView.setEnabled(isEnable);
        }
    }

    /**
     * 设置LeftTextView的是否可见
     *
     * @param isVisible true/false
     */
    public void setLeftTvVisibleOrInvisible(boolean isVisible) {
        // Unlike the right-side and icon variants, this does not re-center; setLeftTextViewText
        // does that after calling it.
        if (leftTextView != null) {
            if (isVisible) {
                leftTextView.setVisibility(VISIBLE);
            } else {
                leftTextView.setVisibility(GONE);
            }
        }
    }

    /**
     * 设置LeftIv的是否可见
     *
     * @param isVisible true/false
     */
    public void setLeftIvVisibleOrInvisible(boolean isVisible) {
        // Showing or removing the left icon changes the left width, so centering is recomputed.
        if (leftImageView != null) {
            if (isVisible) {
                leftImageView.setVisibility(VISIBLE);
            } else {
                leftImageView.setVisibility(GONE);
            }
            setTitleContentWidth();
        }
    }

    /**
     * 设置RightTextView的是否可见
     *
     * @param isVisible true/false
     */
    public void setRightTvVisibleOrInvisible(boolean isVisible) {
        if (rightTextView != null) {
            if (isVisible) {
                rightTextView.setVisibility(VISIBLE);
            } else {
                rightTextView.setVisibility(GONE);
            }
            setTitleContentWidth();
        }
    }

    /**
     * 设置RightIv的是否可见
     *
     * @param isVisible true/false
     */
    public void setRightIvVisibleOrInvisible(boolean isVisible) {
        if (rightImageView != null) {
            if (isVisible) {
                rightImageView.setVisibility(VISIBLE);
            } else {
                rightImageView.setVisibility(GONE);
            }
            setTitleContentWidth();
        }
    }

    /**
     * 设置右侧按钮额的透明度
     * @param alpha
     */
    public void setRightIvAlpha(float alpha) {
        // Only changes opacity; clickability is controlled by setRightViewState.
        if (rightImageView != null) {
            rightImageView.setAlpha(alpha);
        }
    }

    /**
     * 设置titleTextView的颜色
     *
     * @param textColor 颜色值
     */
    public void setTitleTvTextColor(int textColor) {
        // Overrides the color applied from the XML in initView.
        if (titleTextView != null) {
            titleTextView.setTextColor(textColor);
        }
    }

    /**
     * 设置titleTextView的颜色
     *
     * @param textColor 颜色值
     */
    public void setTitleTvTextColor(ColorStateList textColor) {
        if (titleTextView != null) {
          titleTextView.setTextColor(textColor);
        }
    }

    /**
     * 设置LeftTextView的颜色
     *
     * @param textColor 颜色值
     */
    public void setLeftTvTextColor(int textColor) {
        if (leftTextView != null) {
            leftTextView.setTextColor(textColor);
        }
    }

    /**
     * 设置LeftTextView的颜色
     *
     * @param textColor 颜色值
     */
    public void setLeftTvTextColor(ColorStateList textColor) {
        if (leftTextView != null) {
            leftTextView.setTextColor(textColor);
        }
    }

    /**
     * 设置LeftIv的图片资源
     *
     * @param right 图片资源ID
     */
    public void setLeftIvDrawable(int right) {
        // Changes the image only; visibility and centering are left as they are.
        if (leftImageView != null) {
            leftImageView.setImageResource(right);
        }
    }

    /**
     * 设置RightTextView的颜色
     *
     * @param textColor 颜色值
     */
    public void setRightTvTextColor(int textColor) {
        if (rightTextView != null) {
            rightTextView.setTextColor(textColor);
        }
    }

    /**
     * 设置RightTextView的颜色
     *
     * @param textColor 颜色值
     */
    public void setRightTvTextColor(ColorStateList textColor) {
        if (rightTextView != null) {
            rightTextView.setTextColor(textColor);
        }
    }

    /**
     * Consumes every touch that reaches the bar itself, including empty areas, so it does not pass
     * to views behind. Child views with listeners still handle their own taps first.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * 标题栏是不是白色的背景
     *
     * @return true, or false
     */
    public boolean isWhiteBackground() {
        // Reflects only the XML attribute. Runtime background changes through
        // setTitleBarViewBackground do not change the result.
        return titleBarViewBackground == null;
    }

    /**
     * 设置标题栏的隐藏与显示
     *
     * @param isVisible  true/false
     */
    public void setTitleBarViewContentVisibleOrInvisible(boolean isVisible) {
        // rlTitleBarviewContent is assigned only in styles 1, 2, 3 and 5, so this must be used
        // with one of those.
        if (isVisible) {
            rlTitleBarviewContent.setVisibility(VISIBLE);
        } else {
            rlTitleBarviewContent.setVisibility(GONE);
            // Replaces the XML layout params so the bar wraps its remaining children instead of
            // keeping its fixed height. contentParams is assigned in STYLE_DEFAULT and
            // STYLE_FIND, and created here for the other styles.
            if (contentParams == null) {
                contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            }
            setLayoutParams(contentParams);
        }
    }

    /**************************loading动画*****************************************************/
    /**
     * 开启动画
     */
    public void startLoadingAnimation() {
        // Built once with frame ids from the resource array and reused until
        // recycleLoadingAnimation clears it.
        if (mLoadingAnimation == null) {
            mLoadingAnimation = new FrameAnimation(loadingImageView, getAnimationImageRes(), 100, true);
        }
        // The running check keeps a second call from restarting the sequence.
        if (!mLoadingAnimation.isRunning()) {
            mLoadingAnimation.startFrameAnimation();
        }

        // loadingImageView is assigned only in styles 1, 4, 5 and 6, so the loading methods must
        // be used with one of those.
        loadingImageView.setVisibility(VISIBLE);
    }

    /**
     * 关闭动画
     */
    public void stopLoadingAnimation() {
        // Hides the view even if the animation was never started. The animation object is kept so
        // a later start can reuse it.
        loadingImageView.setVisibility(GONE);
        if (mLoadingAnimation != null) {
            mLoadingAnimation.stopFrameAnimation();
            loadingImageView.clearAnimation();
        }
    }

    /**
     * 获取动画状态
     * @return boolean
     */
    public boolean getStateLoadingAnimation() {
        if (mLoadingAnimation != null) {
            return mLoadingAnimation.isRunning();
        }
        return false;
    }

    /**
     * 释放动画
     */
    public void recycleLoadingAnimation() {
        // Stops and drops the animation, so the next startLoadingAnimation builds a new one from
        // the resource array.
        loadingImageView.setVisibility(GONE);
        if (mLoadingAnimation != null) {
            mLoadingAnimation.stopFrameAnimation();
        }
        mLoadingAnimation = null;
    }

    private int[] getAnimationImageRes() {
        // Reads the frame drawables in array order; the loop keeps that order in the returned ids.
        TypedArray typedArray = getResources().obtainTypedArray(R.array.array_ic_titleBar_loading);
        int size = typedArray.length();
        int[] res = new int[size];
        for (int i = 0; i < size; i++) {
            // An entry that is not a resource reference yields -1. For example, a 12-entry array
            // gives a 12-element int array.
            res[i] = typedArray.getResourceId(i, -1);
        }
        // Recycled after the loop, since the ids have already been copied into res.
        typedArray.recycle();
        return res;
    }

    /**
     * 获取中间的ImageView
     *
     * @return
     */
    public ImageView getCenterTitleImg() {
        // Null in layouts without iv_titlebar_center_img. Callers must check before use.
        return centerTitleImg;
    }

    /**
     * 旋转角标
     * @param srcPositon 起始角度
     * @param dstPositon 目标角度
     */
    public void startTipsAnimation(int srcPositon, int dstPositon) {
         // Each call creates a new animator and drops the previous reference, so
         // releaseTipsAnimation only reaches the latest one.
         tipRotationAnimation = ObjectAnimator.ofFloat(titleTipsImageView, "rotation", srcPositon, dstPositon);
        if (titleTipsImageView != null) {
            tipRotationAnimation.cancel();
            // Zero duration makes the badge jump straight to dstPositon. For example, 0 to 180
            // flips it at once with no visible turn.
            tipRotationAnimation.setDuration(0);
            tipRotationAnimation.start();
        }
    }

    /**
     * 取消角标动画并移除所有监听
     */
    public void releaseTipsAnimation() {
        // Does nothing if no tips animation was ever started.
        if (tipRotationAnimation != null) {
            tipRotationAnimation.cancel();
            tipRotationAnimation.removeAllListeners();
        }
    }

    /**
     * 释放左边的消息提示控件
     */
    public void destroy() {
        // Releases only the left message view and clears the reference, so later left-message
        // calls log a warning and return. The right badge, animations and loading image are not
        // touched.
        if (leftMessageView != null) {
            leftMessageView.destroy();
            leftMessageView = null;
        }
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public ImageView getRightImageView() {
        return rightImageView;
    }


    public void setSearchEditTextWatcher(
            SearchEditTextView.SearchEditTextWatcher searchEditTextWatcher) {
        // searchEditTextView exists only in STYLE_SEARCH, so this must not be called for other
        // styles.
        searchEditTextView.setSearchEditTextWatcher(searchEditTextWatcher);
    }

    public String getSearchEditText() {
        // Leading and trailing whitespace is removed, so input of only spaces returns an empty
        // string.
        return searchEditTextView.getText().toString().trim();
    }

    /**
     * 设置右边textview或imageview的点击状态
     *
     * @param isEnable true/false
     */
    public void setRightViewState(boolean isEnable) {
        // Sets enabled and clickable together, unlike setRightTextViewEnable, which changes only
        // enabled.
        if (rightTextView != null) {
            rightTextView.setEnabled(isEnable);
            rightTextView.setClickable(isEnable);
        }
        if (rightImageView != null) {
            rightImageView.setEnabled(isEnable);
            rightImageView.setClickable(isEnable);
        }
    }

    /**
     * 为ImageView设置ContentDescription
     * @param rightIv
     * @param desc
     */
    private void setViewAttr(ImageView rightIv, CharSequence desc) {
        // rightIvDesc is null when the attribute is missing, which leaves the image with no
        // content description.
        rightIv.setContentDescription(desc);
    }

    public void setHeaderIvDrawable(int res) {
        // headerImageView exists only in STYLE_HAVE_HEADER_TIPS; in other styles this does
        // nothing.
        if (headerImageView != null) {
            headerImageView.setImageResource(res);
        }
    }

    public void setHeaderIvDrawable(Bitmap bm) {
        // A null bitmap is ignored and the current header image stays.
        if (headerImageView != null && bm != null) {
            headerImageView.setImageBitmap(bm);
        }
    }

    public void setTipsIvDrawable(int res) {
        // Replaces the tips badge image; any rotation already applied by startTipsAnimation stays
        // on the view.
        if (titleTipsImageView != null) {
            titleTipsImageView.setImageResource(res);
        }
    }

    public void setTipsIvDrawable(Bitmap bm) {
        // A null bitmap is ignored and the current badge image stays.
        if (titleTipsImageView != null && bm != null) {
            titleTipsImageView.setImageBitmap(bm);
        }
    }

    /**
     * GONE rather than INVISIBLE, so a hidden badge also gives up its space.
     */
    public void setTipsIvVisibleOrInvisible(boolean isVisible) {
        if (titleTipsImageView != null) {
            if (isVisible) {
                titleTipsImageView.setVisibility(VISIBLE);
            } else {
                titleTipsImageView.setVisibility(GONE);
            }
        }
    }
}
