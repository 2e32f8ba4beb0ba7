package com.brirevan.common.widget.titlebarview;

import android.widget.ImageView;

/**
 * 逐帧动画：按固定间隔在 ImageView 上轮换图片
 */
public class FrameAnimation {

    private final ImageView imageView;
    private final int[] frameRes;
    private final int durationMs;
    private final boolean loop;
    private boolean running;
    private int index;

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            if (!running || frameRes.length == 0) {
                return;
            }
            imageView.setImageResource(frameRes[index]);
            index++;
            if (index >= frameRes.length) {
                if (!loop) {
                    running = false;
                    return;
                }
                index = 0;
            }
            imageView.postDelayed(this, durationMs);
        }
    };

    /**
     * @param frameRes   各帧的图片资源
     * @param durationMs 每帧时长
     * @param loop       是否循环
     */
    public FrameAnimation(ImageView imageView, int[] frameRes, int durationMs, boolean loop) {
        this.imageView = imageView;
        this.frameRes = frameRes == null ? new int[0] : frameRes;
        this.durationMs = durationMs;
        this.loop = loop;
    }

    public void startFrameAnimation() {
        if (running) {
            return;
        }
        running = true;
        index = 0;
        imageView.post(nextFrame);
    }

    public void stopFrameAnimation() {
        running = false;
        imageView.removeCallbacks(nextFrame);
    }

    public boolean isRunning() {
        return running;
    }
}
