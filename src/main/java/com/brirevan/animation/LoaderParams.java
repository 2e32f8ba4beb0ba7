/*
 * Plain holder of Builder settings that AnimationLoader reads field by field during construction.
 * Defaults: Lottie mode, no repeat, RESTART, hardware acceleration on. resType stays 0 until a
 * resource setter runs.
 */
package com.brirevan.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.InputStream;

/**
 * AnimationLoader配置参数
 */

class LoaderParams{
    Context         mContext;
    ViewGroup       container;
    int             mode           = AnimationLoader.MODE_LOTTIE;
    String          imageFolder;
    int             repeatCount    = 0;
    int             repeatMode     = ValueAnimator.RESTART;
    ValueAnimator.AnimatorUpdateListener updateListener;
    int                    resType;
    Animator.AnimatorListener  animatorListener;
    String          jsonString;
    InputStream     inputStream;
    String          filePath;
    boolean         hardwareAccelerated = true;
    /**
     * May stay null; LottiePlayer then leaves the view's own scale type.
     */
    ImageView.ScaleType      scaleType;
    String            url;

    LoaderParams() {
    }
}
