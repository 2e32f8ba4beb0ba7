/*
 * Drives a ChatPlayVideoView found through the PlayerCallback given to setConfig, so setConfig has
 * to run before the other calls or each of them finds no view, logs a warning and returns. prepare
 * stores the path, hands the shared options to the view and registers this object as its listener;
 * start sets looping and begins playback together with a 100 ms progress poll. The player
 * library's buffering, info, completion, error and prepared events are turned into PlayerCallback
 * calls. The callback, the path and the options object are the state these methods share, and
 * destroy stops playback before dropping the callback.
 */
package com.brirevan.wechat.manager.video2;

import android.view.View;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnBufferingUpdateListener;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.brirevan.common.util.RxLifeManager;
import com.brirevan.log.LogUtil;
import com.brirevan.log.util.TextUtils;
import com.brirevan.wechat.ui.widget.ChatPlayVideoView;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 描述:这是一个七牛视频播放处理类.
 *
 * <br>类别:Player
 */
public class QiniuVideoPlayer implements PLOnBufferingUpdateListener, PLOnCompletionListener,
        PLOnErrorListener, PLOnInfoListener, PLOnPreparedListener, VideoPlayer {
    private static final String TAG = "QiNiuVideoPlay"; //the tag for log info
    private static final int INVALID_VALUE = -1; // the invalid value
    private static final int LOG_LEVEL = 4;
    private PlayerCallback callback;// the callback
    private String mPath; //play video path
    /**
     * Built up in two places: the constructor sets the log level and setConfig adds the cache
     * directory and decoder setting, so setConfig should run before prepare for the view to
     * receive the full set.
     */
    private final AVOptions avOptions = new AVOptions(); //the options for qn player

    public QiniuVideoPlayer() {
        avOptions.setInteger("log-level", LOG_LEVEL);
    }

    @Override
    public void prepare(String videoPath) {
        // The view comes from the callback, so prepare does nothing if setConfig has not supplied
        // one.
        ChatPlayVideoView playView = getPlayView();
        if (playView == null) {
            LogUtil.w(TAG, "play view is not exist!");
            return;
        }
        if (TextUtils.isEmpty(videoPath)) {
            LogUtil.e(TAG, "videoPath is null or video file is null");
            return;
        }
        // The path is stored only after both checks pass, so start refuses to play until a prepare
        // has succeeded.
        mPath = videoPath;
        LogUtil.d(TAG, "prepare videoPath:" + mPath);
        if (callback != null) {
            playView.setCoverView(callback.getCoverView());
        }
        // 设置视频缩放方式
        playView.setDisplayAspectRatio(1);
        playView.setAVOptions(avOptions);
        playView.setOnBufferingUpdateListener(this);
        playView.setOnInfoListener(this);
        playView.setOnCompletionListener(this);
        playView.setOnErrorListener(this);
        playView.setOnPreparedListener(this);
        // Every listener is registered before the path is set, so events the view raises while
        // opening the source can reach this object.
        playView.setVideoPath(mPath);
        playView.setKeepScreenOn(true);
    }

    @Override
    public void start(boolean loop) {
        ChatPlayVideoView playView = getPlayView();
        if (playView == null) {
            LogUtil.w(TAG, "play view is not exist!");
            return;
        }
        // An empty mPath means prepare never succeeded, so no playback or progress timer is
        // started.
        if (TextUtils.isEmpty(mPath)) {
            LogUtil.e(TAG, "videoPath is null or video file is null");
            return;
        }
        LogUtil.d(TAG, "start videoPath:" + mPath);
        playView.setLooping(loop);
        startPlayback();
    }

    /**
     * 开始播放视频
     */
    private void startPlayback() {
        LogUtil.d(TAG, "startPlay");
        // The timer is started before the view lookup, so it runs even when that lookup fails; its
        // ticks then return at their own checks.
        startProgressTimer();
        ChatPlayVideoView playView = getPlayView();
        if (playView == null) {
            LogUtil.w(TAG, "play view is not exist!");
            return;
        }
        try {
            playView.start();
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
    }

    /**
     * 开始计时
     */
    private void startProgressTimer() {
        LogUtil.d(TAG, "video start,get progress.");
        // Emits every 100 ms and delivers on the main thread; the lifecycle binding keyed by TAG
        // and on_stop is what lets stopProgressTimer end it with cancelSubscribe on the same keys.
        Observable.interval(100, TimeUnit.MILLISECONDS)
            .compose(RxLifeManager.getInstance().bindLifeEvent(TAG, "on_stop"))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<Long>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    LogUtil.e(TAG, e);
                }

                @Override
                public void onNext(Long aLong) {
                    // Ticks while paused or stopped report nothing, so the callback only sees
                    // positions during actual playback.
                    if (!isPlaying()) {
                        return;
                    }
                    ChatPlayVideoView playView = getPlayView();
                    if (playView == null) {
                        return;
                    }

                    try {
                        if (callback != null) {
                            // Position and duration are narrowed from long to int before being
                            // reported.
                            callback.onProgressUpdate((int) playView.getCurrentPosition(), (int) playView.getDuration());
                        }
                    } catch (Exception e) {
                        LogUtil.e(TAG, e);
                    }
                }
            });
    }

    /**
     * 停止计时
     */
    private void stopProgressTimer() {
        // Cancels only when playback is no longer running; pause, stop and onCompletion call it
        // after playback has halted, so the check normally passes.
        if (!isPlaying()) {
            RxLifeManager.getInstance().cancelSubscribe(TAG, "on_stop");
        }
    }

    @Override
    public void pause() {
        LogUtil.d(TAG, "pause");
        ChatPlayVideoView playView = getPlayView();
        if (playView == null) {
            LogUtil.w(TAG, "play view is not exist!");
            return;
        }
        try {
            playView.pause();
            stopProgressTimer();
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
    }

    @Override
    public void stop() {
        LogUtil.d(TAG, "stop");
        ChatPlayVideoView playView = getPlayView();
        if (playView == null) {
            LogUtil.w(TAG, "play view is not exist!");
            return;
        }
        try {
            playView.stopPlayback();
            stopProgressTimer();
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
    }

    @Override
    public boolean isPlaying() {
        ChatPlayVideoView playView = getPlayView();
        if (playView == null) {
            LogUtil.w(TAG, "play view is not exist!");
            return false;
        }
        try {
            return playView.isPlaying();
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
        return false;
    }

    @Override
    public void seekTo(int msec) {
        ChatPlayVideoView playView = getPlayView();
        if (playView == null) {
            LogUtil.w(TAG, "play view is not exist!");
            return;
        }
        try {
            playView.seekTo((long) msec);
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
    }

    @Override
    public void resume() {
        // Goes straight to startPlayback without re-checking the path or re-applying looping, and
        // starts a fresh progress timer subscription.
        startPlayback();
        LogUtil.d(TAG, "resume");
    }

    @Override
    public void destroy() {
        // stop must run before the callback is cleared, because stop reaches the view through the
        // callback; with the order reversed the view would keep playing.
        stop();
        callback = null;
        LogUtil.d(TAG, "destroy");
    }

    @Override
    public void setBufferingEnabled(boolean enabled) {
        ChatPlayVideoView playView = getPlayView();
        if (playView == null) {
            LogUtil.w(TAG, "play view is not exist!");
            return;
        }
        try {
            playView.setBufferingEnabled(enabled);
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
    }

    @Override
    public void setIOCacheSize(long cacheSize) {
        ChatPlayVideoView playView = getPlayView();
        if (playView == null) {
            LogUtil.w(TAG, "play view is not exist!");
            return;
        }
        try {
            playView.setIOCacheSize(cacheSize);
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
    }

    @Override
    public void addIOCache(String cachePath) {
        ChatPlayVideoView playView = getPlayView();
        if (playView == null) {
            LogUtil.w(TAG, "play view is not exist!");
            return;
        }
        try {
            playView.addIOCache(cachePath);
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
    }

    @Override
    public VideoPlayer setConfig(VideoConfig config) {
        // A null callback in the config leaves every later call without a view.
        this.callback = config.callback;
        this.avOptions.setString("cache-dir", config.cachePath);
        this.avOptions.setInteger("mediacodec", 2);
        return this;
    }

    @Override
    public int getCurrentPosition() {
        ChatPlayVideoView playView = getPlayView();
        if (playView == null) {
            LogUtil.w(TAG, "play view is not exist!");
            return 0;
        }
        try {
            return (int) playView.getCurrentPosition();
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
        return 0;
    }

    @Override
    public void reset() {
        ChatPlayVideoView playView = getPlayView();
        if (playView == null) {
            LogUtil.w(TAG, "play view is not exist!");
            return;
        }
        try {
            // Unlike stop, this does not cancel the progress timer; its ticks skip updates while
            // isPlaying is false.
            playView.stopPlayback();
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
    }

    /**
     * 获取用于播放视频的视图View
     * @return 视图View
     */
    private ChatPlayVideoView getPlayView() {
        // The view must be a ChatPlayVideoView; any other type is logged and treated as missing,
        // turning every operation into a no-op.
        if (callback != null && callback.getView() != null) {
            View view = callback.getView();
            if (view instanceof ChatPlayVideoView) {
                return (ChatPlayVideoView) view;
            } else {
                LogUtil.w(TAG, "is not PLVideoView!");
            }
        }
        return null;
    }

    @Override
    public void onCompletion() {
        LogUtil.d(TAG, "video play completed");
        // Order matters: the callback is told of completion, the timer is stopped, then onVideoEnd
        // is sent.
        if (callback != null) {
            callback.onCompletion();
        }
        stopProgressTimer();
        if (null != callback) {
            callback.onVideoEnd();
        }
    }

    @Override
    public boolean onError(int errorCode) {
        LogUtil.e(TAG, "play video onError:" + errorCode);
        String errorTip;
        // The IO error case is only logged and returns false, so the callback never hears of it;
        // every other code is reported with its tip and returns true, with unlisted codes reported
        // as unknown.
        switch (errorCode) {
            // open failed
            case -2:
                errorTip = "failed to open player !";
                break;
            // IO error
            case -3:
                LogUtil.e(TAG, "IO Error!");
                return false;
            // seek failed
            case -4:
                errorTip = "failed to seek !";
                break;
            default:
                errorTip = "unknown error !";
                break;
        }

        LogUtil.e(TAG, errorTip);

        if (callback != null) {
            callback.onError(errorTip, errorCode);
        }
        return true;
    }

    @Override
    public void onInfo(int what, int extra) {
        ChatPlayVideoView playView = getPlayView();
        switch (what) {
            // buffering start
            case 701:
                LogUtil.d(TAG, "media_info_buffering_start: ");
                if (callback != null) {
                    callback.onBufferingStart();
                }
                break;
            // buffering end
            case 702:
                LogUtil.d(TAG, "media_info_buffering_end: ");
                if (callback != null) {
                    callback.onBufferingEnd();
                }
                break;
            // gop time
            case 10003:
                LogUtil.d(TAG, "Gop Time: " + extra);
                break;

            // rotation changed
            case 10001:
                LogUtil.d(TAG, "Rotation Changed: " + extra);
                if (playView != null) {
                    // The reported rotation is turned into a display orientation by subtracting it
                    // from 360, so a rotation of 90 gives 270.
                    playView.setDisplayOrientation(360 - extra);
                }
                break;

            //视频第一帧出现的时候，调用回调
            case 3:
                LogUtil.d(TAG, "open video time: " + "open video success," +
                        "get first video render time: " + extra + "ms");
                long totalTime = 0;
                // The duration is only read while playing; otherwise the callback receives 0 as
                // the total, while extra is passed on as the first-frame time.
                if (playView != null && isPlaying()) {
                    totalTime = playView.getDuration();
                }
                if (callback != null) {
                    callback.onFirstFrameRendered(extra, totalTime);
                }
                break;
            // cache down
            case 901:
                LogUtil.d(TAG, "Media Info Cache Down");
                break;
            // connected
            case 200:
                LogUtil.d(TAG, "Connected !");
                break;

            // hardware decoding failed, switching to software decoding
            case 802:
                LogUtil.d(TAG, "Hardware decoding failure, switching software decoding!");
                break;
            default:
                break;
        }
    }

    @Override
    public void onBufferingUpdate(int percent) {
        // Full buffering also raises onVideoEnd, so a callback can receive onVideoEnd here and
        // again when playback completes.
        if (percent >= 100) {
            LogUtil.d(TAG, "video all cache save to local path:" + mPath);
            if (null != callback) {
                callback.onVideoEnd();
            }
        }
    }

    @Override
    public void onPrepared(int preparedTime) {
        // The library's prepared time is passed through unchanged.
        if (callback != null) {
            callback.onPrepared(preparedTime);
        }
    }
}
