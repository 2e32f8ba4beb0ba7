/*
 * Stores and reads chat messages in the dialog_msg table through the OrmLiteDao base class. It
 * either builds column-to-value maps for the base helpers or drives ORMLite query, update and
 * delete builders directly. Most synchronous methods catch their own exceptions, log them and
 * return false, null or 0, so callers see a failure only as that fallback value. Each Rx method
 * wraps one value in Observable.just and maps it through a Func1 that calls the matching
 * synchronous method. queryLatestMsg, queryPageForCurrentAccount, markDeleted and
 * queryByMsgIdForCurrentAccount take the current account id from ChatManager, while
 * queryPageByContent and deleteByAccount get it from AccountInfoApi.
 */
package com.brirevan.wechat.model.dao;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.brirevan.common.util.ListUtil;
import com.brirevan.component.WeChatComponent;
import com.brirevan.component.api.account.AccountInfoApi;
import com.brirevan.component.api.account.bean.ImAccountInfo;
import com.brirevan.component.api.account.bean.MobileAccount;
import com.brirevan.component.core.Router;
import com.brirevan.data.phone.database.dao.OrmLiteDao;
import com.brirevan.log.LogUtil;
import com.brirevan.wechat.manager.ChatManager;
import com.brirevan.wechat.model.entities.db.DialogMsg;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import net.sqlcipher.SQLException;

import rx.Observable;
import rx.functions.Func1;

/**
 * Data access for the dialog_msg table. Soft-deleted rows stay in the table. Only
 * queryLatestMsg and the two paged queries filter on isDelete and the current account; the
 * other lookups and deletes match rows of every account.
 */
public class DialogMsgDao extends OrmLiteDao<DialogMsg> {

    private static final String TAG = "DialogMsgDao";

    public static final String TABLE_NAME = "dialog_msg";

    /**
     * Column names used both in the param maps handed to the base helpers and in the ORMLite
     * builders below; each must match a column of DialogMsg.
     */
    public static final String KEY_ID = "id";
    public static final String SYNC_KEY = "syncKey";
    public static final String DIALOG_ID = "dialogId";
    public static final String MSG_ID = "msgId";
    public static final String IM_ACCOUNT_ID = "imAccountId";
    public static final String BELONG_TO_IM_ACCOUNT_ID = "belongToImAccountId";
    public static final String MSG_STATUS = "msgStatus";
    public static final String MSG_CONTENT_TYPE = "msgContentType";
    public static final String IS_DELETE = "isDelete";
    public static final String CHAT_TYPE = "chatType";

    public DialogMsgDao(Context context) {
        // Passes the same database name as ReadMsgReceiptDao.
        super(DialogMsg.class, "weichat.db");
    }

    /**
     * rxjava 入库
     *
     * @param msg
     * @return boolean
     */
    public Observable<Boolean> insertRx(DialogMsg msg) {
        // Observable.just captures msg at once, but the map runs only on subscription and again
        // for each further subscription, so subscribing twice inserts twice.
        return Observable.just(msg).map(rxInsertFunc());
    }

    /**
     * The returned Func1 can be reused in other chains; each call inserts through insertMsg.
     */
    public Func1<DialogMsg, Boolean> rxInsertFunc() {

        return new Func1<DialogMsg, Boolean>() {
            @Override
            public Boolean call(DialogMsg msg) {
                // A null message emits a null Boolean rather than false, so a subscriber that
                // unboxes the value must check for null first.
                if (msg == null) {
                    return null;
                }

                return insertMsg(msg);
            }
        };
    }

    public Observable<Boolean> deleteMsgRx(String msgId) {
        // Hard delete: the rows are removed, unlike markDeletedRx, which only flags the row.
        return Observable.just(msgId).map(deleteMsgFunc());
    }

