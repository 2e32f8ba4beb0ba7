/*
 * Persists read receipts for messages under the same database name as DialogMsgDao. It offers an
 * insert, a lookup by read message id, and deletes either by dialog or by the im account id from
 * AccountInfoApi. Each method logs the exceptions it catches and answers false or null.
 */
package com.brirevan.wechat.model.dao;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.brirevan.component.api.account.AccountInfoApi;
import com.brirevan.component.core.Router;
import com.brirevan.data.phone.database.dao.OrmLiteDao;
import com.brirevan.log.LogUtil;
import com.brirevan.wechat.model.entities.db.ReadMsgReceipt;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * 已读消息回执持久化
 */
public class ReadMsgReceiptDao extends OrmLiteDao<ReadMsgReceipt> {

    private static final String TAG = "ReadMsgReceiptDao";

    /**
     * Column names for the where clauses; readMsgId is written as a literal in queryByReadMsgId.
     */
    private static final String DIALOG_ID = "dialogId";
    private static final String IM_ACCOUNT_ID = "imAccountId";

    public ReadMsgReceiptDao(Context context) {
        super(ReadMsgReceipt.class, "weichat.db");
    }

    /**
     * 插入
     *
     * @param readMsgReceipt
     * @return
     */
    public boolean insertReceipt(ReadMsgReceipt readMsgReceipt) {
        try {
            // A failure is logged and reported as false.
            return super.insert(readMsgReceipt);
        } catch (Exception e) {
            LogUtil.e(e);
        }

        return false;
    }

    /**
     * 查询会话某消息的已读回执
     *
     * @param msgId 消息ID
     * @return
     */
    public List<ReadMsgReceipt> queryByReadMsgId(String msgId) {
        // Receipts of every dialog and account with this readMsgId are returned; null means the
        // query threw.
        Map<String, Object> params = new HashMap<>();
        params.put("readMsgId", msgId);

        try {
            return super.queryByColumnName(params);
        } catch (Exception e) {
            LogUtil.e(e);
        }

        return null;
    }

    /**
     * 删除一个会话的已读回执
     *
     * @param dialogId
     * @return
     */
    public boolean deleteByDialogId(Long dialogId) {
        if (dialogId == null) {
            LogUtil.d(TAG, "dialogId == null，无法删除已读消息回执");
            return false;
        }
        try {
            // A single delete without a transaction; the result is true only if at least one
            // receipt was removed, so an empty dialog also gives false.
            DeleteBuilder<ReadMsgReceipt, Integer> deleteBuilder = getDao().deleteBuilder();
            deleteBuilder.where().eq(DIALOG_ID, dialogId);
            return deleteBuilder.delete() > 0;
        } catch (SQLException e) {
            LogUtil.e(TAG, e);
        }
        return false;
    }

    /**
     * 删除当前账号的所有已读回执
     *
     * @param accountId
     * @return
     */
    public boolean deleteByAccount(String accountId) {
        if (TextUtils.isEmpty(accountId)) {
            LogUtil.e(TAG, "accountId == null，无法删除会话成员");
            return false;
        }

        // accountId only gates the call; receipts are matched on the imAccountId column against
        // the id from AccountInfoApi.
        final Long imAccountId = AccountInfoApi.getImAccountId(Router.getApplicationContext());
        if (imAccountId == null) {
            LogUtil.e(TAG, "imAccountId == null，无法删除会话成员");
            return false;
        }

        TransactionManager tm = new TransactionManager(getDao().getConnectionSource());

        Callable<Integer> callable = new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                DeleteBuilder<ReadMsgReceipt, Integer> deleteBuilder = getDao().deleteBuilder();
                deleteBuilder.where().eq(IM_ACCOUNT_ID, imAccountId);
                return deleteBuilder.delete();
            }
        };
        try {
            // callInTransaction commits when the callable returns and rolls back if it throws; a
            // zero count returns false.
            int num = tm.callInTransaction(callable);
            return num > 0;
        } catch (SQLException e) {
            LogUtil.e(TAG, e);
        }

        return false;
    }
}
