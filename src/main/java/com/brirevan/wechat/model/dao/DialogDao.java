/*
 * Reads and writes rows of the dialog table, keyed by dialogId and tied to an owning accountId, in
 * the same database as DialogAccountDao. Synchronous methods call the OrmLiteDao helpers directly,
 * and the Func1 and Observable methods wrap them for Rx chains that run when subscribed. Every
 * update is routed through updateDialogRecord. queryDialogsByMemberId joins dialogs with member
 * rows in memory, loading the members through DialogAccountServiceImpl.
 */
package com.brirevan.wechat.model.dao;

import android.text.TextUtils;

import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.brirevan.common.util.ListUtil;
import com.brirevan.component.core.Router;
import com.brirevan.data.phone.database.dao.OrmLiteDao;
import com.brirevan.log.LogUtil;
import com.brirevan.wechat.model.entities.db.Dialog;
import com.brirevan.wechat.model.entities.db.DialogAccount;
import com.brirevan.wechat.model.impl.DialogAccountServiceImpl;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.functions.Func1;

/**
 * 描述:聊天列表Dao
 */
public class DialogDao extends OrmLiteDao<Dialog> {
    private static final String TAG = "DialogDao";

    // 表名
    public static final String TABLE_NAME = "dialog";
    private static final String DIALOG_ID = "dialogId";
    private static final String TITLE = "title";
    private static final String DIALOG_TYPE = "dialogType";
    /**
     * The column that ties a dialog to its account; it is used by the account-based query and
     * delete methods.
     */
    public static final String ACCOUNT_ID = "accountId";

    /**
     * Callers of update get updateDialogRecord, which writes the row through the base class.
     */
    @Override
    public boolean update(Dialog dialog) {
        return updateDialogRecord(dialog);
    }

    /**
     * 构造DialogDao
     */
    public DialogDao() {
        super(Dialog.class, "weichat.db");
    }

    /**
     * 异步插入会话
     * @param dialog
     * @return
     */
    public Observable<Boolean> insertDialogAsync(Dialog dialog) {
        return Observable.just(dialog).map(insertDialogFunc());
    }

    /**
     * 返回方法：插入会话
     * @return
     */
    public Func1<Dialog, Boolean> insertDialogFunc() {
        return new Func1<Dialog, Boolean>() {
            @Override
            public Boolean call(Dialog dialog) {
                // The short-circuit && returns false for a null dialog without calling
                // insertDialog.
                return null != dialog && insertDialog(dialog);
            }
        };
    }

    /**
     * 异步删除会话
     * @param imDialogId
     * @return
     */
    public Observable<Boolean> deleteDialogByIdAsync(Long imDialogId) {
        // Nothing runs until the observable is subscribed, and it runs on the subscribing thread
        // unless the caller adds subscribeOn.
        return Observable.just(imDialogId).map(deleteDialogByIdFunc());
    }

    /**
     * 返回方法：删除会话
     * @return
     */
    public Func1<Long, Boolean> deleteDialogByIdFunc() {
        return new Func1<Long, Boolean>() {
            @Override
            public Boolean call(Long imDialogId) {
                return deleteDialogById(imDialogId);
            }
        };
    }

    /**
     * 异步查询会话
     * @param imDialogId
     * @return
     */
    public Observable<Dialog> queryDialogByIdAsync(Long imDialogId) {
        // Emits null when no row has that id.
        return Observable.just(imDialogId).map(queryDialogByIdFunc());
    }

    /**
     * 返回方法：查询会话
     * @return
     */
    public Func1<Long, Dialog> queryDialogByIdFunc() {
        return new Func1<Long, Dialog>() {
            @Override
            public Dialog call(Long imDialogId) {
                return queryDialogById(imDialogId);
            }
        };
    }

    /**
     * 异步更新会话
     * @param dialog
     * @return
     */
    public Observable<Boolean> updateDialogAsync(Dialog dialog) {
        return Observable.just(dialog).map(updateDialogFunc());
    }

    /**
     * 返回方法：更新会话
     * @return
     */
    public Func1<Dialog, Boolean> updateDialogFunc() {
        return new Func1<Dialog, Boolean>() {
            @Override
            public Boolean call(Dialog dialog) {
                return updateDialogRecord(dialog);
            }
        };
    }

    /**
     * 插入会话
     * @param dialog
     * @return
     */
    public boolean insertDialog(Dialog dialog) {
        return super.insert(dialog);
    }

    /**
     * DELETE FROM dialog WHERE dialog.dialogId =?1
     *
     * @param imDialogId 整数类型的会话Id
     * @return
     */
    public boolean deleteDialogById(Long imDialogId) {
        // There is no null check here; deleteDialogByIdSafe adds one in front.
        return super.deleteByColumnName(DIALOG_ID, imDialogId);
    }

    /**
     * SELECT * FROM dialog WHERE dialog.dialogId =?1
     *
     * @param imDialogId 整型的会话Id
     * @return
     */
    public Dialog queryDialogById(Long imDialogId) {
        // Returns the first matching row or null; hasDialog and updateDialogTitle rely on that
        // null.
        return super.queryForFirst(DIALOG_ID, imDialogId);
    }

