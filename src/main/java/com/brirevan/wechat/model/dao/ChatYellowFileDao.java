/*
 * Queries and deletes ChatYellowFile rows in weichat.db by their key column through the inherited
 * OrmLiteDao column-map helpers. Failures are logged; the query then returns null, and the delete
 * returns false.
 */
package com.brirevan.wechat.model.dao;

import android.content.Context;

import com.brirevan.data.phone.database.dao.OrmLiteDao;
import com.brirevan.log.LogUtil;
import com.brirevan.wechat.model.entities.db.ChatYellowFile;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ChatYellowFile 数据库操作类
 *
 */
public class ChatYellowFileDao extends OrmLiteDao<ChatYellowFile> {


    public ChatYellowFileDao(Context context) {
        super(ChatYellowFile.class,"weichat.db");
    }

    public List<ChatYellowFile> queryByKey(String key) {
        Map<String, Object> sqlArgs = new HashMap<>(1);
        sqlArgs.put("key", key);

        try {
            return super.queryByColumnName(sqlArgs);
        } catch (Exception e) {
            LogUtil.e(e);
        }
        // null here means the query threw an exception, so callers must check for it.
        return null;
    }

    public boolean deleteByKey(String key) {
        Map<String, Object> sqlArgs = new HashMap<>(1);
        sqlArgs.put("key", key);

        try {
            return super.deleteByColumnName(sqlArgs);
        } catch (Exception e) {
            LogUtil.e(e);
        }
        // false also covers an exception caught during the delete.
        return false;
    }
}
