/*
 * An IntentService that receives intents from the push side and handles them one at a time on its
 * worker thread. The action chooses the path: a Parcelable PushInfo goes to
 * ImContext.handlePushInfo, and a byte array of push data goes to ImContext.handlePushData. A null
 * intent, an empty action or an unknown action ends the intent without calling either.
 */
package com.brirevan.im.core.app.bridge;

import android.app.IntentService;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.brirevan.common.util.ForegroundUtil;
import com.brirevan.im.core.common.ImContext;
import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.status.PushInfo;
import com.brirevan.im.core.common.utils.ExceptionUtils;
import com.brirevan.log.LogUtil;

/**
 * 接收PushService返回的pushInfo和push数据
 *
 */
public class AppReviveService extends IntentService {

    private static final String TAG = LogTag.tag("AppReviveService");
    /**
     * 返回PushInfo的ACTION
     */
    public static final String ACTION_PUSH_INFO = "com.brirevan.im.app.revive.pushinfo";
    public static final String EXTRA_PUSH_INFO = "pushinfo";

    /**
     * 通知上层应用有Push过来
     */
    public static final String ACTION_PUSH_DATA = "com.brirevan.im.app.revive.pushdata";
    public static final String EXTRA_PUSH_DATA = "pushdata";
    public static final String PACKAGE_NAME = "com.brirevan.im";

    @Override
    public void onCreate() {
        // On API 26 and later, ForegroundUtil.popupForeground runs before the base onCreate;
        // earlier versions skip it.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            ForegroundUtil.popupForeground(this);
        }
        super.onCreate();
    }

    public AppReviveService() {
        super("AppReviveService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent == null) {
            LogUtil.w(TAG, "intent is null.");
            return;
        }
        String action = intent.getAction();
        // A null or empty action is dropped without logging, unlike a null intent.
        if (TextUtils.isEmpty(action)) {
            return;
        }

        if (action.equals(ACTION_PUSH_INFO)) {
            // Null if the extra is missing; it is passed on without a check.
            PushInfo pushInfo = intent.getParcelableExtra(EXTRA_PUSH_INFO);
            LogUtil.i(TAG, "app get pushInfo by start AppReviveService,pushInfo: " + pushInfo);
            ImContext.handlePushInfo(pushInfo);
        } else if (action.equals(ACTION_PUSH_DATA)) {
            // Null if the extra is missing; it is passed to handlePushData as is.
            byte[] data = intent.getByteArrayExtra(EXTRA_PUSH_DATA);
            LogUtil.d(TAG, "app get pushInfo by start AppReviveService");
            ImContext.handlePushData(data);
        } else {
            // An unrecognised action is only reported; nothing is dispatched.
            ExceptionUtils.e(TAG, "action error,:" + action);
        }
    }
}
