/*
 * Reads and writes Dialog rows through a single DialogDao, covering single chats keyed by dialog
 * id and group chats built from CustomGroup data. Writes come in three forms: synchronous calls
 * wrapped in an ORMLite transaction, Observables that run the DAO call on the io scheduler, and
 * jobs that only log their outcome. Group limits from the server's GroupDialogConfiguration
 * (member, group and create counts) are copied onto one dialog via clearDialog, or onto every
 * stored dialog at once. Instances come from ServiceFactory.
 */
package com.brirevan.wechat.model.impl;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.misc.TransactionManager;
import com.brirevan.common.base.rxjava.BaseErrorSubscribe;
import com.brirevan.common.service.BusinessService;
import com.brirevan.common.service.ServiceFactory;
import com.brirevan.common.util.ListUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.wechat.common.DialogConstants;
import com.brirevan.wechat.http.ChatHttpServiceProxy;
import com.brirevan.wechat.model.dao.DialogDao;
import com.brirevan.wechat.model.entities.db.Dialog;
import com.brirevan.wechat.model.entities.net.GroupDialogConfiguration;
import com.brirevan.wechat.model.entities.view.CustomGroup;
import com.brirevan.wechat.model.imodel.DialogService;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Observer;
import rx.Single;
import rx.SingleEmitter;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 功能描述：群聊功能
 * <br>功能详细描述：对群聊进行操作，包含数据库操作和构造Dialog数据对象。
 */

public class DialogServiceImpl extends BusinessService implements DialogService {
    private static final String TAG = "DialogServiceImpl";

    private DialogDao dialogDao = new DialogDao();

    public static DialogService getDialogService(Context context) {
        return (DialogService) ServiceFactory.getBusinessService(context, DialogServiceImpl.class);
    }

    private DialogServiceImpl(Context context) {
        super(context);
    }

    /**
     * 根据dialogId查找Dialog
     *
     * @param dialogId 会话ID
     */
    @Override
    public Dialog findDialogById(Long dialogId) {
        // A null id is logged as an error and null is returned instead of reaching the DAO.
        if (dialogId == null) {
            LogUtil.e(TAG, "findDialog dialogId == null");
            return null;
        }
        return dialogDao.queryDialogById(dialogId);
    }

