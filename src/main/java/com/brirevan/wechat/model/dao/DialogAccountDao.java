/*
 * Reads and writes rows of the dialog_account table, where each row links a dialog to member ids
 * and carries a name, type and status. Synchronous methods build a column-to-value map and hand it
 * to the OrmLiteDao helpers. The Func1 and Observable methods only wrap those synchronous calls so
 * they can run inside an Rx chain once subscribed. Multi-step writes go through the ORMLite
 * TransactionManager, so their reads and writes commit or roll back together. Member removal can
 * be done in two steps: markAccountDeleted sets status 2, and deleteDeletedByDialogId later purges
 * the status-2 rows of one dialog.
 */
package com.brirevan.wechat.model.dao;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.brirevan.common.util.ListUtil;
import com.brirevan.component.api.account.AccountInfoApi;
import com.brirevan.component.core.Router;
import com.brirevan.data.phone.database.dao.OrmLiteDao;
import com.brirevan.log.LogUtil;
import com.brirevan.wechat.model.entities.db.DialogAccount;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.functions.Func1;

/**
 * 描述:会话账户Dao
 */
public class DialogAccountDao extends OrmLiteDao<DialogAccount> {
    private static final String TAG = "Germany";
    // 表名
    public static final String TABLE_NAME = "dialog_account";
    /**
     * Column names used as keys in the where maps; they must match the column names of
     * DialogAccount.
     */
    private static final String DIALOG_ID = "dialogId";
    private static final String IM_ACCOUNT_ID = "imAccountId";
    private static final String RECEIVER_IM_ACCOUNT_ID = "receiverImAccountId";


    /**
     * Used only by deleteDeletedByDialogId, which matches the status value 2 that
     * markAccountDeleted writes.
     */
    private static final String ACCOUNT_STATUS = "accountStatus";

    /**
     * Built once in the constructor over the DAO's connection source and shared by
     * deleteInTransaction, deleteByAccountId and updateAccountStatus; updateAccountName builds its
     * own manager instead.
     */
    TransactionManager transactionManager;

    /**
     * 构造DialogAccountDao
     *
     * @param context Context
     */
    public DialogAccountDao(Context context) {
        // Uses the same database name as DialogDao, so the dialog and dialog_account tables sit in
        // one database.
        super(DialogAccount.class, "weichat.db");
        transactionManager = new TransactionManager(getDao().getConnectionSource());
    }

    /**
     * 返回方法：在事务中删除会话成员
     *
     * @return func
     */
    public Func1<DialogAccount, Boolean> checkAccountInDialogFunc() {
        // A null input gives false without touching the database; otherwise every row of the
        // dialog for that imAccountId is deleted within one transaction.
        return new Func1<DialogAccount, Boolean>() {
            @Override
            public Boolean call(DialogAccount dialogAccount) {
                if (null == dialogAccount) {
                    return false;
                }
                return deleteInTransaction(dialogAccount.getDialogId(), dialogAccount.getImAccountId());
            }
        };
    }

    /**
     * 异步根据dialogId与accountId删除会话成员
     *
     * @param dialogId
     * @param imAccountId
     * @return
     */
    public Observable<Boolean> checkAccountInDialog(Long dialogId, String imAccountId) {
        // Only dialogId and the string accountId are filled in, so the mapped function deletes by
        // the accountId column, not by imAccountId.
        DialogAccount dialogAccount = new DialogAccount();
        dialogAccount.setDialogId(dialogId);
        dialogAccount.setAccountId(imAccountId);
        return Observable.just(dialogAccount).map(deleteByDialogAndAccountFunc());
    }

    /**
     * 根据DialogId与AccountId删除
     * @return
     */
    public Func1<DialogAccount, Boolean> deleteByDialogAndAccountFunc() {
        return new Func1<DialogAccount, Boolean>() {
            @Override
            public Boolean call(DialogAccount dialogAccount) {
                // Returns false for a null element; deleteByDialogAndAccountId also returns false
                // if either id is null.
                if (null == dialogAccount) {
                    return false;
                }
                return deleteByDialogAndAccountId(dialogAccount.getDialogId(), dialogAccount.getAccountId());
            }
        };
    }


