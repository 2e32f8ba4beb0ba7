/*
 * Player whose every method does nothing; AnimationLoader uses it for MODE_NULL. isPlaying and
 * isRunning always answer false, so loader calls never fail. It behaves the same as
 * EmptyAnimationPlayer, but is a separate class so initPlayer's instanceof check can tell the two
 * modes apart.
 */
package com.brirevan.animation.player;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.ViewGroup;

import java.io.InputStream;

/**
 * NO MODE
 */

public class UnsupportedAnimationPlayer implements AnimationPlayer {

    /**
     * Adds no view, so the container keeps its current children.
     */
    @Override
    public void attach(ViewGroup viewContainer, Context context) {

    }

    @Override
    public void startAnimation() {

    }

    @Override
    public void cancelAnimation() {

    }

    @Override
    public void pauseAnimation() {

    }

    @Override
    public void resumeAnimation() {

    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    /**
     * Resources of every kind are accepted and dropped without loading.
     */
    @Override
    public void parseUrl(String filePath) {

    }

    @Override
    public void setInputStream(InputStream inputStream) {

    }

    @Override
    public void setFilePath(String filePath) {

    }

    @Override
    public void setJsonString(String jsonString) {

    }

    /**
     * Nothing was created, so releasing does nothing.
     */
    @Override
    public void release() {

    }

    @Override
    public void setAnimatorListener(Animator.AnimatorListener listener) {

    }

    @Override
    public void setProgress(float progress) {

    }

    @Override
    public void setUpdateListener(ValueAnimator.AnimatorUpdateListener updateListener) {

    }

    @Override
    public void setImageFolder(String imageFolder, int resType) {

    }

    @Override
    public void setRepeatCount(int repeatCount) {

    }

    @Override
    public void setRepeatMode(int repeatMode) {

    }

    @Override
    public boolean isRunning() {
        return false;
    }

    @Override
    public void setHardwareAccelerated(boolean hardwareAccelerated) {

    }
}
