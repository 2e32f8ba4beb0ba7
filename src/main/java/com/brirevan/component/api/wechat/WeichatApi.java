package com.brirevan.component.api.wechat;

import android.content.Context;

import com.brirevan.common.base.HomeBaseFragment;
import com.brirevan.common.push.bean.ImMessage;
import com.brirevan.component.core.ComponentNotFoundException;
import com.brirevan.component.core.Router;
import com.brirevan.im.core.app.bean.PushMessage;
import com.brirevan.log.LogUtil;

/**
 * 微聊组件对外提供的调用入口
 */
public class WeichatApi {

    private static final String TAG = "WeichatApi";

    /**
     * @return 微聊组件未注册时返回null
     */
    public static HomeBaseFragment newChatDialogListFragment() {
        try {
            return Router.getService(IWeChatService.class).newChatDialogListFragment();
        } catch (ComponentNotFoundException e) {
            LogUtil.e(TAG, e);
            return null;
        }
    }

    public static void clearCache(String accountId) {
        try {
            Router.getService(IWeChatService.class).clearCache(accountId);
        } catch (ComponentNotFoundException e) {
            LogUtil.e(TAG, e);
        }
    }

    public static void checkShowNotifyPermissionTopTip(Context context) {
        try {
            Router.getService(IWeChatService.class).checkShowNotifyPermissionTopTip(context);
        } catch (ComponentNotFoundException e) {
            LogUtil.e(TAG, e);
        }
    }

    /**
     * @return true 表示微聊已处理该推送
     */
    public static boolean onReceivePushMessage(PushMessage message) {
        try {
            return Router.getService(IWeChatMsgHandler.class).onReceivePushMessage(message);
        } catch (ComponentNotFoundException e) {
            LogUtil.e(TAG, e);
            return false;
        }
    }

    public static boolean onReceiveImMessage(ImMessage message) {
        try {
            return Router.getService(IWeChatMsgHandler.class).onReceiveImMessage(message);
        } catch (ComponentNotFoundException e) {
            LogUtil.e(TAG, e);
            return false;
        }
    }

    public static void insertOfficeMsg(Context context, String title, long createTime) {
        try {
            Router.getService(IChatMsgService.class).insertOfficeMsg(context, title, createTime);
        } catch (ComponentNotFoundException e) {
            LogUtil.e(TAG, e);
        }
    }

    public static void clearOfficialDialogData() {
        try {
            Router.getService(IChatMsgService.class).clearOfficialDialogData();
        } catch (ComponentNotFoundException e) {
            LogUtil.e(TAG, e);
        }
    }

    public static void startChatActivity(Context context, Long dialogId) {
        try {
            Router.getService(IChatMsgService.class).startChatActivity(context, dialogId);
        } catch (ComponentNotFoundException e) {
            LogUtil.e(TAG, e);
        }
    }

    public static void startChatActivity(Context context, String watchId, boolean isSingleChat) {
        try {
            Router.getService(IChatMsgService.class).startChatActivity(context, watchId, isSingleChat);
        } catch (ComponentNotFoundException e) {
            LogUtil.e(TAG, e);
        }
    }
}