    /**
     * 异步删除会话成员
     *
     * @param imDialogId
     * @return
     */
    public Observable<Boolean> deleteByDialogIdAsync(Long imDialogId) {
        // Nothing is deleted until the observable is subscribed. No scheduler is set here, so the
        // work runs on the subscribing thread unless the caller adds subscribeOn.
        return Observable.just(imDialogId).map(deleteByDialogIdFunc());
    }

    /**
     * DELETE dialog_account FROM dialog_account WHERE dialog_account.dialogId = ?1;
     *
     * @return
     */
    public Func1<Long, Boolean> deleteByDialogIdFunc() {
        return new Func1<Long, Boolean>() {
            @Override
            public Boolean call(Long dialogImId) {
                // A null id is passed on to deleteByDialogId, which logs it and returns false.
                return deleteByDialogId(dialogImId);
            }
        };
    }

    /**
     * 异步获取对话成员综合信息
     *
     * @param imDialogId
     * @return
     */
    public Observable<List<DialogAccount>> queryByDialogIdAsync(Long imDialogId) {
        // For a null id this emits null, because queryByDialogId returns null rather than an empty
        // list.
        return Observable.just(imDialogId).map(queryByDialogIdFunc());
    }

    /**
     * 根据dialogId查询成员信息
     *
     * @return
     */
    public Func1<Long, List<DialogAccount>> queryByDialogIdFunc() {
        return new Func1<Long, List<DialogAccount>>() {
            @Override
            public List<DialogAccount> call(Long dialogImId) {
                return queryByDialogId(dialogImId);
            }
        };
    }

    /**
     * 插入会话成员
     *
     * @param dialogAccount
     * @return
     */
    public boolean insertAccount(DialogAccount dialogAccount) {
        return super.insert(dialogAccount);
    }

    /**
     * DELETE FROM dialog_account WHERE dialog_account.dialogId =?1 AND
     * dialog_account.imAccountId =?2 AND dialog_account.receiverImAccountId =?3
     *
     * @param dialogId        整数会话id
     * @param imAccountId     发送者整数id
     * @param receiverImAccountId  接受者整数id
     * @return
     */
    public boolean deleteAccount(Long dialogId, Long imAccountId, Long receiverImAccountId) {
        // All three ids go into the map, so only rows with that exact dialog, sender and receiver
        // combination are removed. Nulls are not checked here.
        Map<String, Object> whereMap = new HashMap<>();
        whereMap.put(DIALOG_ID, dialogId);
        whereMap.put(IM_ACCOUNT_ID, imAccountId);
        whereMap.put(RECEIVER_IM_ACCOUNT_ID, receiverImAccountId);
        return super.deleteByColumnName(whereMap);
    }

