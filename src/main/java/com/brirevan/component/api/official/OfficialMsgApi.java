/*
 * Static entry points over IOfficialMsgService. Each method resolves the service through Router on
 * every call and passes its arguments on unchanged. When the component cannot be found, the
 * ComponentNotFoundException is logged and a neutral default is returned instead: false, zero, an
 * empty Observable, or nothing for void methods. Callers therefore cannot tell a missing component
 * from a real false or zero result. Only the lookup failure is caught, so anything the service
 * itself throws still reaches the caller.
 */
package com.brirevan.component.api.official;

import android.content.Context;

import com.brirevan.common.push.bean.ImMessageData;
import com.brirevan.component.core.ComponentNotFoundException;
import com.brirevan.component.core.Router;
import com.brirevan.log.LogUtil;

import rx.Observable;

/**
 * 微信公众号消息模块对外接口
 */
public class OfficialMsgApi {

    private static final String TAG = "OfficialMsgApi";

    /**
     * 直接跳转到公众号消息列表页
     */
    public static void startOfficeMsgActivity() {
        try {
            Router.getService(IOfficialMsgService.class).startOfficeMsgActivity();
        } catch (ComponentNotFoundException e) {
            LogUtil.w(TAG, "startMessageActivity fail", e);
        }
    }

    /**
     * 判断是否有新的公众号消息
     */
    public static boolean isHasNewOfficeMsg() {
        // The default when the lookup fails, so a missing component reports no new messages.
        boolean isHasNew = false;
        try {
            isHasNew = Router.getService(IOfficialMsgService.class).isHasNewOfficeMsg();
        } catch (ComponentNotFoundException e) {
            LogUtil.w(TAG, "isHasNewOfficeMsg fail", e);
        }
        return isHasNew;
    }

    /**
     * 获取公众号消息
     */
    public static int getUnreadOfficialMsgCount() {
        // Falls back to 0, which a missing component shares with a real count of no unread
        // messages.
        int count = 0;
        try {
            count = Router.getService(IOfficialMsgService.class).getUnreadOfficialMsgCount();
        } catch (ComponentNotFoundException e) {
            LogUtil.w(TAG, "getUnreadOfficialMsgCount fail", e);
        }
        return count;
    }




    /**
     * 公众号消息处理
     * @param messageData ImMessageData
     */
    public static void dealOfficialMsg(ImMessageData messageData) {
        try {
            // messageData is passed on without a null check; handling it is left to the service.
            Router.getService(IOfficialMsgService.class).dealOfficialMsg(messageData);
        } catch (ComponentNotFoundException e) {
            LogUtil.w(TAG, "dealWithMessageRecord fail", e);
        }
    }

    /**
     * 点击微信公众号默认通知消息
     * @param activityId activityId
     */
    public static void countClickXtcOfficial(String activityId) {
        try {
            Router.getService(IOfficialMsgService.class).countClickXtcOfficial(activityId);
        } catch (ComponentNotFoundException e) {
            LogUtil.w(TAG, "countClickXtcOfficial fail", e);
        }
    }

    /**
     * 点击微信公众号任务通知消息
     * @param pushId pushId
     */
    public static void countClickOfficialNotification(String pushId) {
        try {
            Router.getService(IOfficialMsgService.class).countClickOfficialNotification(pushId);
        } catch (ComponentNotFoundException e) {
            LogUtil.w(TAG, "countClickOfficialNotification fail", e);
        }
    }

    /**
     * 删除微信公众号 表 所有数据
     */
    public static boolean clearOfficialMsgTableData() {
        // false means either that the component is missing or that the service reported the clear
        // as failed.
        boolean isSuccess = false;
        try {
            isSuccess = Router.getService(IOfficialMsgService.class).clearOfficialMsgTableData();
        } catch (ComponentNotFoundException e) {
            LogUtil.w(TAG, "clearTableData fail", e);
        }
        return isSuccess;
    }

    /**
     * 删除数据库中微信公众号表指定数据
     * @param mobileId mobileId
     */
    public static Observable<Boolean> deleteByMobileId(String mobileId) {
        // The service's own Observable is returned directly, so the delete runs on whatever
        // scheduling it sets up.
        try {
            return Router.getService(IOfficialMsgService.class).deleteByMobileId(mobileId);
        } catch (ComponentNotFoundException e) {
            LogUtil.w(TAG, "deleteByMobileId fail", e);
        }
        // Returning Observable.empty() instead of null lets callers subscribe without a null
        // check. It completes without emitting, so onNext never receives a Boolean and only
        // onCompleted fires.
        return Observable.empty();
    }


    /**
     * 清除状态栏通知
     * @param mobileId mobileId
     */
    public static void clearNotification(Context context, String mobileId) {
        try {
            Router.getService(IOfficialMsgService.class).clearNotification(context, mobileId);
        } catch (ComponentNotFoundException e) {
            // Logged at error level, unlike the warning-level fallbacks above.
            LogUtil.e(TAG, "clearNotification fail", e);
        }
    }

    /**
     * 更新 微信公众号的已读消息状态 以及 直接进入微信公众号列表页的上报
     * @param pushId pushId
     * @param mobileId mobileId
     */
    public static void updateUnreadByPushId(Context context, String pushId, String mobileId) {
        try {
            Router.getService(IOfficialMsgService.class).updateUnreadByPushId( context, pushId, mobileId);
        } catch (ComponentNotFoundException e) {
            LogUtil.e(TAG, "clearNotification fail", e);
        }
    }
}
