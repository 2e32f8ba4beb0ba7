package com.brirevan.wechat.model.impl;

import android.content.Context;

import com.brirevan.wechat.model.dao.DialogMsgDao;
import com.brirevan.wechat.model.imodel.ReadStatusModel;

/**
 * 消息状态：账号退出时把其未完成（发送中、接收中）的消息状态复位
 */
public class StatusServiceImpl implements ReadStatusModel {

    private static volatile StatusServiceImpl instance;

    private final DialogMsgDao dialogMsgDao;

    private StatusServiceImpl(Context context) {
        dialogMsgDao = new DialogMsgDao(context.getApplicationContext());
    }

    public static StatusServiceImpl getInstance(Context context) {
        if (instance == null) {
            synchronized (StatusServiceImpl.class) {
                if (instance == null) {
                    instance = new StatusServiceImpl(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void clearStatusOf(String accountId) {
        dialogMsgDao.resetMsgStatus();
    }

    @Override
    public boolean isStatusSet(Long messageId) {
        return false;
    }
}
