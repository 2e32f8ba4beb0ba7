/*
 * Looks up and deletes ChatLocalFileDesc rows in weichat.db by the msgId or key column. Each
 * method puts one column into a map for the inherited OrmLiteDao helpers. Errors are logged and
 * become null for the queries and false for the delete, so callers must null-check the returned
 * lists.
 */
package com.brirevan.wechat.model.dao;

import android.content.Context;

import com.brirevan.data.phone.database.dao.OrmLiteDao;
import com.brirevan.log.LogUtil;
import com.brirevan.wechat.model.entities.db.ChatLocalFileDesc;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ChatLocalFileDesc 数据库操作类
 *
 */
public class ChatLocalFileDescDao extends OrmLiteDao<ChatLocalFileDesc> {

    public ChatLocalFileDescDao(Context context) {
        super(ChatLocalFileDesc.class,"weichat.db");
    }

    public List<ChatLocalFileDesc> queryByMsgId(String msgId) {
        Map<String, Object> sqlArgs = new HashMap<>(1);
        // Column names must match the persisted field names of ChatLocalFileDesc.
        sqlArgs.put("msgId", msgId);

        try {
            return super.queryByColumnName(sqlArgs);
        } catch (Exception e) {
            LogUtil.e(e);
        }
        // null here means the query threw an exception.
        return null;
    }

    public List<ChatLocalFileDesc> queryByKey(String key) {
        Map<String, Object> sqlArgs = new HashMap<>(1);
        sqlArgs.put("key", key);

        try {
            return super.queryByColumnName(sqlArgs);
        } catch (Exception e) {
            LogUtil.e(e);
        }
        return null;
    }

    public boolean deleteByMsgId(String msgId) {
        Map<String, Object> sqlArgs = new HashMap<>(1);
        sqlArgs.put("msgId", msgId);

        try {
            // The result comes from the base deleteByColumnName; false can also mean an exception
            // was caught.
            return super.deleteByColumnName(sqlArgs);
        } catch (Exception e) {
            LogUtil.e(e);
        }
        return false;
    }
}
