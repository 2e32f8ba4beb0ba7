package com.brirevan.component.api.official;

import android.content.Context;

import com.brirevan.common.push.bean.ImMessageData;

import rx.Observable;

/**
 * 微信公众号消息模块对外服务接口
 */
public interface IOfficialMsgService {
    /**
     * 直接跳转到公众号消息列表页
     */
    void startOfficeMsgActivity();

    /**
     * 判断是否有新的公众号消息
     * @return true 表示有; false 表示没有
     */
    boolean isHasNewOfficeMsg();

    /**
     * 获取公众号消息
     * @return 未读公众号消息数量
     */
    int getUnreadOfficialMsgCount();

    /**
     * 公众号消息处理
     * @param messageData ImMessageData
     */
    void dealOfficialMsg(ImMessageData messageData);

    /**
     * 点击微信公众号默认消息上报
     * @param activityId activityId
     */
    void countClickXtcOfficial(String activityId);

    /**
     * 点击微信公众号任务通知消息上报
     * @param pushId pushId
     */
    void countClickOfficialNotification(String pushId);

    /**
     * 删除 微信公众号数据库表
     */
    boolean clearOfficialMsgTableData();

    /**
     * 删除数据库中微信公众号表指定数据
     * @param mobileId mobileId
     */
    Observable<Boolean> deleteByMobileId(String mobileId);

    /**
     * 清除状态栏通知
     * @param mobileId mobileId
     */
    void clearNotification(Context context, String mobileId);

    /**
     * 更新 微信公众号的已读消息状态 以及 直接进入微信公众号列表页的上报
     * @param pushId pushId
     * @param mobileId mobileId
     */
    void updateUnreadByPushId(Context context, String pushId, String mobileId);
}
