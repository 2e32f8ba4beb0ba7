/*
 * Caches message-withdraw requests in weichat.db, keyed by the id of the message being withdrawn.
 * cacheWithdrawMessage builds a WithdrawMsgRequest from a WithdrawMessage and inserts it.
 * queryByMsgId later finds it by the withdrawMsgId column, and deleteByMsgId removes it by the
 * same column. Each method logs exceptions and returns false or null instead of throwing.
 */
package com.brirevan.wechat.model.dao;

import android.text.TextUtils;

import com.brirevan.common.util.ListUtil;
import com.brirevan.data.phone.database.dao.OrmLiteDao;
import com.brirevan.log.LogUtil;
import com.brirevan.wechat.model.entities.db.WithdrawMsgRequest;
import com.brirevan.wechat.model.entities.view.WithdrawMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WithdrawMsgRequestDao extends OrmLiteDao<WithdrawMsgRequest> {

    public WithdrawMsgRequestDao(){
        super(WithdrawMsgRequest.class,"weichat.db");
    }
    /**
     * Inserts the request as given, with none of the msgId checks that cacheWithdrawMessage
     * applies.
     */
    public boolean insertRequest(WithdrawMsgRequest request) {

        try {
            return super.insert(request);
        } catch (Exception e) {
            LogUtil.e(e);
        }

        return false;
    }

    public boolean cacheWithdrawMessage(WithdrawMessage withdrawMessage) {
        // A null message or empty msgId is rejected, because msgId is the only key the request can
        // later be found or deleted by.
        if (null == withdrawMessage || TextUtils.isEmpty(withdrawMessage.getMsgId())) {
            LogUtil.d("withdrawMessage为空或待撤回消息id为空，缓存撤回请求失败");
            return false;
        }
        // Copies the message id, text type, local timestamp and chat type. Nothing here checks for
        // an existing request with the same msgId before inserting.
        WithdrawMsgRequest request = new WithdrawMsgRequest();
        request.setWithdrawMsgId(withdrawMessage.getMsgId());
        request.setTextMsgType(withdrawMessage.getTextMsgType());
        request.setLocalTimestamp(withdrawMessage.getLocalTimestamp());
        request.setChatType(withdrawMessage.getChatType());
        try {
            return super.insert(request);
        } catch (Exception e) {
            LogUtil.e(e);
        }
        return false;
    }

    /**
     * 删除消息id为msgId的撤回请求的缓存
     * @param msgId 消息id
     * @return 是否删除成功
     */
    public boolean deleteByMsgId(String msgId) {
        // Deletes by the withdrawMsgId column value; unlike queryByMsgId, an empty msgId is not
        // rejected first.
        Map<String, Object> param = new HashMap<>(1);
        param.put("withdrawMsgId", msgId);
        try {
            return super.deleteByColumnName(param);
        } catch (Exception e) {
            LogUtil.e(e);
        }
        return false;
    }

    /**
     * 返回消息id为msgId的撤回请求
     * @param msgId 消息id
     * @return 查询到的对应的撤回请求
     */
    public WithdrawMsgRequest queryByMsgId(String msgId) {
        if (TextUtils.isEmpty(msgId)) {
            LogUtil.d("待撤回消息的 msgId 为空，查询消息撤回请求的缓存失败");
            return null;
        }
        Map<String, Object> param = new HashMap<>(1);
        param.put("withdrawMsgId", msgId);
        try {
            List<WithdrawMsgRequest> list = super.queryByColumnName(param);
            if (ListUtil.isEmpty(list)) {
                LogUtil.d("未查询到已缓存的相关撤回请求");
                return null;
            }
            // Runs the same query a second time and returns its first row; the list above only
            // serves the emptiness check.
            return super.queryByColumnName(param).get(0);
        } catch (Exception e) {
            LogUtil.e(e);
        }
        return null;
    }
}