    /**
     * 直接删除,不先查询
     *
     * @return
     */
    public Func1<String, Boolean> deleteMsgFunc() {
        return new Func1<String, Boolean>() {
            @Override
            public Boolean call(String msgId) {
                // An empty or null id short-circuits to false without touching the database.
                if (TextUtils.isEmpty(msgId)) {
                    return false;
                }

                return deleteByMsgId(msgId);
            }
        };
    }

    public Observable<Boolean> markDeletedRx(String msgId) {
        return Observable.just(msgId).map(markDeletedFunc());
    }

    /**
     * Only the current account's row is flagged, so other accounts' copies of the same message
     * stay visible.
     */
    public Func1<String, Boolean> markDeletedFunc() {
        return new Func1<String, Boolean>() {
            @Override
            public Boolean call(String msgId) {
                if (TextUtils.isEmpty(msgId)) {
                    return false;
                }

                return markDeleted(msgId);
            }
        };
    }

    public Observable<DialogMsg> queryByMsgIdRx(String msgId) {
        return Observable.just(msgId).map(queryByMsgIdFunc());
    }

    public Func1<String, DialogMsg> queryByMsgIdFunc() {
        return new Func1<String, DialogMsg>() {
            @Override
            public DialogMsg call(String msgId) {

                // There is no empty check here; queryByMsgIdForCurrentAccount returns null for an
                // empty id, so the Observable emits null.
                return queryByMsgIdForCurrentAccount(msgId);
            }
        };
    }

    public boolean insertMsg(DialogMsg msg) {
        try {
            // A failure in the base insert is logged and reported as false.
            return super.insert(msg);
        } catch (Exception e) {
            LogUtil.e(e);
            return false;
        }
    }

    public boolean deleteByMsgId(String msgId) {
        try {
            return super.deleteByColumnName(MSG_ID, msgId);
        } catch (Exception e) {
            LogUtil.e(e);
        }
        return false;
    }

    /**
     * Soft delete. The row stays but gets isDelete set, so the paged queries that require isDelete
     * false stop returning it. Only the current account's first row with this msgId is flagged.
     */
    public boolean markDeleted(String msgId) {
        Map<String, Object> params = new HashMap<>();
        params.put(BELONG_TO_IM_ACCOUNT_ID, ChatManager.getInstance().getCurrentImAccountId());
        params.put(MSG_ID, msgId);
        // A null result means this account holds no row with the msgId; nothing is updated and
        // false is returned.
        DialogMsg msg = super.queryForFirst(params);
        if (msg == null) {
            return false;
        }

        // The flag is changed on the loaded object, which is then saved with update.
        msg.setDelete(true);

        try {
            return super.update(msg);
        } catch (Exception e) {
            LogUtil.e(e);
        }

        return false;
    }

    /**
     * 删除一个会话下其下某一个成员发送的消息
     */
    public boolean deleteByDialogChatAccount(Long dialogId, int chatType, Long imAccountId) {
        // IM_ACCOUNT_ID is matched here, so the rows are picked by the member's id within the
        // dialog and chat type, whichever account owns them; deleteByDialogChatBelong matches the
        // owning account instead.
        Map<String, Object> params = new HashMap<>(3);
        params.put(DIALOG_ID, dialogId);
        params.put(CHAT_TYPE, chatType);
        params.put(IM_ACCOUNT_ID, imAccountId);
        try {
            return super.deleteByColumnName(params);
        } catch (Exception e) {
            LogUtil.e(e);
        }
        return false;
    }

    /**
     * 删除群下当前Account的所有消息
     * @param dialogId
     * @param chatType
     * @param belongToImAccountId
     * @return
     */
    public boolean deleteByDialogChatBelong(Long dialogId, int chatType, Long belongToImAccountId) {
        // The match is on the owning account column, so only that account's copies are removed,
        // whoever sent them.
        Map<String, Object> params = new HashMap<>(2);
        params.put(DIALOG_ID, dialogId);
        params.put(CHAT_TYPE, chatType);
        params.put(BELONG_TO_IM_ACCOUNT_ID, belongToImAccountId);
        try {
            return super.deleteByColumnName(params);
        } catch (Exception e) {
            LogUtil.e(e);
        }
        return false;
    }



