/*
 * Plays a feature-introduction animation chosen by system language, with a skip area and a bottom
 * tap area that both hand off to IMainCallInterface.checkLogin. onCreate records through
 * FeatureUtil that the page has been shown. onCreateView sizes the tap areas relative to the
 * screen, then builds and starts the animation with AnimationLoader, and onDestroy releases the
 * loader. The skip area appears when the animation starts and responds at once. The bottom area
 * responds only after the end callback sets animationEnded.
 */
package com.brirevan.operation.startpage.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.brirevan.animation.AnimationLoader;
import com.brirevan.common.main.IMainCallInterface;
import com.brirevan.common.util.SystemLanguageUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.operation.R;
import com.brirevan.operation.startpage.FeatureUtil;
import com.brirevan.widget.phone.utils.ScreenUtil;
import com.brirevan.widget.utils.util.DimenUtil;

public class FeatureShowFragment extends Fragment implements View.OnClickListener
{
    public static final String TAG = "FeatureShowFragment";

    private IMainCallInterface mainCallInterface;
    private FrameLayout skipContainer;
    private FrameLayout bottomContainer;
    private FrameLayout animationContainer;
    /**
     * Set by the animation end listener, and checked before a bottom-area tap is handled.
     */
    private boolean animationEnded;
    private Context  mContext;

    private AnimationLoader animationLoader;

    /**
     * Takes no arguments; the only outside dependency is the callback given through
     * setMainCallInterface.
     */
    public static FeatureShowFragment newInstance()
    {
        FeatureShowFragment fragment = new FeatureShowFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Recorded at creation, before the animation plays, so leaving early still counts as
        // shown.
        boolean start = FeatureUtil.saveSplashPageShown(getActivity(), true);
        LogUtil.i(TAG, "onStart = " + start);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState)
    {
        LogUtil.i(TAG, "onCreateView");
        View view = LayoutInflater.from(this.getActivity()).inflate(R.layout.fragment_feature_show, null);
        mContext=getActivity();
        initViews(view);
        initAnimation();
        return view;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The loader is null if the view was never created.
        if (animationLoader != null)
        {
            animationLoader.destroy();
        }
    }

    private void initAnimation()
    {
        AnimationLoader.Builder builder = new AnimationLoader.Builder(getActivity());
        //截取当前系统语言,默认展示英文
        String lang = SystemLanguageUtil.getFinalLanguage(getActivity());
        // English is the default. "zh-CN" picks the zh file, and zh-TW, zh-HK and zh-MO share the
        // hk file. Any other value, including null, keeps English, since equals is called on the
        // literal.
        String filePath="feature_en.json";
        if ("zh-CN".equals(lang))
        {
            filePath="feature_zh.json";
        }else if ("zh-TW".equals(lang)||
                "zh-HK".equals(lang)||"zh-MO".equals(lang))
        {
            filePath="feature_hk.json";
        }
        // A repeat count of 0 plays the animation once, so the end callback fires and unlocks the
        // bottom area. The start callback reveals the skip area.
        builder.setMode(1)
                .setContainer(animationContainer)
                .setAnimationFile(filePath)
                .setImageAssetsFolder("lottieImages")
                .setScaleType(ImageView.ScaleType.CENTER_CROP)
                .setRepeatCount(0)
                .setAnimatorListener(new AnimatorListenerAdapter()
                {
                    @Override
                    public void onAnimationStart(Animator animation)
                    {
                        super.onAnimationStart(animation);
                        skipContainer.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation)
                    {
                        super.onAnimationEnd(animation);
                        animationEnded = true;
                    }
                });

        // Releases any earlier loader before replacing it, so a recreated view does not leave a
        // second animation running.
        if (animationLoader != null)
        {
            animationLoader.destroy();
        }
        animationLoader = builder.build();
        animationLoader.startAnimation();
    }

    private void initViews(View view)
    {
        animationContainer = (FrameLayout) view.findViewById(R.id.fl_anima);
        skipContainer = (FrameLayout) view.findViewById(R.id.fl_skip);
        bottomContainer = (FrameLayout) view.findViewById(R.id.fl_bottom);

        // Sizes are fractions of the screen in pixels. For example, on a 1000 by 2000 screen the
        // skip top margin is 14, and the bottom area is 240 high and 500 wide.
        int screenHeight = ScreenUtil.getPxHeight(getActivity());

        RelativeLayout.LayoutParams skipLayoutParams = (RelativeLayout.LayoutParams) skipContainer.getLayoutParams();
        skipLayoutParams.topMargin = (int) (screenHeight * 0.007);
        // On models FeatureUtil flags, the skip area is not right-aligned; instead it gets 16dp
        // left and top padding and 50dp right and bottom padding.
        if (!FeatureUtil.isSpecialSamsungModel())
        {
            skipLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }else
        {
            skipContainer.setPadding(DimenUtil.dp2Px(mContext,16),DimenUtil.dp2Px(mContext,16)
                ,DimenUtil.dp2Px(mContext,50),DimenUtil.dp2Px(mContext,50));
        }
        skipContainer.setLayoutParams(skipLayoutParams);
        skipContainer.setOnClickListener(this);

        RelativeLayout.LayoutParams bottomLayoutParams = (RelativeLayout.LayoutParams) bottomContainer.getLayoutParams();
        bottomLayoutParams.height = (int) (screenHeight * 0.12);
        int screenWidth = ScreenUtil.getPxWidth(getActivity());
        bottomLayoutParams.width = (int) (screenWidth * 0.5);
        bottomContainer.setLayoutParams(bottomLayoutParams);
        bottomContainer.setOnClickListener(this);
    }

    /**
     * @param imci 页面跳转回调
     */
    public void setMainCallInterface(IMainCallInterface imci)
    {
        this.mainCallInterface = imci;
    }

    @Override
    public void onClick(View v)
    {
        // A skip tap is handled without waiting for the animation; the only check is that a
        // callback is set.
        if (v.getId() == R.id.fl_skip)
        {
            if (mainCallInterface != null)
            {
                // What happens after this page is left entirely to the callback's checkLogin.
                mainCallInterface.checkLogin();
            }
        } else if (v.getId() == R.id.fl_bottom)
        {
            //等待功能浮现动画结束后才响应
            if (animationEnded && mainCallInterface != null)
            {
                mainCallInterface.checkLogin();
            }
        }
    }
}
