/*
 * Receives notification broadcasts and opens the page each one leads to. onReceive dispatches on
 * the intent action, and only OFFICIAL_MSG and RUNNING_NOTIFICATION_ACTION are acted on; every
 * other declared action falls into the empty default. For an official message, the click is
 * counted when a pushId is present, and the integer extra "type" then picks the official message
 * list, an in-app screen chosen from the androidVcName string, or a web page. For the running
 * notification, a logged-in account is sent once to an H5 page and afterwards to MainActivity,
 * with a stored boolean "has_show_h5" remembering the first visit. Every activity is started with
 * FLAG_ACTIVITY_NEW_TASK, which Android requires when the context is not an Activity.
 */
package com.drabeza.watch.teacher.component.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.drabeza.watch.teacher.MainActivity;
import com.drabeza.watch.teacher.ui.activity.XtcHomeActivity;
import com.brirevan.common.shared.ShareToolManger;
import com.brirevan.component.api.account.AccountInfoApi;
import com.brirevan.component.api.appsetting.AppSettingApi;
import com.brirevan.component.api.h5.H5Api;
import com.brirevan.component.api.official.OfficialMsgApi;
import com.brirevan.log.LogUtil;

import java.util.Arrays;

/**
 * 描    述：基础通知接收器
 */
public class NotificationReceiver extends BroadcastReceiver {
    public static final String TAG = "NotificationReceiver";