    /**
     * 获取一个会话下其下某一个成员发送的消息
     *
     * @param dialogId
     * @param chatType
     * @param imAccountId
     * @return
     */
    public List<DialogMsg> queryByDialogChatAccount(Long dialogId, int chatType, Long imAccountId) {
        // isDelete is not in the map, so soft-deleted rows are included; null is returned when the
        // query throws.
        Map<String, Object> params = new HashMap<>(3);
        params.put(DIALOG_ID, dialogId);
        params.put(CHAT_TYPE, chatType);
        params.put(IM_ACCOUNT_ID, imAccountId);

        try {
            return super.queryByColumnName(params);
        } catch (Exception e) {
            LogUtil.e(e);
        }

        return null;
    }


    /**
     * 获取一个会话的所有消息
     *
     * @param dialogId
     * @return
     */
    public List<DialogMsg> queryByDialogChat(Long dialogId, int chatType) {
        // A null dialogId is rejected before the map is built; soft-deleted rows and rows of all
        // accounts are returned.
        if (dialogId == null) {
            LogUtil.w(TAG, "dialogId == null");
            return null;
        }

        Map<String, Object> params = new HashMap<>(3);
        params.put(DIALOG_ID, dialogId);
        params.put(CHAT_TYPE, chatType);

        try {
            return super.queryByColumnName(params);
        } catch (Exception e) {
            LogUtil.e(e);
        }

        return null;
    }


    public DialogMsg queryByMsgIdForCurrentAccount(String msgId) {
        // An empty id returns null, which existsByMsgId reads as absent.
        if (TextUtils.isEmpty(msgId)) {
            LogUtil.e("msgId is null!");
            return null;
        }

        Map<String, Object> params = new HashMap<>();
        params.put(BELONG_TO_IM_ACCOUNT_ID, ChatManager.getInstance().getCurrentImAccountId());
        params.put(MSG_ID, msgId);
        try {
            return super.queryForFirst(params);
        } catch (Exception e) {
            LogUtil.e(e);
        }

        return null;
    }

    /**
     * 根据messageId查询dialogMsg
     *
     * @param msgId
     * @return
     */
    public DialogMsg queryByMsgId(String msgId) {
        if (TextUtils.isEmpty(msgId)) {
            LogUtil.e("msgId is null!");
            return null;
        }

        // There is no account filter, so if several accounts hold the same msgId, the row returned
        // is whichever the base helper finds first.
        Map<String, Object> params = new HashMap<>();
        params.put(MSG_ID, msgId);
        try {
            return super.queryForFirst(params);
        } catch (Exception e) {
            LogUtil.e(e);
        }

        return null;
    }

    /**
     * 获取最新一条未删除消息
     * @param dialogId 查询条件
     * @param chatType 查询条件
     * @return
     */

    public DialogMsg queryLatestMsg(Long dialogId, int chatType) {
        // The filter is isDelete false plus the current account, not msgStatus.
        // Only one row is fetched: offset 0, limit 1, ordered by id.
        Map<String, Object> params = new HashMap<>(3);
        params.put(DIALOG_ID, dialogId);
        params.put(CHAT_TYPE, chatType);
        params.put(IS_DELETE, false);
        Long currentImAccountId = ChatManager.getInstance().getCurrentImAccountId();
        LogUtil.d(TAG, "currentImAccountId:" + currentImAccountId);
        params.put(BELONG_TO_IM_ACCOUNT_ID, currentImAccountId);

        try {
            List<DialogMsg> result =
                    super.queryForPagesByOrder(params, KEY_ID, false, 0L, 1L);
            // An empty page yields null, as an exception does, so callers cannot tell "no visible
            // message" from a failed query; dialogId is not checked for null here.
            if (ListUtil.isEmpty(result)) {
                return null;
            }

            return result.get(0);
        } catch (Exception e) {
            LogUtil.e(e);
        }

        return null;
    }


