package com.brirevan.animation.player;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.FloatRange;

import java.io.InputStream;

/**
 * 对动画类型的方法封装
 */

public interface AnimationPlayer {
    /**
     * the view container
     */
    void attach(ViewGroup viewContainer, Context context);

    /**
     * start player
     */
    void startAnimation();

    /**
     * cancel player
     */
    void cancelAnimation();

    /**
     * pause player
     */
    void pauseAnimation();

    /**
     * resume player
     */
    void resumeAnimation();

    /**
     * This is separate from isRunning, because implementations may keep their own flag instead of
     * asking the animation. In LottiePlayer only resumeAnimation sets it true. pauseAnimation and
     * every animator listener callback set it false, so it can be false while isRunning is true.
     */
    boolean isPlaying();

    /**
     * 获取动画json数据，封装成AnimationData
     *
     * 动画图片资源可能有不同的格式资源，需要单独处理
     */
    void parseUrl(String filePath);

    /**
     * parse json file
     */
    void setInputStream(InputStream inputStream);

    /**
     * parse json file
     */
    void setFilePath(String filePath);

    /**
     * parse json string
     */
    void setJsonString(String jsonString);

    /**
     * release data
     */
    void release();

    /**
     * set listener
     */
    void setAnimatorListener(Animator.AnimatorListener listener);

    /**
     * set progress
     */
    void setProgress(@FloatRange(from = 0.0, to = 1.0) float progress);

    /**
     * propertyAnim 的update（lottie 无需实现可直接回调）
     */
    void setUpdateListener(ValueAnimator.AnimatorUpdateListener updateListener);

    /**
     * Set image assets folder
     */
    void setImageFolder(String imageFolder, int resType);

    /**
     * Set the number of times the animation will repeat.
     *
     * @param repeatCount how many times to repeat
     */
    void setRepeatCount(int repeatCount);

    /**
     * Defines what this animation should do when it reaches the end.
     *
     * @param repeatMode RESTART or REVERSE
     */
    void setRepeatMode(int repeatMode);

    /**
     * Sets whether hardware acceleration should be used.
     */
    void setHardwareAccelerated(boolean hardwareAccelerated);

    /**
     * Return true if animation is running
     */
    boolean isRunning();
}
