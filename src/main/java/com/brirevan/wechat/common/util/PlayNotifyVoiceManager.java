/*
 * Vibrates the device briefly for a chat message, through one process-wide instance created lazily
 * by a holder class. play() routes through RxDebounceUtil under the class tag with a one-second
 * window, and the shared subscriber's onNext performs a 300 ms one-shot vibration. Exceptions
 * inside onNext are caught and logged there, so they never reach the empty onError.
 */
package com.brirevan.wechat.common.util;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.brirevan.bigdata.collector.utils.RxDebounceUtil;
import com.brirevan.component.core.Router;
import com.brirevan.log.LogUtil;

import java.util.concurrent.TimeUnit;

import rx.Subscriber;

/**
 * 播放通知提醒（振动）的类
 */

public class PlayNotifyVoiceManager {

    private static final String TAG = "PlayNotifyVoiceManager";

    /**
     * A single subscriber instance is reused by every play() call; onCompleted and onError do
     * nothing.
     */
    private Subscriber notifyVoiceSubscriber = new Subscriber() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onNext(Object o) {
            try {
                Vibrator vibrator = (Vibrator) Router.getApplicationContext()
                        .getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator != null) {
                    // VibrationEffect exists only from API 26 (O); older devices use the
                    // millisecond overload with the same 300 ms.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        VibrationEffect vibrationEffect = VibrationEffect.createOneShot(300, VibrationEffect.DEFAULT_AMPLITUDE);
                        vibrator.vibrate(vibrationEffect);
                    } else {
                        vibrator.vibrate(300);
                    }
                }
                LogUtil.d(TAG, "play notify  voice");
            } catch (Exception e) {
                LogUtil.e(e);
            }
        }
    };

    private static class InstanceHolder {
        /**
         * The holder class delays creation until getInstance() first runs, and class
         * initialization in the JVM makes it happen once.
         */
        private static final PlayNotifyVoiceManager INSTANCE = new PlayNotifyVoiceManager();
    }

    private PlayNotifyVoiceManager() {

    }

    public static PlayNotifyVoiceManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void play() {
        // Every call passes the same tag, window and subscriber, then starts with an empty payload
        // that onNext ignores.
        RxDebounceUtil.getInstance().debounce(TAG, 1, TimeUnit.SECONDS, notifyVoiceSubscriber)
                .start(TAG, "");
    }
}