    /**
     * SELECT * FROM dialog WHERE dialog.accountId =?1 AND dialog.dialogType = 0
     * @return
     */
    public List<Dialog> queryGroupDialogsByAccountId(String accountId) {
        // A null accountId gives null, not an empty list.
        if (null == accountId) {
            return null;
        }
        Map<String, Object> whereMap = new HashMap<>(2);
        whereMap.put(ACCOUNT_ID, accountId);
        // Both conditions must match, so only this account's dialogs with dialogType 0 are
        // returned.
        whereMap.put(DIALOG_TYPE, 0);
        return queryByColumnName(whereMap);
    }

    /**
     * 更新会话
     *
     * @param dialog
     * @return
     */
    public boolean updateDialogRecord(Dialog dialog) {
        // Calls super.update directly; calling this.update instead would re-enter the override
        // above and recurse without end.
        return super.update(dialog);
    }

    /**
     * 通过accountId删除会话
     * @param accountId
     * @return
     */
    public boolean deleteDialogByAccountId(final String accountId) {
        if (TextUtils.isEmpty(accountId)) {
            LogUtil.d(TAG, "accountId == null，无法删除会话");
            return false;
        }
        // A new manager is built on each call. The method returns true only if at least one row
        // was deleted; a SQLException is logged and gives false.
        TransactionManager transactionManager = new TransactionManager(getDao().getConnectionSource());
        Callable<Integer> callable = new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                DeleteBuilder<Dialog, Integer> deleteBuilder = getDao().deleteBuilder();
                deleteBuilder.where().eq(ACCOUNT_ID, accountId);
                return deleteBuilder.delete();
            }
        };
        try {
            return transactionManager.callInTransaction(callable) > 0;
        } catch (SQLException e) {
            LogUtil.e(TAG, e);
            return false;
        }
    }

    /**
     * 查询包含指定成员(accountType 为 0)的全部会话
     * @param imAccountId
     * @return
     */
    public List<Dialog> queryDialogsByMemberId(final Long imAccountId) {
        if (null == imAccountId) {
            // Unlike the other queries here, a null input or an error yields an empty list, never
            // null.
            return new ArrayList<>();
        }
        TransactionManager transactionManager = new TransactionManager(getDao().getConnectionSource());
        Callable<List<Dialog>> callable = new Callable<List<Dialog>>() {
            @Override
            public List<Dialog> call() throws Exception {
                List<Dialog> dialogs = new ArrayList<>();
                // Loads every dialog and then runs one member query per dialog, so the cost grows
                // with the number of dialogs.
                List<Dialog> dialogList = queryForAll();
                if (ListUtil.isEmpty(dialogList)) {
                    return new ArrayList<>(0);
                }

                for (Dialog dialog : dialogList) {
                    if (null == dialog) {
                        continue;
                    }
                    List<DialogAccount> accountList = DialogAccountServiceImpl.getInstance(Router.getApplicationContext())
                            .getDialogAccounts(dialog.getDialogId());
                    if (ListUtil.isEmpty(accountList)) {
                        continue;
                    }
                    for (DialogAccount dialogAccount : accountList) {
                        // Only members with accountType 0 count, and the break adds each dialog at
                        // most once. For example, if dialog A has member 7 with type 0 and dialog
                        // B has member 7 with type 1, searching for 7 returns [A].
                        if (null == dialogAccount || dialogAccount.getAccountType() != 0) {
                            continue;
                        }
                        if (dialogAccount.getImAccountId().equals(imAccountId)) {
                            dialogs.add(dialog);
                            break;
                        }
                    }
                }
                return dialogs;
            }
        };
        try {
            return transactionManager.callInTransaction(callable);
        } catch (SQLException e) {
            LogUtil.e(TAG, e);
            return new ArrayList<>();
        }
    }

    /**
     * 安全删除Dialog
     * @param imDialogId
     * @return
     */
    public boolean deleteDialogByIdSafe(Long imDialogId) {
        if (null == imDialogId) {
            return false;
        }
        // The same delete as deleteDialogById, behind a null guard.
        return deleteDialogById(imDialogId);
    }

    /**
     * 更新会话名称
     * @param imDialogId
     * @param title
     * @return
     */
    public Dialog updateDialogTitle(Long imDialogId, String title) {
        if (null == imDialogId || TextUtils.isEmpty(title)) {
            LogUtil.d(TAG, "参数为空，无法更新群名");
            return null;
        }
        getDao().updateBuilder();
        // Reads the row, sets the title and writes the row back. Returns the updated dialog on
        // success, or null when the row is missing or the update fails.
        Dialog dialog = queryDialogById(imDialogId);
        if (null == dialog) {
            return null;
        }
        dialog.setTitle(title);
        if (updateDialogRecord(dialog)) {
            return dialog;
        } else {
            return null;
        }
    }

    /**
     * SELECT * FROM dialog WHERE dialog.accountId =?1
     */
    public List<Dialog> queryDialogsByKey(String accountId) {
        if (null == accountId) {
            return null;
        }
        // Returns every dialog of the account, with no dialogType filter, unlike
        // queryGroupDialogsByAccountId.
        return queryByColumnName(ACCOUNT_ID, accountId);
    }

    /**
     * SELECT * FROM dialog WHERE dialog.dialogId =?1
     */
    public List<Dialog> queryDialogsById(Long dialogId) {
        return queryByColumnName(DIALOG_ID, dialogId);
    }

    /**
     * True when a row with that dialogId exists.
     */
    public boolean hasDialog(Long dialogId) {
        return queryDialogById(dialogId) != null;
    }
}
