/*
 * Builds and drives an animation player picked by a mode constant. The Builder fills one
 * LoaderParams, and build() passes it to the private constructor. The constructor runs initPlayer
 * once, which picks the player and attaches it to the container. It then gives the player the
 * chosen resource, the image folder, the repeat settings and the listeners. After that, each
 * public method forwards straight to the player, and destroy releases it.
 */
package com.brirevan.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.FloatRange;
import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.brirevan.animation.player.AnimationPlayer;
import com.brirevan.animation.player.EmptyAnimationPlayer;
import com.brirevan.animation.player.LottiePlayer;
import com.brirevan.animation.player.UnsupportedAnimationPlayer;
import com.brirevan.log.LogUtil;

import java.io.InputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 动画加载器
 */
public class AnimationLoader {

    private static final String TAG = "AnimationLoader";

    /**
     * With SOURCE retention this is checked only by lint at compile time. At run time any int
     * reaches initPlayer, and values other than the two constants fall to its default branch.
     */
    @IntDef({MODE_LOTTIE, MODE_NULL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface AnimationMode {
    }

    public static final int MODE_LOTTIE       = 0x01;
    public static final int MODE_NULL         = 0x02;

    /**
     * Each resource setter in Builder stores one of these. If none is called, resType keeps the
     * int default 0, which initPlayer's second switch logs as empty.
     */
    @IntDef({RES_JSON, RES_STREAM, RES_URL, RES_FILE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ResFormat {
    }

    public static final int RES_JSON       = 0x01;
    public static final int RES_STREAM     = 0x02;
    public static final int RES_URL        = 0x03;
    public static final int RES_FILE       = 0x04;

    /**
     * Read only while initPlayer runs in the constructor, so Builder calls made after build() do
     * not change this loader.
     */
    private final LoaderParams params;
    /**
     * Assigned by initPlayer; every public method forwards to it without a null check.
     */
    private AnimationPlayer player;

    private AnimationLoader(LoaderParams params) {
        this.params = params;
        initPlayer();
    }

    /**
     * attach must come before the resource switch, because LottiePlayer creates its view in attach
     * and its resource setters call methods on that view.
     */
    private void initPlayer() {
        LogUtil.d(TAG, "Mode:initPraser: " + params.mode);
        switch (params.mode) {
            case MODE_LOTTIE:
                // A player of the matching class is kept; one of another class is released first,
                // which for LottiePlayer removes its view from the container.
                if (player == null) {
                    player = new LottiePlayer(params.scaleType);
                } else if (!(player instanceof LottiePlayer)) {
                    player.release();
                    player = new LottiePlayer(params.scaleType);
                }
                break;
            case MODE_NULL:
                if (player == null) {
                    player = new UnsupportedAnimationPlayer();
                } else if (!(player instanceof UnsupportedAnimationPlayer)) {
                    player.release();
                    player = new UnsupportedAnimationPlayer();
                }
                break;
            default:
                // Any other mode, for example 0 or 3, gets a player whose methods all do nothing.
                player = new EmptyAnimationPlayer();
                LogUtil.d(TAG, "Mode:Empty, nothing to do");
                break;
        }

        player.attach(params.container, params.mContext);

        // Only the single source named by resType is applied; fields filled by earlier,
        // overwritten setter calls are ignored.
        switch (params.resType) {
            case RES_JSON:
                player.setJsonString(params.jsonString);
                break;
            case RES_STREAM:
                player.setInputStream(params.inputStream);
                break;
            case RES_URL:
                player.parseUrl(params.url);
                break;
            case RES_FILE:
                player.setFilePath(params.filePath);
                break;
            default:
                LogUtil.d(TAG, "Res:Empty");
                break;
        }

        // Runs after the resource switch and passes resType along, because LottiePlayer treats the
        // folder as an assets folder for RES_FILE and as a file-system folder for every other
        // type.
        if (!TextUtils.isEmpty(params.imageFolder)) {
            player.setImageFolder(params.imageFolder, params.resType);
        }

        // Null listeners are passed on as they are; LottiePlayer logs and skips them.
        player.setRepeatCount(params.repeatCount);
        player.setRepeatMode(params.repeatMode);
        player.setHardwareAccelerated(params.hardwareAccelerated);
        player.setAnimatorListener(params.animatorListener);
        player.setUpdateListener(params.updateListener);
    }

    /**
     * Start animation
     */
    public void startAnimation() {
        player.startAnimation();
    }

    /**
     * Resume animation
     */
    public void resumeAnimation() {
        player.resumeAnimation();
    }

    /**
     * Cancel animation
     */
    public void cancelAnimation() {
        player.cancelAnimation();
    }

    /**
     * Pause animation
     */
    public void pauseAnimation() {
        player.pauseAnimation();
    }

    /**
     * 是否正在播放动画
     */
    public boolean isPlaying() {
        // Reports the player's own flag, which may differ from isRunning, the value the view
        // reports.
        return player.isPlaying();
    }

    /**
     * Set the progress of the animation
     *
     * @param progress the progress between 0 and 1
     */
    public void setProgress(@FloatRange(from = 0f, to = 1f) float progress) {
        // The 0 to 1 range is only annotated; no check is made here.
        player.setProgress(progress);
    }

    /**
     * Return true if animation is running
     */
    public boolean isRunning() {
        return player.isRunning();
    }

    /**
     * 资源回收
     */
    public void destroy() {
        // For LottiePlayer this clears listeners and removes the view; the loader keeps its
        // reference to the released player.
        player.release();
    }

    /**
     * the builder of AnimationLoader
     */
    public static class Builder {
        /**
         * One object per Builder; build() hands over this same instance, so two build() calls
         * produce loaders sharing it.
         */
        private final LoaderParams params;

        public Builder(@NonNull Context context) {
            params = new LoaderParams();
            // Defaults to true on API 21 and above, false below; setHardwareAccelerated overrides
            // it whichever way it was set.
            if (Build.VERSION.SDK_INT >= 21) {
                params.hardwareAccelerated = true;
            } else {
                params.hardwareAccelerated = false;
            }

            // Views the player creates get the application context, not the caller's context.
            params.mContext = context.getApplicationContext();
        }

        /**
         * Set animation view's container
         */
        public Builder setContainer(@NonNull ViewGroup viewContainer) {
            params.container = viewContainer;
            return this;
        }

        /**
         * Set animation parse mode
         *
         * @param mode {@link #MODE_LOTTIE} {@link #MODE_NULL}
         */
        public Builder setMode(@AnimationMode int mode) {
            params.mode = mode;
            return this;
        }

        /**
         * Set a animation url
         */
        public Builder setUrl(@NonNull String url) {
            // Every resource setter overwrites resType, so the last one called wins. For example,
            // setUrl then setJsonString leaves RES_JSON, and the URL is never used.
            params.resType = RES_URL;
            params.url = url;
            return this;
        }

        /**
         * Set a animation string
         */
        public Builder setJsonString(@NonNull String jsonString) {
            params.resType = RES_JSON;
            params.jsonString = jsonString;
            return this;
        }

        /**
         * Set a animation input stream
         */
        public Builder setInputStream(@NonNull InputStream inputStream) {
            params.resType = RES_STREAM;
            params.inputStream = inputStream;
            return this;
        }

        /**
         * Set a animation file path
         */
        public Builder setFilePath(@NonNull String path) {
            params.resType = RES_FILE;
            params.filePath = path;
            return this;
        }

        /**
         * Set a animation file in the app's assets, loaded as {@link #RES_FILE}
         */
        public Builder setAnimationFile(@NonNull String fileName) {
            // Same effect as setFilePath; the name reaches LottiePlayer's setFilePath.
            return setFilePath(fileName);
        }

        /**
         * Set a animation asset name, loaded as {@link #RES_FILE}
         */
        public Builder setAssetName(@NonNull String assetName) {
            // Also routed through setFilePath, so it behaves exactly like setAnimationFile.
            return setFilePath(assetName);
        }

        /**
         * Set image assets folder
         */
        public Builder setImageFolder(@NonNull String folderPath) {
            // Only used when non-empty; how it is read depends on the resource type chosen last.
            params.imageFolder = folderPath;
            return this;
        }

        /**
         * Set image assets folder of an animation file in the app's assets
         */
        public Builder setImageAssetsFolder(@NonNull String folderPath) {
            return setImageFolder(folderPath);
        }

        /**
         * Set scale type
         */
        public Builder setScaleType(@NonNull ImageView.ScaleType scaleType) {
            params.scaleType = scaleType;
            return this;
        }

        /**
         * Set the number of times the animation will repeat. The default is 0, which means the
         * animation will play only once.
         *
         * @param repeatCount how many times to repeat
         */
        public Builder setRepeatCount(int repeatCount) {
            // Passed to the view unchanged, so ValueAnimator.INFINITE (-1) loops without end.
            params.repeatCount = repeatCount;
            return this;
        }

        /**
         * Defines what this animation should do when it reaches the end.
         *
         * @param repeatMode RESTART or REVERSE
         */
        public Builder setRepeatMode(int repeatMode) {
            // Expects ValueAnimator.RESTART or ValueAnimator.REVERSE; LoaderParams defaults to
            // RESTART.
            params.repeatMode = repeatMode;
            return this;
        }

        /**
         * Sets whether hardware acceleration should be used.
         */
        public Builder setHardwareAccelerated(boolean hardwareAccelerated){
            params.hardwareAccelerated = hardwareAccelerated;
            return this;
        }

        /**
         * 添加更新监听
         */
        public Builder setUpdateListener(@NonNull ValueAnimator.AnimatorUpdateListener animatorUpdateListener) {
            params.updateListener = animatorUpdateListener;
            return this;
        }

        /**
         * 添加动画状态监听
         */
        public Builder setAnimatorListener(@NonNull Animator.AnimatorListener animatorListener) {
            params.animatorListener = animatorListener;
            return this;
        }

        /**
         * 构建AnimationLoader
         */
        public AnimationLoader build() {
            // Construction attaches the view at once, so the container should be set before this
            // call. LottiePlayer's attach has no fallback container on a first call.
            return new AnimationLoader(params);
        }
    }
}