    /**
     * @param dialogId
     * @param pageSize
     * @param isDesc
     * @return
     */
    public List<DialogMsg> queryPageForCurrentAccount(Long dialogId, int chatType, int startId,
            Long pageSize, boolean isDesc) {

        Map<String, Object> params = new HashMap<>(3);
        params.put(DIALOG_ID, dialogId);
        params.put(CHAT_TYPE, chatType);
        params.put(IS_DELETE, false);
        Long currentImAccountId = ChatManager.getInstance().getCurrentImAccountId();
        LogUtil.d(TAG, "currentImAccountId:" + currentImAccountId);
        params.put(BELONG_TO_IM_ACCOUNT_ID, currentImAccountId);
        QueryBuilder<DialogMsg, Integer> queryBuilder = ormLiteDao.queryBuilder();
        Where<DialogMsg, Integer> where = queryBuilder.where();

        // isNotNull(KEY_ID) opens the where clause, so every later condition can be joined with
        // and(), whether or not the startId bound is added.
        try {
            //order
            queryBuilder.orderBy(KEY_ID, isDesc);

            //pageSize
            queryBuilder.limit(pageSize);

            where.isNotNull(KEY_ID);
            // A startId of 0 or less adds no upper bound and gives the first page; for example,
            // startId 120 with pageSize 20 returns at most 20 rows with an id below 120.
            if (startId >= 1) {
                where.and().lt(KEY_ID, startId);
            }

            // Any null value, such as a missing dialogId or current account id, aborts with null
            // before the query runs; each value is bound through a SelectArg as a statement
            // parameter rather than written into the SQL.
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry.getValue() == null) {
                    LogUtil.e(" the param entry.getValue() is null");
                    return null;
                }
                SelectArg selectArg = new SelectArg(entry.getValue());
                where.and().eq(entry.getKey(), selectArg);
            }

