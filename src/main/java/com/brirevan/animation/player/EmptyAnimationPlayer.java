/*
 * Player whose every method does nothing; AnimationLoader uses it when the mode is neither known
 * constant. isPlaying and isRunning always answer false, so callers can keep calling the loader
 * without null checks.
 */
package com.brirevan.animation.player;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.ViewGroup;

import java.io.InputStream;

/**
 * Empty animationPlayer
 */
public class EmptyAnimationPlayer implements AnimationPlayer {
    /**
     * Adds no view, so the container is left untouched.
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
     * Download and parse calls are accepted and dropped, so no resource is ever loaded.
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
     * Nothing was created, so there is nothing to free or detach.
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
