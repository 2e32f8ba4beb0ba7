package com.brirevan.wechat.model.impl;

import android.content.Context;

import com.brirevan.im.core.app.bean.PushMessage;
import com.brirevan.watch.util.JsonUtil;
import com.brirevan.wechat.model.dao.WithdrawMsgRequestDao;
import com.brirevan.wechat.model.entities.db.WithdrawMsgRequest;
import com.brirevan.wechat.model.entities.view.WithdrawMessage;
import com.brirevan.wechat.model.imodel.WithdrawModel;

import java.nio.charset.Charset;

/**
 * 撤回请求：解析收到的撤回消息；被撤回的消息尚未到达时先缓存请求，消息到达时据此丢弃它
 */
public class WithdrawMsgServiceImpl implements WithdrawModel {

    private static volatile WithdrawMsgServiceImpl instance;

    private final WithdrawMsgRequestDao requestDao = new WithdrawMsgRequestDao();

    private WithdrawMsgServiceImpl() {
    }

    public static WithdrawMsgServiceImpl getInstance(Context context) {
        if (instance == null) {
            synchronized (WithdrawMsgServiceImpl.class) {
                if (instance == null) {
                    instance = new WithdrawMsgServiceImpl();
                }
            }
        }
        return instance;
    }

    /**
     * 消息体为撤回请求的 JSON；无法解析时返回空的请求（chatType 为 0）
     */
    public WithdrawMessage parseWithdrawMessage(PushMessage pushMessage) {
        WithdrawMessage withdrawMessage = null;
        if (pushMessage != null && pushMessage.getMsg() != null) {
            withdrawMessage = JsonUtil.fromJSON(new String(pushMessage.getMsg(), Charset.forName("utf-8")),
                    WithdrawMessage.class);
        }
        return withdrawMessage != null ? withdrawMessage : new WithdrawMessage();
    }

    @Override
    public boolean hasWithdraw(String msgId) {
        return findWithdrawRequest(msgId) != null;
    }

    @Override
    public WithdrawMsgRequest findWithdrawRequest(String msgId) {
        return requestDao.queryByMsgId(msgId);
    }

    @Override
    public boolean saveWithdraw(WithdrawMessage withdrawMessage) {
        return requestDao.cacheWithdrawMessage(withdrawMessage);
    }

    /**
     * 被撤回的消息已到达并被丢弃：删除缓存的撤回请求
     */
    public boolean isWithdrawSucceed(String msgId) {
        return requestDao.deleteByMsgId(msgId);
    }
}