            return queryBuilder.query();
        } catch (SQLException e) {
            // Both exception types end in a log entry and a null result; any other exception
            // propagates.
            LogUtil.e(e);
        } catch (java.sql.SQLException e) {
            LogUtil.e(e);

        }

        return null;
    }

    /**
     * 条件筛选后得到的消息集合
     * 按消息内容类型过滤
     *
     * @param dialogId
     * @param chatType
     * @param startId
     * @param pageSize
     * @param isDesc
     * @return
     */
    public List<DialogMsg> queryPageByContent(Long dialogId, int chatType, int startId,
            Long pageSize, boolean isDesc) {

        Map<String, Object> params = new HashMap<>(3);
        params.put(DIALOG_ID, dialogId);
        params.put(CHAT_TYPE, chatType);
        params.put(IS_DELETE, false);
        // The account id comes from AccountInfoApi through getCurrentImAccountId, not from
        // ChatManager; if it is null, the param loop below returns null.
        Long currentImAccountId = getCurrentImAccountId(WeChatComponent.getContext());
        LogUtil.d(TAG, "currentImAccountId:" + currentImAccountId);
        params.put(BELONG_TO_IM_ACCOUNT_ID, currentImAccountId);
        QueryBuilder<DialogMsg, Integer> queryBuilder = ormLiteDao.queryBuilder();
        Where<DialogMsg, Integer> where = queryBuilder.where();

        // Unlike queryPageForCurrentAccount, the id bound is applied for every startId, with no
        // first-page case; startId 50 returns only rows with an id below 50.
        try {
            //order
            queryBuilder.orderBy(KEY_ID, isDesc);

            //pageSize
            queryBuilder.limit(pageSize);

            where.isNotNull(KEY_ID);

            where.and().lt(KEY_ID, startId);


            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry.getValue() == null) {
                    LogUtil.e(" the param entry.getValue() is null");
                    return null;
                }
                SelectArg selectArg = new SelectArg(entry.getValue());
                where.and().eq(entry.getKey(), selectArg);
            }

            where.and().in(MSG_CONTENT_TYPE, 6, 5, 21);

            // Rows must pass every condition joined with and(), including the fixed content-type
            // list added last.
            return queryBuilder.query();
        } catch (SQLException e) {
            LogUtil.e(e);
        } catch (java.sql.SQLException e) {
            LogUtil.e(e);

        }

        return null;
    }

    /**
     * 获取登陆账号标识
     * <p>
     * 账号ID
     * 当前账号
     *
     * @return 账号标识
     */
    private static Long getCurrentImAccountId(Context context) {
        // Each step from MobileAccount to ImAccountInfo to the id can be missing, and any missing
        // step yields null.
        MobileAccount mobileAccount = AccountInfoApi.getMobileAccount(context);
        if (mobileAccount == null) {
            return null;
        }
        ImAccountInfo dialogIds = mobileAccount.getDialogIds();
        if (dialogIds == null) {
            return null;
        }
        return dialogIds.getImAccountId();
    }

    /**
     * 获取缓存中的  对应会话chatType 的syncKey 最大值
     *
     * @param dialogId
     * @return
     */
    public long getMaxSyncKey(long dialogId, int chatType) {

        // There is no isDelete or account filter, so soft-deleted rows and rows of every account
        // count toward the maximum.
        Map<String, Object> params = new HashMap<>();
        params.put(DIALOG_ID, dialogId);
        params.put(CHAT_TYPE, chatType);
        DialogMsg dialogMsg = null;
        try {
            dialogMsg = super.queryForFirstByOrder(params, SYNC_KEY, false);
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }

        // No row, a row with a null syncKey and a failed query all give 0.
        if (dialogMsg != null && dialogMsg.getSyncKey() != null) {
            long result = dialogMsg.getSyncKey();

            return result;

        }

        return 0;
    }

    /**
     * 发送中标识符重置
     */
    public void resetMsgStatus() {
        // Both updates touch every matching row, regardless of dialog or account: SENDING becomes
        // SEND_FAIL, then RECEIVING becomes RECEIVE_FAIL.
        UpdateBuilder<DialogMsg, Integer> updateBuilder = getDao().updateBuilder();
        try {

            updateBuilder.updateColumnValue(MSG_STATUS, DialogMsgRecord.MsgStatus.SEND_FAIL).where()
                    .eq(MSG_STATUS,
                            DialogMsgRecord.MsgStatus.SENDING);
            updateBuilder.update();

            // reset clears the column value and where clause of the first update; without it, the
            // second statement would also carry the first one's settings.
            updateBuilder.reset();
            updateBuilder.updateColumnValue(MSG_STATUS, DialogMsgRecord.MsgStatus.RECEIVE_FAIL).where()
                    .eq(MSG_STATUS,
                            DialogMsgRecord.MsgStatus.RECEIVING);
            updateBuilder.update();

        } catch (java.sql.SQLException e) {
            LogUtil.e(TAG, e);
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
    }


    /**
     * 删除DialogId下的所有消息
     *
     * @param dialogId
     * @return 是否删除了消息
     */
    public boolean deleteAllByDialogId(final Long dialogId) {
        // This removes every row of the dialog regardless of chatType, account,
        // status or read state. False means either nothing matched or the delete failed.
        if (dialogId == null) {
            LogUtil.d(TAG, "dialogId == null，无法删除未读消息数");

            return false;
        }

        // callInTransaction commits when the callable returns and rolls back when it throws.
        TransactionManager tm = new TransactionManager(getDao().getConnectionSource());

        Callable<Integer> callable = new Callable<Integer>() {
            @Override
            public Integer call() throws java.sql.SQLException {
                DeleteBuilder<DialogMsg, Integer> deleteBuilder = getDao().deleteBuilder();
                deleteBuilder.where().eq(DIALOG_ID, dialogId);
                return deleteBuilder.delete();
            }
        };

        try {
            int num = tm.callInTransaction(callable);
            return num > 0;
        } catch (java.sql.SQLException e) {
            // A failure is printed to stderr rather than through LogUtil, and is reported as
            // false.
            e.printStackTrace();
        }

        return false;
    }


    public boolean deleteByAccount(String accountId) {
        // An empty accountId stops the call before any lookup.
        if (TextUtils.isEmpty(accountId)) {
            LogUtil.e(TAG, "accountId == null，无法删除会话成员");
            return false;
        }

        // accountId is used only for that check; the rows removed are picked by the im account id
        // that AccountInfoApi returns.
        final Long imAccountId = AccountInfoApi.getImAccountId(Router.getApplicationContext());
        if (imAccountId == null) {
            LogUtil.e(TAG, "imAccountId == null，无法删除会话成员");
            return false;
        }

        TransactionManager tm = new TransactionManager(getDao().getConnectionSource());

        Callable<Integer> callable = new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                DeleteBuilder<DialogMsg, Integer> deleteBuilder = getDao().deleteBuilder();
                // Every message the account holds, whoever sent it.
                deleteBuilder.where().eq(BELONG_TO_IM_ACCOUNT_ID, imAccountId);
                return deleteBuilder.delete();
            }
        };

        try {
            // This uses the same transaction pattern as deleteAllByDialogId; the result is true
            // only when at least one row was removed.
            int num = tm.callInTransaction(callable);
            return num > 0;
        } catch (java.sql.SQLException e) {
            LogUtil.e(TAG, e);
        }

        return false;
    }

    /**
     * Whether the current account already holds a row with this msgId.
     */
    public boolean existsByMsgId(String msgId) {
        // Soft-deleted rows count as existing, because queryByMsgIdForCurrentAccount does not
        // filter on isDelete.
        return queryByMsgIdForCurrentAccount(msgId) != null;
    }

    public Observable<Boolean> existsByMsgIdRx(String msgId) {
        // The lookup runs at subscription time; an empty id emits false.
        return Observable.just(msgId).map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String id) {
                return existsByMsgId(id);
            }
        });
    }

    /**
     * Removes every row of the dialog, for all accounts and chat types.
     */
    public boolean deleteByDialogId(Long dialogId) {
        if (dialogId == null) {
            return false;
        }
        try {
            // No transaction is used, unlike deleteAllByDialogId; the boolean comes straight from
            // the base helper.
            return super.deleteByColumnName(DIALOG_ID, dialogId);
        } catch (Exception e) {
            LogUtil.e(e);
        }
        return false;
    }

    /**
     * 已收到未读（6）的消息数；dialogId 为空时统计该账号的全部会话
     */
    public long countUnread(Long dialogId, Long belongToImAccountId) {
        // Only rows with status 6 that are not soft-deleted are counted; unlike most methods here,
        // no exception is caught in this method.
        Map<String, Object> params = new HashMap<>(4);
        if (dialogId != null) {
            params.put(DIALOG_ID, dialogId);
        }
        params.put(BELONG_TO_IM_ACCOUNT_ID, belongToImAccountId);
        params.put(MSG_STATUS, 6);
        params.put(IS_DELETE, false);
        return super.getCount(params);
    }

    /**
     * 会话中已收到未读（6）的非语音消息标为已读（7）；语音在播放后才算已读
     */
    public int markDialogRead(Long dialogId, Long belongToImAccountId) {
        try {
            // Returns the number of rows changed, and 0 on failure; rows of other accounts in the
            // same dialog stay unread because the owner is part of the match.
            UpdateBuilder<DialogMsg, Integer> updateBuilder = getDao().updateBuilder();
            updateBuilder.updateColumnValue(MSG_STATUS, 7).where()
                    .eq(DIALOG_ID, new SelectArg(dialogId))
                    .and().eq(BELONG_TO_IM_ACCOUNT_ID, new SelectArg(belongToImAccountId))
                    .and().eq(MSG_STATUS, 6)
                    .and().ne("msgType", 2);
            return updateBuilder.update();
        } catch (java.sql.SQLException e) {
            LogUtil.e(e);
        }
        return 0;
    }
}
