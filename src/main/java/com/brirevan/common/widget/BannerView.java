/*
 * Builds a banner from a fixed layout inflated into itself: a shadow image, a background image, an
 * icon and two lines of text. Construction binds the child views first and then applies the XML
 * attributes through the public setters. Each setter writes to one bound child, and if that child
 * is null it logs an error and returns with no effect. The same setters can later replace any of
 * the five parts.
 */
package com.brirevan.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.brirevan.common.R;
import com.brirevan.log.LogUtil;

/**
 * 一个封装过的横幅提示控件 听使用公共方法
 */
public class BannerView extends RelativeLayout {

    private static final String TAG = "BannerView";

    private TextView tvHeadText,tvContentText;
    private ImageView ivShadowView;
    private ImageView ivImageBg;
    private ImageView ivImage;

    public BannerView(Context context) {
        this(context,null);
    }

    public BannerView(Context context, AttributeSet attrs){
        this(context,attrs,0);
    }

    public BannerView(Context context,AttributeSet attrs,int defStyleAttr){
        super(context,attrs,defStyleAttr);
        bindView();
        // Must run after bindView; in the reverse order every child field is still null, so each
        // attribute would only be logged and dropped.
        initAttar(attrs);
    }

    /**
     * 通过自定义属性配置基础样式
     *
     * @param attrs 自定义属性
     */
    private void initAttar(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.BannerView);
        // A missing image attribute yields resource id 0, and setImageResource(0) leaves that
        // ImageView without a drawable.
        setBannerShadowResource(ta.getResourceId(R.styleable.BannerView_bannerShadowResource, 0));
        setBannerBackgroundResource(ta.getResourceId(R.styleable.BannerView_bannerBackgroundResource, 0));
        setBannerImageResource(ta.getResourceId(R.styleable.BannerView_bannerImageResource, 0));
        // getString returns null for an absent attribute; TextView shows null as empty text.
        setBannerHeadText(ta.getString(R.styleable.BannerView_bannerHeadText));
        setBannerContentText(ta.getString(R.styleable.BannerView_bannerContentText));
        // Recycled only after all five reads, because a recycled TypedArray must not be read
        // again.
        ta.recycle();
    }

    /**
     * 绑定控件
     */
    private void bindView() {
        // With this as the root, the layout is attached to the banner and the root itself is
        // returned, so findViewById searches the banner's own subtree.
        View inflate = inflate(getContext(), R.layout.layout_banner_view, this);
        if (null != inflate){
            ivShadowView = (ImageView) inflate.findViewById(R.id.iv_banner_image_shadow);
            ivImageBg = (ImageView) inflate.findViewById(R.id.iv_banner_image_bg);
            ivImage = (ImageView) inflate.findViewById(R.id.iv_banner_image);
            tvHeadText = (TextView)inflate.findViewById(R.id.tv_banner_head);
            tvContentText = (TextView)inflate.findViewById(R.id.tv_banner_content);
        }else {
            LogUtil.e(TAG,"inflate is null");
        }

    }

    /**
     * 设置阴影图片的资源文件
     *
     * @param resId 资源 id
     */
    public void setBannerShadowResource(@DrawableRes int resId){
        // The field stays null only if bindView could not bind the children.
        if (null == ivShadowView){
            LogUtil.e(TAG,"ivShadowView is null");
            return;
        }
        ivShadowView.setImageResource(resId);
    }

    /**
     * 设置上提示语文字Text
     *
     * @param text
     */
    public void setBannerHeadText(String text) {
        setText(tvHeadText,text);
    }

    /**
     * 设置下提示语文字Text
     *
     * @param text
     */
    public void setBannerContentText(String text) {
        setText(tvContentText,text);
    }

    /**
     * 设置TextView文字
     *
     * @param textView
     * @param text
     */
    private void setText(TextView textView,String text){
        // Shared by both text setters, so the head and content lines follow the same null rule.
        if(null == textView){
            LogUtil.e(TAG,"textView is null");
            return;
        }
        textView.setText(text);
    }

    /**
     * 设置横幅图标的资源文件
     *
     * @param resId 资源 id
     */
    public void setBannerImageResource(@DrawableRes int resId){
        if (null == ivImage){
            LogUtil.e(TAG,"ivImage is null");
            return;
        }
        ivImage.setImageResource(resId);
    }

    /**
     * 设置横幅背景颜色的资源
     *
     * @param resId 资源 id
     */
    public void setBannerBackgroundResource(@DrawableRes int resId){
        if (null == ivImageBg){
            LogUtil.e(TAG,"ivImageBg is null");
            return;
        }
        ivImageBg.setImageResource(resId);
    }
}