    /**
     * in transaction
     * DELETE FROM dialog_account WHERE dialog_account.dialogId =?1 AND
     * dialog_account.imAccountId =?2
     *
     * @param dialogId        整数会话id
     * @param imAccountId     成员整数id
     * @return
     */
    public boolean deleteInTransaction(final Long dialogId, final Long imAccountId) {
        // Unlike deleteAccount, receiverImAccountId is not constrained, so this member's rows for
        // every receiver in the dialog are removed.
        Callable<Boolean> callable = new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                Map<String, Object> whereMap = new HashMap<>();
                whereMap.put(DIALOG_ID, dialogId);
                whereMap.put(IM_ACCOUNT_ID, imAccountId);
                return deleteByColumnName(whereMap);
            }
        };
        try {
            // callInTransaction commits when the callable returns and rolls back when it throws. A
            // SQLException is logged and reported as false.
            return transactionManager.callInTransaction(callable);
        } catch (SQLException e) {
            LogUtil.e(TAG, e);
            return false;
        }
    }

    /**
     * 根据会话id和id删除账户信息
     * DELETE dialog_account FROM dialog_account WHERE dialog_account.dialogId =?1 AND
     * dialog_account.accountId=?2
     *
     * @return
     */
    public boolean deleteByDialogAndAccountId(Long dialogId, String accountId) {
        // Both ids must be present, so a null is never put into the where map.
        if (null == dialogId || null == accountId) {
            LogUtil.e("deleteDialogAccount dialogId" + dialogId + "  accountId:" + accountId);
            return false;
        }

        Map<String, Object> whereMap = new HashMap<>();
        whereMap.put(DIALOG_ID, dialogId);
        // This matches the string accountId column, which has no constant, unlike the imAccountId
        // columns used elsewhere.
        whereMap.put("accountId", accountId);
        return super.deleteByColumnName(whereMap);
    }

    /**
     * 删除会话的全部成员
     */
    public boolean deleteByDialogId(Long dialogId) {
        if (null == dialogId) {
            LogUtil.e("deleteAccountByDialog dialogId" + dialogId);
            return false;
        }
        Map<String, Object> whereMap = new HashMap<>();
        whereMap.put(DIALOG_ID, dialogId);
        // Removes every member row of the dialog, whatever its account or receiver.
        return super.deleteByColumnName(whereMap);
    }

    /**
     * 按 dialogId、imAccountId、receiverImAccountId 更新会话成员
     *
     * @param account
     * @return
     */
    public boolean updateAccount(DialogAccount account) {
        if (null == account) {
            LogUtil.e("updateAccountByDialog dialog == null");
            return false;
        }
        // The row is located by the same three ids as deleteAccount, and the passed entity
        // supplies the new values. Changing one of these ids on the entity therefore makes the
        // update target a different row.
        Map<String, Object> whereMap = new HashMap<>();
        whereMap.put(DIALOG_ID, account.getDialogId());
        whereMap.put(IM_ACCOUNT_ID, account.getImAccountId());
        whereMap.put(RECEIVER_IM_ACCOUNT_ID, account.getReceiverImAccountId());

        return super.updateBy(account, whereMap);
    }

    /**
     * SELECT * FROM dialog_account WHERE dialog_account.dialogId =?1
     *
     * @param dialogId 整数会话id
     * @return
     */
    public List<DialogAccount> queryByDialogId(Long dialogId) {
        // Returns null, not an empty list, for a null id; callers of queryByDialogIdAsync see that
        // null too.
        if (dialogId == null) {
            LogUtil.e("queryByDialogId dialogId==null");
            return null;
        }

        return super.queryByColumnName(DIALOG_ID, dialogId);
    }


    /**
     * SELECT * FROM dialog_account WHERE dialog_account.imAccountId =?1
     */
    public List<DialogAccount> queryByImAccountId(String imAccountId) {
        if (imAccountId == null) {
            LogUtil.e("queryByWatchId watchId==null");
            return null;
        }
        return super.queryByColumnName(IM_ACCOUNT_ID, imAccountId);
    }

    /**
     * 根据dialogId查询其成员
     *
     * @param dialogId 整数会话id
     * @return list
     */
    public List<DialogAccount> queryByDialogIdAndType(Long dialogId) {
        // Adds accountType = 1 to the dialogId filter, so only rows meeting both conditions come
        // back.
        if (dialogId == null) {
            LogUtil.e("queryByDialogId dialogId == null");
            return null;
        }
        Map<String, Object> whereMap = new HashMap<>();
        whereMap.put(DIALOG_ID, dialogId);
        whereMap.put("accountType", 1);
        return queryByColumnName(whereMap);
    }

    /**
     * 通过imAccountId查询信息
     *
     * @param imAccountId
     * @return account
     */
    public DialogAccount queryFirstByImAccountId(Long imAccountId) {
        // Uses the same accountType = 1 filter. When several dialogs hold this member,
        // queryForFirst yields one row, and which dialog it comes from depends on query order.
        if (imAccountId == null) {
            LogUtil.e("  imAccountId is null");
            return null;
        }
        Map<String, Object> whereMap = new HashMap<>(2);
        whereMap.put(IM_ACCOUNT_ID, imAccountId);
        whereMap.put("accountType", 1);
        return super.queryForFirst(whereMap);
    }


    /**
     * SELECT * FROM dialog_account WHERE dialog_account.dialogId =?1 AND
     * dialog_account.imAccountId =?2
     *
     * @param dialogId        整数会话id
     * @param receiverImAccountId  成员id
     * @return
     */
    public List<DialogAccount> queryByDialogAndImAccountId(Long dialogId, Long receiverImAccountId) {
        // Despite the parameter name, the value is matched against imAccountId, not
        // receiverImAccountId, so rows for every receiver of that member in the dialog are
        // returned.
        if (dialogId == null || receiverImAccountId == null) {
            LogUtil.e("dialogId:" + dialogId + "  imAccountId:" + receiverImAccountId);
            return null;
        }

        Map<String, Object> whereMap = new HashMap<>(2);
        whereMap.put(DIALOG_ID, dialogId);
        whereMap.put(IM_ACCOUNT_ID, receiverImAccountId);
        return super.queryByColumnName(whereMap);
    }

    /**
     * 通过dialogId、imAccountId和receiverImAccountId查询会话成员信息
     * @param imAccountId
     * @param dialogId
     * @param receiverImAccountId
     * @return
     */
    public DialogAccount queryFirstByAllIds(Long imAccountId, Long dialogId, Long receiverImAccountId) {
        // All three ids must be set. Together they identify the same row that updateAccount and
        // deleteAccount target.
        if (dialogId == null || imAccountId == null || receiverImAccountId == null) {
            LogUtil.e("imDialogId:" + dialogId + "  imAccountId:" + imAccountId + "  receiverImAccountId:" + receiverImAccountId);
            return null;
        }

        Map<String, Object> whereMap = new HashMap<>(3);
        whereMap.put(DIALOG_ID, dialogId);
        whereMap.put(IM_ACCOUNT_ID, imAccountId);
        whereMap.put(RECEIVER_IM_ACCOUNT_ID, receiverImAccountId);
        return super.queryForFirst(whereMap);
    }

    /**
     * 通过imAccountId获取DialogId
     *
     * @param imAccountId
     * @return
     */
    public Long getDialogIdByImAccountId(String imAccountId) {
        // A null or empty string gives null. Otherwise this returns the dialogId of the first row
        // for this imAccountId, with no accountType filter, or null when no row exists.
        if (TextUtils.isEmpty(imAccountId)) {
            LogUtil.e("  watchId:" + imAccountId);
            return null;
        }
        Map<String, Object> whereMap = new HashMap<>(2);
        whereMap.put(IM_ACCOUNT_ID, imAccountId);
        DialogAccount dialogAccount = super.queryForFirst(whereMap);
        if (null == dialogAccount) {
            return null;
        }
        return dialogAccount.getDialogId();
    }


    /**
     * 根据手表Id删除其对应会话成员
     *
     * @return
     */
    public boolean deleteByAccountId(String accountId) {
        // accountId is only checked for emptiness. The delete itself matches imAccountId against
        // the signed-in account's id from AccountInfoApi, removing that account's rows in every
        // dialog.
        if (TextUtils.isEmpty(accountId)) {
            LogUtil.e("  accountId == null，无法删除会话成员");
            return false;
        }
        final Long imAccountId = AccountInfoApi.getImAccountId(Router.getApplicationContext());
        if (null == imAccountId) {
            LogUtil.e("  imAccountId == null，无法删除会话成员");
            return false;
        }
        Callable<Integer> callable = new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                DeleteBuilder<DialogAccount, Integer> deleteBuilder = getDao().deleteBuilder();
                deleteBuilder.where().eq(IM_ACCOUNT_ID, imAccountId);
                return deleteBuilder.delete();
            }
        };
        try {
            // True only when at least one row was deleted; zero rows and a SQLException both give
            // false.
            return transactionManager.callInTransaction(callable) > 0;
        } catch (SQLException e) {
            LogUtil.e(TAG, e);
            return false;
        }
    }

    /**
     * 修改账户名称
     * @param imAccountId
     * @param name
     */
    public boolean updateAccountName(final Long imAccountId, final String name) {
        if (null == imAccountId || TextUtils.isEmpty(name)) {
            LogUtil.d(TAG, "参数为空，不进行更新");
            return false;
        }
        // A fresh manager on the same connection source, so the read, the renaming and the batch
        // update commit together.
        TransactionManager transactionManager = new TransactionManager(getDao().getConnectionSource());
        Callable<Boolean> callable = new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                Map<String, Object> whereMap = new HashMap<>();
                whereMap.put(IM_ACCOUNT_ID, imAccountId);
                List<DialogAccount> accountList = queryByColumnName(whereMap);
                // If no rows exist for this id, the method returns false and writes nothing.
                if (ListUtil.isEmpty(accountList)) {
                    LogUtil.d(TAG, "没有查到相关成员，无法更新名称");
                    return false;
                }
                // Every row of this member gets the same name across all dialogs; null entries are
                // left as they are.
                for (DialogAccount account : accountList) {
                    if (null == account) {
                        continue;
                    }

                    account.setAccountName(name);
                }

                return updateForBatch(accountList);
            }
        };

        try {
            return transactionManager.callInTransaction(callable);
        } catch (SQLException e) {
            LogUtil.e(TAG, e);
            return false;
        }
    }

    /**
     * 更新会话用户状态
     * @param dialogId
     * @param imAccountIds
     */
    public void updateAccountStatus(final Long dialogId, final List<Long> imAccountIds, final int state) {
        if (null == dialogId || ListUtil.isEmpty(imAccountIds)) {
            LogUtil.d(TAG, "参数为空，无法更新账户状态");
            return;
        }
        Callable<Boolean> callable = new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // One map is reused: dialogId stays fixed while imAccountId is overwritten on each
                // pass. For example, ids [5, 9] query (dialog, 5) and then (dialog, 9); an id with
                // no row is skipped and not updated.
                Map<String, Object> whereMap = new HashMap<>();
                List<DialogAccount> accountList = new ArrayList<>();
                DialogAccount account;
                whereMap.put(DIALOG_ID, dialogId);
                for(Long imAccountId: imAccountIds) {
                    whereMap.put(IM_ACCOUNT_ID, imAccountId);
                    account = queryForFirst(whereMap);
                    if (null != account) {
                        account.setAccountStatus(state);
                        accountList.add(account);
                    }
                }
                return updateForBatch(accountList);
            }
        };
        try {
            // The Boolean result is discarded, so the caller gets no sign of success or of a
            // rolled-back transaction.
            transactionManager.callInTransaction(callable);
        } catch (SQLException e) {
            LogUtil.e(TAG, e);
        }
    }


    /**
     * 删除会话中状态为已删除(2)的成员
     */
    public void deleteDeletedByDialogId(final Long dialogId) {
        if (null == dialogId) {
            LogUtil.d(TAG, "参数为空，无法删除会话成员");
            return;
        }
        // Runs outside any transaction; a SQLException is logged and swallowed.
        DeleteBuilder<DialogAccount, Integer> deleteBuilder = getDao().deleteBuilder();
        try {
            deleteBuilder.where()
                    .eq(DIALOG_ID, dialogId)
                    .and()
                    .eq(ACCOUNT_STATUS, 2);
            deleteBuilder.delete();
        } catch (SQLException e) {
            LogUtil.e(TAG, e);
        }
    }

    /**
     *  标记用户为已删除状态
     * @param imAccountId
     */
    public void markAccountDeleted(Long imAccountId) {
        if (null == imAccountId) {
            LogUtil.d(TAG, "setDialogAccountDeleted---imAccountId == null，无法标记用户状态");
            return;
        }
        Map<String, Object> whereMap = new HashMap<>();
        // Matches only rows whose receiver is the signed-in account and whose member is the given
        // id, across every dialog. The rows are marked, not removed.
        whereMap.put(RECEIVER_IM_ACCOUNT_ID, AccountInfoApi.getImAccountId(Router.getApplicationContext()));
        whereMap.put(IM_ACCOUNT_ID, imAccountId);
        List<DialogAccount> dialogAccounts = queryByColumnName(whereMap);
        if (ListUtil.isEmpty(dialogAccounts)) {
            LogUtil.d(TAG, "setDialogAccountDeleted---dialogAccounts == null，无法标记用户状态");
            return;
        }

        for (DialogAccount account : dialogAccounts) {
            if (null == account) {
                continue;
            }
            account.setAccountStatus(2);
        }
        // The batch update runs without a transaction, and its result is ignored.
        updateForBatch(dialogAccounts);
    }
}