    /**
     * 根据key查找Dialog
     * <br>这里的key是指Dialog的accountId
     *
     * @param key 会话的accountId
     */
    @Override
    public Dialog findDialogByKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        // The key is matched against the accountId column and only the first row the query yields
        // is returned; listDialogsByKey returns all of them.
        Map<String, Object> map = new HashMap<>();
        map.put("accountId", key);
        return dialogDao.queryForFirst(map);
    }

    /**
     * 根据dialogId获取Dialog
     *
     * @param dialogId 会话ID
     */
    @Override
    public Observable<Dialog> queryDialogByIdAsync(Long dialogId) {
        // The id is wrapped so the DAO lookup happens at subscription time on the io scheduler,
        // not on the calling thread.
        return Observable.just(dialogId).map(new Func1<Long, Dialog>() {
            @Override
            public Dialog call(Long dialogId) {
                return dialogDao.queryDialogById(dialogId);
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 插入会话信息
     *
     * @param dialog 会话 Dao 数据对象
     */
    @Override
    public boolean insertDialogInTransaction(final Dialog dialog) {
        // The insert runs inside callInTransaction on the DAO's connection source, so a failure
        // rolls it back; a null dialog yields false without any write, and a SQLException is
        // logged and also gives false.
        TransactionManager tm = new TransactionManager(dialogDao.getDao().getConnectionSource());
        Callable<Boolean> callable = new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return dialog != null && dialogDao.insert(dialog);
            }
        };
        try {
            return tm.callInTransaction(callable);
        } catch (SQLException e) {
            LogUtil.e(TAG, e);
            return false;
        }
    }

    @Override
    public Observable<Boolean> insertDialogAsync(Dialog dialog) {
        // Same null rule as the transactional insert, but without a transaction; the result is
        // emitted from the io scheduler.
        return Observable.just(dialog)
                .map(new Func1<Dialog, Boolean>() {
                    @Override
                    public Boolean call(Dialog dialog) {
                        return dialog != null && dialogDao.insert(dialog);
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    @Override
    public boolean createDialogIfAbsentSync(Long dialogId) {
        if (dialogId == null) {
            LogUtil.e("ChatError", "dialogId is null");
            return false;
        }
        Dialog dialog = findDialogById(dialogId);
        if (dialog == null) {
            //创建新的dialog，dialogID是外部传进来的
            dialog = new Dialog();
            dialog.setDialogId(dialogId);
            // New dialogs created here are single chats (createSingleDialog is the caller).
            dialog.setDialogType(DialogConstants.DialogType.SINGLE);
            // True means a row was newly inserted; an existing dialog gives false, so false alone
            // does not show the dialog is missing.
            return dialogDao.insertDialog(dialog);
        }
        return false;
    }

    /**
     * Same rules as createDialogIfAbsentSync, but run on the io scheduler, and the new row gets
     * type 0.
     */
    @Override
    public Observable<Boolean> createDialogIfAbsentAsync(Long dialogID) {
        return Observable.just(dialogID).map(new Func1<Long, Boolean>() {
            @Override
            public Boolean call(Long dialogID) {
                // Delegates to an inner copy of the sync rules so the lookup and insert happen
                // inside map, on the io thread.
                return createDialogIfAbsent(dialogID);
            }

            public Boolean createDialogIfAbsent(Long dialogId) {
                if (dialogId == null) {
                    LogUtil.e("ChatError", "dialogId is null");
                    return false;
                }
                Dialog dialog = findDialogById(dialogId);
                if (dialog == null) {
                    //创建新的dialog，dialogID是外部传进来的
                    dialog = new Dialog();
                    dialog.setDialogId(dialogId);
                    // Type 0 is the same value createGroupDialog writes.
                    dialog.setDialogType(0);
                    return dialogDao.insertDialog(dialog);
                }
                return false;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 更新会话信息
     *
     * @param dialog 会话 Dao 数据对象
     */
    @Override
    public boolean updateDialogInTransaction(final Dialog dialog) {
        // Same transaction and error handling as insertDialogInTransaction, with
        // updateDialogRecord as the write.
        TransactionManager tm = new TransactionManager(dialogDao.getDao().getConnectionSource());
        Callable<Boolean> callable = new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return dialog != null && dialogDao.updateDialogRecord(dialog);
            }
        };
        try {
            return tm.callInTransaction(callable);
        } catch (SQLException e) {
            LogUtil.e(TAG, e);
            return false;
        }
    }

    @Override
    public Observable<Boolean> updateDialogAsync(final Dialog dialog) {
        // Runs updateDialogRecord on the io scheduler without a transaction; the dialog is passed
        // straight to the DAO.
        return Observable.just(dialog).map(
                new Func1<Dialog, Boolean>() {
                    @Override
                    public Boolean call(Dialog dialog) {
                        return updateDialog(dialog);
                    }

                    Boolean updateDialog(Dialog dialog) {
                        return dialogDao.updateDialogRecord(dialog);
                    }
                }
        ).subscribeOn(Schedulers.io());
    }

    /**
     * 拉取群聊配置并更新对应会话
     *
     * @param dialogId 会话ID
     */
    @Override
    public void clearDialog(final Long dialogId) {
        // Nothing is deleted: the group configuration is fetched over HTTP and each emitted value
        // is copied onto the dialog with this id, while fetch errors are only logged.
        new ChatHttpServiceProxy(context).getGroupDialogConfiguration().subscribe(new Observer<GroupDialogConfiguration>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LogUtil.e(TAG, e);
            }

            @Override
            public void onNext(GroupDialogConfiguration dialogConfiguration) {
                applyConfiguration(dialogConfiguration);
            }

            public void applyConfiguration(GroupDialogConfiguration dialogConfiguration) {
                applyGroupConfigurationById(dialogId, dialogConfiguration);
            }
        });
    }

    /**
     * 缓存群聊配置
     *
     * @param configuration 配置信息
     */
    @Override
    public void saveGroupConfiguration(GroupDialogConfiguration configuration) {
        // All dialogs are loaded and updated inside one transaction, so either every row gets the
        // new limits or none do; an empty table gives false.
        final TransactionManager tm = new TransactionManager(dialogDao.getDao().getConnectionSource());
        final Callable<Boolean> callable = new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                List<Dialog> dialogList = dialogDao.queryForAll();
                if (ListUtil.isEmpty(dialogList)) {
                    return false;
                }
                for (Dialog dialog : dialogList) {//遍历更新群配置
                    dialog.setMaxMemberCount(configuration.getAccountNum());
                    dialog.setMaxGroupCount(configuration.getGroupNum());
                    dialog.setMaxCreateGroupCount(configuration.getCreateNum());
                }
                // updateForBatch's result becomes the transaction's result, which is what the
                // logging steps below receive.
                return dialogDao.updateForBatch(dialogList);
            }
        };

        // The transaction runs on the io scheduler and its outcome is only logged, on the main
        // thread; the method returns before it finishes and gives callers no result.
        Single
                .fromEmitter(new Action1<SingleEmitter<Boolean>>() {
                    @Override
                    public void call(SingleEmitter<Boolean> emitter) {
                        try {
                            // callInTransaction's boolean is emitted as success; a SQLException
                            // becomes the Single's error and reaches doOnError.
                            emitter.onSuccess(tm.callInTransaction(callable));
                        } catch (SQLException e) {
                            emitter.onError(e);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean success) {
                        LogUtil.d(TAG, "更新Dialog配置成功");
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.e(TAG, throwable);
                    }
                })
                .subscribe(new BaseErrorSubscribe<Boolean>());
    }

    /**
     * 构造群聊Dialog数据对象
     *
     * @param dialog        会话 Dao 数据对象
     * @param configuration 配置信息
     */
    @Override
    public void applyGroupConfiguration(Dialog dialog, GroupDialogConfiguration configuration) {
        // Null input is a no-op; otherwise the three limits overwrite the dialog's values and the
        // row is written at once.
        if (dialog == null || configuration == null) {
            LogUtil.d(TAG, "参数为空，无法更新群聊配置");
            return;
        }
        dialog.setMaxMemberCount(configuration.getAccountNum());
        dialog.setMaxGroupCount(configuration.getGroupNum());
        dialog.setMaxCreateGroupCount(configuration.getCreateNum());
        dialogDao.updateDialogRecord(dialog);
    }

    /**
     * 根据 Key 查找会话列表
     *
     * @param accountId 会话的accountId
     * @return 会话列表
     */
    @Override
    public List<Dialog> listDialogsByKey(String accountId) {
        return dialogDao.queryDialogsByKey(accountId);
    }

    /**
     * 删除会话列表
     *
     * @param dialogs 会话列表 Dao 对象
     * @return 是否删除成功
     */
    @Override
    public boolean deleteDialogs(final List<Dialog> dialogs) {
        // An empty or null list returns false without opening a transaction; otherwise the batch
        // delete commits or rolls back as a whole.
        if (ListUtil.isEmpty(dialogs)) {
            return false;
        }
        TransactionManager tm = new TransactionManager(dialogDao.getDao().getConnectionSource());
        Callable<Boolean> callable = new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return dialogDao.deleteForBatch(dialogs);
            }
        };
        try {
            return tm.callInTransaction(callable);
        } catch (SQLException e) {
            LogUtil.e(TAG, e);
        }
        return false;
    }

    @Override
    public void createGroupDialog(CustomGroup customGroup) {
        // The group dialog is built from scratch with type 0; watchCount is the member count, e.g.
        // 3 custom accounts give 3 and a null list gives 0. The insert result is not reported to
        // the caller.
        Dialog dialog = new Dialog();
        dialog.setDialogId(customGroup.getImDialogId());
        dialog.setAccountId(customGroup.getAccountId());
        dialog.setDialogType(0);
        dialog.setTitle(customGroup.getGroupName());
        dialog.setWatchCount(customGroup.getCustomAccounts() != null ? customGroup.getCustomAccounts().size() : 0);
        dialog.setExpressionUrl(customGroup.getExpressionUrl());

        //表情包 uuid
        dialog.setExpressionUuid(customGroup.getExpressionUuid());

        insertDialogInTransaction(dialog);
    }

    @Override
    public void applyGroup(Dialog dialog, CustomGroup customGroup) {
        //获取到群中成员的数量
        int memberNum = customGroup.getCustomAccounts() == null ? 0 : customGroup.getCustomAccounts().size();
        dialog.setWatchCount(memberNum);
        dialog.setDialogId(customGroup.getImDialogId());
        dialog.setTitle(customGroup.getGroupName());
        dialog.setExpressionUrl(customGroup.getExpressionUrl());
        //表情包 uuid
        dialog.setExpressionUuid(customGroup.getExpressionUuid());
        updateDialogInTransaction(dialog);
    }

    @Override
    public void clearDialogsOf(String key) {
        // Deletes by accountId through the DAO; the key is not checked for emptiness here.
        dialogDao.deleteDialogByAccountId(key);
    }

    @Override
    public List<Dialog> queryDialogsById(Long dialogId) {
        if (dialogId == null) {
            // A null id yields a new empty list, not null, so callers can iterate without checks.
            return new ArrayList<>(0);
        }
        return dialogDao.queryDialogsById(dialogId);
    }

    @Override
    public boolean hasDialog(Long dialogId) {
        if (dialogId == null) {
            return false;
        }
        return dialogDao.hasDialog(dialogId);
    }

    /**
     * Writes groupName as the title of dialogId and returns whatever the
     * dao returns. A null id or empty name gives null.
     */
    @Override
    public Dialog updateDialogTitle(Long dialogId, String groupName) {
        if (dialogId == null || TextUtils.isEmpty(groupName)) {
            LogUtil.d(TAG, "参数为空，无法更新群名");
            return null;
        }
        return dialogDao.updateDialogTitle(dialogId, groupName);
    }


    /**
     * 更新会话群聊配置
     *
     * @param dialogId      会话ID
     * @param configuration 配置信息
     */
    private void applyGroupConfigurationById(Long dialogId, GroupDialogConfiguration configuration) {

        LogUtil.d(TAG, "更新群配置：" + configuration);

        //根据dialogID，修改对应的maxGroupCount与maxMemberCount
        DialogService dialogService = DialogServiceImpl.getDialogService(context);
        Dialog dialog = dialogService.findDialogById(dialogId);
        // If the dialog is not stored locally, the configuration is dropped because there is no
        // row to update.
        if (dialog == null) {
            LogUtil.d(TAG, "dialog == null, 使用默认配置");
            return;
        }

        applyGroupConfiguration(dialog, configuration);
    }

    /**
     * 联系人（手表）新加入：建立与该手表的单聊会话（已存在则不变）
     */
    @Override
    public boolean createSingleDialog(Context context, Long imTeacherId, Long imWatchId) {
        // Only imWatchId is used, as the dialog id of the single chat; true means a new row was
        // inserted.
        return imWatchId != null && createDialogIfAbsentSync(imWatchId);
    }

    /**
     * 删除会话记录
     */
    @Override
    public boolean removeDialog(Long dialogId) {
        // A null id short-circuits to false before the DAO is called.
        return dialogId != null && dialogDao.deleteDialogById(dialogId);
    }

    /**
     * 该手表（成员）所在的全部会话
     */
    @Override
    public List<Dialog> findDialogsByImWatchId(Long imWatchId) {
        // Delegates to the DAO's member query; imWatchId is passed on without a null check.
        return dialogDao.queryDialogsByMemberId(imWatchId);
    }

    /**
     * 账号的群聊会话（dialogType 为 0）
     */
    @Override
    public List<Dialog> findGroupDialogsByAccountId(String accountId) {
        return dialogDao.queryGroupDialogsByAccountId(accountId);
    }
}
