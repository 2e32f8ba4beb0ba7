/*
 * Plays one voice file with a play/pause button, a seek bar and labels for elapsed and total time.
 * onCreate reads the path and name from the intent, measures the duration with AmrUtil, fills the
 * labels and starts playback at once. Playback goes through the shared PlayControlManager. Its
 * PlayStateListener callbacks set isPlaying, start or stop a 100 ms timer that moves the seek bar,
 * and swap the button icon on the UI thread. Seeking turns a 0–100 progress into a position and
 * restarts playback from there. onPause stops it.
 */
package com.brirevan.wechat.ui.sharefile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirevan.audio.util.AmrUtil;
import com.brirevan.common.base.BaseActivity;
import com.brirevan.common.base.voiceplay.PlayVoiceOutputManager;
import com.brirevan.common.util.RxLifeManager;
import com.brirevan.log.LogUtil;
import com.brirevan.wechat.R;
import com.brirevan.wechat.common.util.ShareFileUtil;
import com.brirevan.wechat.manager.voice.PlayControlManager;
import com.brirevan.wechat.ui.widget.NumTipSeekBar;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 长语音播放页面
 */

public class LongVoicePlayActivity extends BaseActivity {
    private static final String TAG = "LongVoicePlayActivity";
    /**
     * 文件路径的Key值
     */
    public static final String KEY_FILE_PATH = "key_file_path";
    /**
     * 文件名字的Key值
     */
    public static final String KEY_FILE_NAME = "key_file_name";
    /**
     * 文件大小的Key值
     */
    public static final String KEY_FILE_SIZE = "key_file_size";
    private TextView fileNameView;
    private ImageView playButton;
    private NumTipSeekBar seekBar;
    private TextView startTimeView;
    private TextView endTimeView;
    private String mFilePath;
    private String mFileName;
    /**
     * 音频文件总时长
     */
    private long audioDuration;
    private long playPosition;
    private boolean isPlaying;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_play_long_voice);
        parseIntent();
        initView();
        initData();
        togglePlay();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the shared player whenever the page leaves the foreground. stopProgressTimer then
        // cancels the timer only if isPlaying is already false.
        PlayControlManager.getInstance().stop();
        stopProgressTimer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Passes only the path and name extras that parseIntent reads.
     */
    public static void start(Context context, String filePath, String fileName) {
        Intent intent = new Intent(context, LongVoicePlayActivity.class);
        intent.putExtra(LongVoicePlayActivity.KEY_FILE_PATH, filePath);
        intent.putExtra(LongVoicePlayActivity.KEY_FILE_NAME, fileName);
        context.startActivity(intent);
    }

    @Override
    protected void releaseDialogs() {

    }

    /**
     * Must run after parseIntent, because the end label shows the audioDuration measured there.
     */
    private void initData() {
        isPlaying = false;
        fileNameView.setText(mFileName);
        startTimeView.setText(ShareFileUtil.formatDuration(0L));
        endTimeView.setText(ShareFileUtil.formatDuration(audioDuration));
    }

    private void parseIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        mFilePath = intent.getStringExtra(KEY_FILE_PATH);
        mFileName = intent.getStringExtra(KEY_FILE_NAME);
        // This duration is the scale for the seek math and the progress timer, and it is also
        // formatted as the total time.
        audioDuration = AmrUtil.getDuration(mFilePath);
    }

    private void initView() {
        fileNameView = (TextView) findViewById(R.id.tv_long_voice_file_name);
        playButton = (ImageView) findViewById(R.id.iv_long_voice_play);
        seekBar = (NumTipSeekBar) findViewById(R.id.ntsb_long_voice_progress);
        startTimeView = (TextView) findViewById(R.id.tv_long_voice_play_time_start);
        endTimeView = (TextView) findViewById(R.id.tv_long_voice_play_time_end);
        playButton.setImageResource(R.drawable.button_orange_play);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlay();
            }
        });
        seekBar.setOnProgressChangeListener(new NumTipSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressSelected(int selectProgress) {
                LogUtil.d(TAG, "long voice play ,selectProgress:" + selectProgress);
                // Maps a 0–100 progress onto the duration. For example, 25 of a 40000 duration
                // gives 10000. A choice of 0 gives position 0, so play starts from the beginning
                // with playVoice.
                playPosition = (long) (selectProgress * 1.0 / 100 * audioDuration);
                startTimeView.setText(ShareFileUtil.formatDuration(playPosition));
                play();
            }
        });
    }

    /**
     * 长语音播放与暂停切换
     */
    private void togglePlay() {
        // isPlaying is changed only by the listener callbacks, not here. The icon and the flag
        // follow what the player reports.
        if (!isPlaying) {
            play();
        } else {
            playButton.setImageResource(R.drawable.button_orange_play);
            PlayControlManager.getInstance().stop();
        }
    }

    /**
     * 播放长语音
     */
    private void play() {
        // A non-zero position left over from seeking or from a stop resumes with playFrom.
        // Otherwise the file plays from the start.
        if (playPosition > 0) {
            PlayControlManager.getInstance().playFrom(playPosition, mFilePath, playVoiceListener);
        } else {
            PlayControlManager.getInstance().playVoice(mFilePath, playVoiceListener);
        }
        playButton.setImageResource(R.drawable.button_orange_pause);
    }

    /**
     * Callbacks may arrive off the main thread, so every view change is posted with runOnUiThread,
     * while the fields are set directly.
     */
    PlayControlManager.PlayStateListener playVoiceListener = new PlayControlManager.PlayStateListener() {

        @Override
        public void onBeforeSwitch() {
            LogUtil.d(TAG, "preparing:");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    playButton.setImageResource(R.drawable.button_orange_pause);
                }
            });
        }

        @Override
        public void onStart() {
            // Keeps the screen on while playing. onStop releases it.
            PlayVoiceOutputManager.getInstance().keepScreenOn(LongVoicePlayActivity.this,true);
            LogUtil.d(TAG, "onStart");
            isPlaying = true;
            startProgressTimer();
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    playButton.setImageResource(R.drawable.button_orange_pause);
                }
            });
        }

        @Override
        public void onComplete() {
            LogUtil.d(TAG, "onComplete");
            isPlaying = false;
            // Clearing the position makes the next play start from the beginning instead of the
            // end.
            playPosition = 0;
            stopProgressTimer();
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    seekBar.setProgress(0, false);
                    startTimeView.setText(ShareFileUtil.formatDuration(0L));
                    playButton.setImageResource(R.drawable.button_orange_play);
                }
            });
        }

        @Override
        public void onStop() {
            stopProgressTimer();
            LogUtil.d(TAG, "onStop");
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    playButton.setImageResource(R.drawable.button_orange_play);
                }
            });
            // isPlaying is cleared only after stopProgressTimer has already run its check.
            isPlaying = false;
            PlayVoiceOutputManager.getInstance().cancelKeepScreenOn(LongVoicePlayActivity.this,true);
        }
    };

    /**
     * 开始定时器，实时更新播放进度
     */
    private void startProgressTimer() {
        LogUtil.d(TAG, "long voice play start,get progress.");
        // Ticks every 100 ms and is registered under TAG and "on_stop", the same key
        // cancelSubscribe uses. Results are delivered on the main thread, so views are updated
        // directly.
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
                        if (!isPlaying) {
                            return;
                        }
                        playPosition = PlayControlManager.getInstance().getCurrentPosition();

                        // Converts the position to a 0–100 percentage, so 15000 of 60000 gives 25.
                        int progress = (int) (playPosition * 1.0 / audioDuration * 100);
                        seekBar.setProgress(progress, false);
                        startTimeView.setText(ShareFileUtil.formatDuration(playPosition));
                    }
                });
    }

    /**
     * 停止定时器
     */
    private void stopProgressTimer() {
        // Cancels only when playback is no longer flagged as playing. Otherwise the timer keeps
        // running.
        if (!isPlaying) {
            LogUtil.d(TAG, "stop get play progress.");
            RxLifeManager.getInstance().cancelSubscribe(TAG, "on_stop");
        }
    }
}