    /**
     * 通知事件常量池
     */
    public interface NotificationActions {
        /**
         * 监护通知
         */
        String SCHOOL_GUARD = "com.brirevan.watch.ACTION_NOTIFICATION_SCHOOL_GUARD";
        /**
         * 假日监护
         */
        String HOLIDAY_GUARD = "com.brirevan.watch.ACTION_NOTIFICATION_HOLIDAY_GUARD";
        /**
         * 电话账单
         */
        String PHONE_BILL = "com.brirevan.watch.ACTION_NOTIFICATION_PHONE_BILL";
        /**
         * 远程操作
         */
        String REMOTE_ADD = "com.brirevan.watch.ACTION_NOTIFICATION_REMOTE_ADD";
        /**
         * 官方消息
         */
        String OFFICIAL_MSG = "com.brirevan.watch.ACTION_NOTIFICATION_OFFICIAL_MSG";
        /**
         * 通知常驻
         */
        String RUNNING_NOTIFICATION_ACTION = "com.brirevan.teacher.RUNNING_NOTIFICATION_ACTION";
        String ABROAD_MY_FEED_BACK = "com.brirevan.watch.ACTION_NOTIFICATION_ABROAD_MY_FEED_BACK";
        /**
         * 接收到消息
         */
        String RECEIVE_MSG = "com.brirevan.watch.ACTION_NOTIFICATION_RECEIVE_MSG";
        /**
         * 是否留了录音
         */
        String MSG_RECORD = "com.brirevan.watch.ACTION_NOTIFICATION_MSG_RECORD";
        /**
         * 拒绝陌生人策略
         */
        String REFUSE_STRA = "com.brirevan.watch.ACTION_NOTIFICATION_REFUSE_STRA";
        /**
         * 是否留了位置
         */
        String MSG_LOCATION = "com.brirevan.watch.ACTION_NOTIFICATION_MSG_LOCATION";
        String SERVICE_NUMBER_MSG = "com.brirevan.watch.ACTION_NOTIFICATION_SERVICE_NUMBER_MSG";
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // This returns early because a switch on a null String throws NullPointerException, and an
        // empty action matches no case anyway.
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }
        LogUtil.d(TAG, "intent.getAction():" + intent.getAction());
        switch (intent.getAction()) {
            case NotificationActions.OFFICIAL_MSG:
                handleOfficialMsg(context, intent);
                break;
            case NotificationActions.RUNNING_NOTIFICATION_ACTION:
                handleRunningNotification(context);
                break;
            default:
                break;
        }
    }

    /**
     * description:处理通知栏常驻逻辑
     */
    private void handleRunningNotification(Context context) {
        // The null check comes before the second getMobileAccount call, so getLoginStatus is never
        // invoked on a null account. Only a status equal to 1 reaches the H5 branch, and
        // everything else opens MainActivity.
        if (AccountInfoApi.getMobileAccount(context) != null && AccountInfoApi.getMobileAccount(context).getLoginStatus() == 1) {
            if (ShareToolManger.getDefaultInstance(context).getBoolean("has_show_h5", false)) {
                LogUtil.d(TAG, "startMainActivity");
                startMainActivity(context);
            } else {
                // The flag is saved before the H5 page is started, so every later tap takes the
                // MainActivity branch as long as the stored value persists.
                ShareToolManger.getDefaultInstance(context).saveBoolean("has_show_h5", true);
                LogUtil.d(TAG, "startCommonH5Activity");
                // The address comes from what H5Api.getH5Url returns for the numeric id and the
                // two URLs passed here.
                H5Api.startCommonH5Activity(
                        context,
                        H5Api.getH5Url(
                                context,
                                136,
                                "https://static.vendor.example/watch/push_v4/notice.html",
                                "https://static.vendor.example/watch/grey/push_v4/notice.html"
                        )
                );
            }
        } else {
            LogUtil.d(TAG, "startMainActivity");
            startMainActivity(context);
        }
    }

    private void startMainActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // A receiver's context has no task of its own, so starting an activity from it needs
        // NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Description:处理通知消息逻辑
     */
    private void handleOfficialMsg(Context context, Intent intent) {
        // A missing "type" extra yields -1, which only hits the default log. Even then, the click
        // has already been counted if a pushId came with the intent.
        int type = intent.getIntExtra("type", -1);
        String pushId = intent.getStringExtra("pushId");
        String androidVcName = intent.getStringExtra("androidVcName");
        String url = intent.getStringExtra("url");
        String receivedDevices = intent.getStringExtra("devices");
        // A value of "a,b" becomes ["a","b"], while a missing or empty extra becomes null and
        // Arrays.toString prints "null". The array is used only in this log line.
        String[] devices = TextUtils.isEmpty(receivedDevices) ? null : receivedDevices.split(",");
        LogUtil.i("pushId:" + pushId + " Arrays.toString(devices):" + Arrays.toString(devices));
        if (pushId != null) {
            //上报点击"通知点击数"
            OfficialMsgApi.countClickOfficialNotification(pushId);
        }
        switch (type) {
            case 0:
                LogUtil.d("纯文本类型，跳转到官方消息界面");
                OfficialMsgApi.startOfficeMsgActivity();
                break;
            case 1:
                LogUtil.d("跳转到功能界面");
                //更新消息未读为0
                OfficialMsgApi.updateUnreadByPushId(context, pushId, AccountInfoApi.getMobileId(context));
                // The unread count is reset before navigating, so it is cleared even if the target
                // screen cannot be found and the fallback list opens instead.
                navigateToTargetActivity(context, androidVcName);
                break;
            case 2:
                LogUtil.d("跳转到链接");
                // With an empty url, the message list opens and the unread count is left
                // unchanged.
                if (!TextUtils.isEmpty(url)) {
                    //更新消息未读为０
                    OfficialMsgApi.updateUnreadByPushId(context, pushId, AccountInfoApi.getMobileId(context));
                    H5Api.startCommonH5Activity(context, url);
                } else {
                    OfficialMsgApi.startOfficeMsgActivity();
                }
                break;
            default:
                LogUtil.i("default");
                break;
        }
    }

    /**
     * The name is matched by substring, tested in this order, so a name containing
     * "UpdateInfoActivity" wins over any later match. Any other name is resolved by reflection:
     * "x.FooActivity" is tried first as com.brirevan.watch.view.x.FooActivity, then as
     * com.brirevan.x.FooActivity. If neither exists, the official message list opens.
     */
    private void navigateToTargetActivity(Context context, String androidVcName) {
        LogUtil.i("跳转到指定的界面,androidVcName : " + androidVcName);
        if (!TextUtils.isEmpty(androidVcName) && androidVcName.contains("UpdateInfoActivity")) {
            AppSettingApi.startUpdateInfoActivity();
        } else if (!TextUtils.isEmpty(androidVcName) && androidVcName.contains("AppSettingActivity")) {
            AppSettingApi.startSettingActivity();
        } else if (!TextUtils.isEmpty(androidVcName) && androidVcName.contains("ChatActivity")) {
            Intent broadCastIntent = new Intent(context, XtcHomeActivity.class);
            broadCastIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The home screen receives the value "wechat" under this extra key.
            broadCastIntent.putExtra("XtcHomeActivity.framgnet.tag", "wechat");
            context.startActivity(broadCastIntent);
        } else {
            Intent intent = new Intent();
            try {
                LogUtil.i("跳转到指定的界面,name : com.brirevan.watch.view." + androidVcName);
                // Class.forName throws ClassNotFoundException when no such class exists, and that
                // exception is what moves control to the second package prefix.
                intent.setClass(context, Class.forName("com.brirevan.watch.view." + androidVcName));
                startActivityWithFlags(context, intent);
            } catch (ClassNotFoundException e1) {
                try {
                    LogUtil.i("跳转到指定的界面,name : com.brirevan." + androidVcName);
                    intent.setClass(context, Class.forName("com.brirevan." + androidVcName));
                    startActivityWithFlags(context, intent);
                } catch (ClassNotFoundException e2) {
                    LogUtil.e(e2);
                    LogUtil.w("找不到该页面,默认跳转到官方消息界面");
                    OfficialMsgApi.startOfficeMsgActivity();
                }
            }
        }
    }

    /**
     * setFlags replaces any flags already on the intent rather than adding to them.
     */
    private void startActivityWithFlags(Context context, Intent intent) {
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
