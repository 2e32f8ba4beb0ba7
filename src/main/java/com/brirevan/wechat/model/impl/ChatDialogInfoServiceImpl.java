/*
 * Keeps the rows behind the chat dialog list: one row per dialog, looked up by dialog id, account
 * id and chat type, and read and written through a single ChatDialogInfoDao. Single chats (type 1)
 * are created or refreshed from the signed-in account's contacts and pruned when their contact is
 * gone. Rows built by refreshDialogInfo get chat type 0 and a composite head image rendered later
 * on an io thread. A fixed official entry (dialog id 120, type -2) is inserted or updated from
 * official message content. observeDialogList combines the official, single and group rows into
 * one emission, and most write paths call ChatDialogUtil.fillLastMsgInfo before storing a row.
 */
package com.brirevan.wechat.model.impl;

import com.brirevan.wechat.common.util.GroupChatUtil;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.j256.ormlite.misc.TransactionManager;
import com.brirevan.common.funsupport.functionapp.AppFunSupportUtil;
import com.brirevan.common.service.BusinessService;
import com.brirevan.common.service.ServiceFactory;
import com.brirevan.common.util.ImageCacheUtil;
import com.brirevan.common.util.ListUtil;
import com.brirevan.common.util.WatchHeadUtils;
import com.brirevan.component.api.account.AccountInfoApi;
import com.brirevan.component.api.account.bean.MobileAccount;
import com.brirevan.component.api.contactlist.ContactListApi;
import com.brirevan.component.api.contactlist.bean.DbContact;
import com.brirevan.component.api.official.OfficialMsgApi;
import com.brirevan.component.core.Router;
import com.brirevan.data.common.util.FileUtils;
import com.brirevan.data.fresco.FrescoUtil;
import com.brirevan.data.phone.file.PhoneFolderManager;
import com.brirevan.log.LogUtil;
import com.brirevan.watch.util.JsonUtil;
import com.brirevan.wechat.R;
import com.brirevan.wechat.common.util.ChatDialogUtil;
import com.brirevan.wechat.common.util.ImageUtil;
import com.brirevan.wechat.manager.UnreadMsgManager;
import com.brirevan.wechat.model.dao.ChatDialogInfoDao;
import com.brirevan.wechat.model.entities.db.ChatDialogInfo;
import com.brirevan.wechat.model.entities.db.Dialog;
import com.brirevan.wechat.model.entities.db.DialogAccount;
import com.brirevan.wechat.model.entities.view.ChatDialogListWatchInfo;
import com.brirevan.wechat.model.entities.view.HomeChatDialogEntity;
import com.brirevan.wechat.model.imodel.ChatDialogInfoModel;
import com.brirevan.wechat.ui.widget.GroupHeadComposer;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Completable;
import rx.Observable;
import rx.Single;
import rx.SingleEmitter;
import rx.Subscriber;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 处理会话展示内容
 */
public class ChatDialogInfoServiceImpl extends BusinessService implements ChatDialogInfoModel {

    private static final String TAG = "ChatDialogInfoServeImpl";
    /**
     * Created once in the constructor; every read and write here goes through it, including the
     * connection source that insertInTransaction uses.
     */
    private ChatDialogInfoDao chatDialogInfoDao;

    /**
     * 获取单例对象
     */
    public static ChatDialogInfoModel getInstance(Context context) {
        return (ChatDialogInfoModel) ServiceFactory.getBusinessService(context,
                ChatDialogInfoServiceImpl.class);
    }

    @Override
    public Observable<List<ChatDialogInfo>> observeDialogList(final String accountId) {
        // The body runs on Schedulers.io when subscribed and emits exactly one list before
        // completing, ordered as the official entry, then single chats, then group chats.
        // accountId is used only for the official lookup; the single chats come from the account
        // that Router's application context reports.
        return Observable.create(new Observable.OnSubscribe<List<ChatDialogInfo>>() {
            @Override
            public void call(Subscriber<? super List<ChatDialogInfo>> subscriber) {
                List<ChatDialogInfo> chatDialogInfos = new ArrayList<>();

                //支持会话列表返回手表端官方号的数据
                ChatDialogInfo officialDialog = findDialogInfo(120L,
                        accountId, -2);
                // The official entry is only read here, never created, so it is missing until
                // saveOfficialDialogInfo has inserted it.
                if (officialDialog != null) {
                    chatDialogInfos.add(officialDialog);
                }

                // This call writes to the database: it refreshes shown single-chat rows and
                // deletes stale ones, so every subscription to observeDialogList has those
                // effects.
                List<ChatDialogInfo> singleDialogs = getSingleChatInfos();
                chatDialogInfos.addAll(singleDialogs);
                List<ChatDialogInfo> groupDialogs = getGroupChatInfos();
                chatDialogInfos.addAll(groupDialogs);
                subscriber.onNext(chatDialogInfos);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    public ChatDialogInfoServiceImpl(Context context) {
        super(context);
        chatDialogInfoDao = new ChatDialogInfoDao(context);
    }

    @Override
    public List<ChatDialogInfo> getDialogInfoList(String accountId) {
        return chatDialogInfoDao.queryDialogsByAccountId(accountId);
    }

    @Override
    public ChatDialogInfo findDialogInfo(Long dialogId, String accountId, int chatType) {
        return chatDialogInfoDao.queryByDialogIdAndAccount(dialogId, accountId, chatType);
    }

    @Override
    public boolean updateDialogInfo(ChatDialogInfo info, String key) {
        return chatDialogInfoDao.updateDialog(info, key);
    }

    @Override
    public void saveDialogInfo(String accountId, Long dialogId, int chatType,
                               String lastMsgContent, long updateTime, String msgId) {
        chatDialogInfoDao.updateLastMsg(accountId, dialogId, chatType, lastMsgContent, updateTime, msgId);
    }

    @Override
    public void updateSyncStatus(String accountId, String watchId, Long dialogId, int chatType, boolean hadUpdate) {
        chatDialogInfoDao.updateSyncStatus(accountId, watchId, dialogId, chatType, hadUpdate);
    }

    @Override
    public boolean deleteDialog(Long dialogId) {
        return chatDialogInfoDao.deleteByDialogId(dialogId);
    }

    @Override
    public void clearDialogInfo(String accountId) {
        chatDialogInfoDao.clearAllLastMsgContent(accountId);
    }

    @Override
    public void removeDialogInfoOf(String accountId) {
        LogUtil.d(TAG, "deleteAllDialogInfo:" + accountId);
        chatDialogInfoDao.deleteByAccountId(accountId);
    }

    @Override
    public void setAccounts(final ChatDialogInfo info, final List<DialogAccount> accounts) {
        System.currentTimeMillis();
        LogUtil.i(TAG, "updateDialogGroupHead start");
        // The callable runs later on an io thread, so setAccounts returns before the head path is
        // set on info or stored. The Boolean it produces is dropped by subscribe(), and any early
        // false leaves both info and the stored row unchanged.
        Completable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                if (ListUtil.isEmpty(accounts)) {
                    LogUtil.d(TAG, "accounts == null，can not update group head");
                    return false;
                }

                // Rendering and saving the bitmap happen in this call, which is why it is kept off
                // the caller's thread.
                String groupHeadPath = concatGroupHeadImage(accounts);
                if (TextUtils.isEmpty(groupHeadPath)) {
                    LogUtil.d(TAG, "groupHeadPath  is null.");
                    return false;
                }
                String mobileId = AccountInfoApi.getMobileId(context);
                if (TextUtils.isEmpty(mobileId)) {
                    LogUtil.d(TAG, "mobileId  is null.");
                    return false;
                }
                info.setDialogHeadPath(groupHeadPath);
                // The dialog id comes from the first account, as the saved file name does, so the
                // list must hold members of one dialog. The row is found by the mobile id, not by
                // info's own account id.
                return updateDialogHeadPath(mobileId, accounts.get(0).getDialogId(), groupHeadPath);
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * 拼接群头像
     */
    private String concatGroupHeadImage(List<DialogAccount> members) {
        // Returning an empty string makes setAccounts stop at its isEmpty check without writing
        // anything.
        if (ListUtil.isEmpty(members)) {
            return "";
        }
        List<Bitmap> headBitMaps = new ArrayList<>();
        for (DialogAccount member : members) {
            // Null members are skipped, so the bitmap list can be shorter than members.
            if (member == null) {
                continue;
            }
            Bitmap bitmap;
            // Account type 2 takes the head picture by mobile id. Any other type is looked up as a
            // contact of the signed-in account and falls back to a bundled default drawable when
            // no contact matches.
            if (member.getAccountType() == 2) {
                bitmap = WatchHeadUtils.getHeadPicByMobileId(context, member.getAccountId());
            } else {
                DbContact dbContact = ContactListApi.queryByTeacherIdAndWatchId(
                        context, AccountInfoApi.getMobileId(context), member.getAccountId());
                bitmap = dbContact != null
                        ? WatchHeadUtils.getContactAvatarByContactId(context, dbContact.getContactId())
                        : ImageCacheUtil.getInstance().getBitmap(context, R.drawable.bab_head_30k);
            }
            headBitMaps.add(bitmap);
        }
        Bitmap bitmap = GroupHeadComposer.composeHead(1,
                context, headBitMaps);
        // The path depends only on the dialog id, so each run replaces the previous image for that
        // dialog.
        String headPath = PhoneFolderManager.getHeadImageDir() + "weichat_group_head_image_" + members.get(0).getDialogId();
        // The old file is deleted and evicted from Fresco's cache before the new bitmap is saved,
        // so image views holding the same path load the new picture instead of a cached decode of
        // the old one.
        FileUtils.deleteFile(headPath);
        FrescoUtil.evictFromCache(headPath);
        ImageUtil.saveBitmap(bitmap, headPath);
        LogUtil.d(TAG, "concatMembers size:" + members.size() + "   DialogId: " + members.get(0).getDialogId() + "   headPath: " + headPath);
        return headPath;
    }

    @Override
    public boolean updateDialogHeadPath(String accountId, Long dialogId, String headPath) {
        return chatDialogInfoDao.updateDialogHeadPath(accountId, dialogId, headPath);
    }

    @Override
    public ChatDialogInfo insertOrMergeDialogInfo(ChatDialogInfo dialogInfo, long dateline, String key) {
        // A null input is logged and gives null, with nothing stored.
        if (dialogInfo == null) {
            LogUtil.w(TAG, "newInfo == null");
            return null;
        }
        ChatDialogInfo chatDialogInfo = chatDialogInfoDao.queryByDialogIdAndAccount(
                dialogInfo.getDialogId(), dialogInfo.getAccountId(), dialogInfo.getChatType()
        );
        // The existing row is found by dialog id, account id and chat type together.
        if (chatDialogInfo == null) {
            //如果此前没有查询到相关的ChatDialogInfo，则认为它是一条新的信息
            dialogInfo.setUpdateTime(dateline);
            chatDialogInfoDao.insertDialog(dialogInfo);
            LogUtil.d(TAG, "ChatDialogInfo create new:" + dialogInfo);
            return dialogInfo;
        } else {
            // An existing row moves to dateline only while it has no last message. Otherwise it
            // keeps the time of its last message.
            if (TextUtils.isEmpty(chatDialogInfo.getLastMsgContent())) {
                chatDialogInfo.setUpdateTime(dateline);
            }
            // The object returned by ChatDialogUtil.mergeWatchIds is the one stored and returned,
            // not the stored row or the incoming one.
            ChatDialogInfo mergeInfo = ChatDialogUtil.mergeWatchIds(dialogInfo, chatDialogInfo);
            chatDialogInfoDao.updateDialog(mergeInfo, key);
            LogUtil.d(TAG, "ChatDialogInfo update:" + mergeInfo);
            return mergeInfo;
        }
    }

    @Override
    public ChatDialogInfo insertDialogInfo(ChatDialogInfo info, String key) {
        // info is returned whatever the insert result is.
        chatDialogInfoDao.insert(info, key);
        return info;
    }

    @Override
    public void saveHomeEntity(HomeChatDialogEntity entity) {
        // The row to update is chosen by the id copied from the entity.
        ChatDialogInfo info = toChatDialogInfo(entity);
        if (info == null) {
            LogUtil.d(TAG, "remove dialog failed，ChatDialogInfo == null");
            return;
        }
        // Status 1 keeps a single chat out of getSingleChatInfos, which returns only status 2
        // rows. Clearing the last message hides the preview as well.
        info.setDialogStatus(1);
        info.setLastMsgContent("");
        chatDialogInfoDao.update(info);
    }

    /**
     * 将业务类型转换为适合于数据操作的类型
     */
    public ChatDialogInfo toChatDialogInfo(HomeChatDialogEntity entity) {
        if (entity == null) {
            return null;
        }
        ChatDialogInfo info = new ChatDialogInfo();
        info.setId(entity.getId());
        info.setAccountId(entity.getAccountId());
        info.setDialogId(entity.getDialogId());
        info.setDialogName(entity.getDialogName());
        info.setWatchIds(entity.getWatchIds());
        info.setLastMsgContent(entity.getLastMsgContent());
        info.setDialogHeadPath(entity.getDialogHeadPath());
        info.setMsgId(entity.getMsgId());
        info.setChatType(entity.getChatType());
        info.setUpdateTime(entity.getUpdateTime());
        info.setSortIndex(entity.getSortIndex());
        info.setDialogStatus(entity.getDialogStatus());
        return info;
    }

    /**
     * 在事务中插入会话信息
     *
     * @return true:成功；false:失败
     */
    @Override
    public boolean insertInTransaction(final ChatDialogInfo info) {
        // The insert runs in an ORMLite transaction on the dao's own connection source. An
        // SQLException is logged and reported as false.
        TransactionManager transactionManager = new TransactionManager(chatDialogInfoDao.getDao().getConnectionSource());
        Callable<Boolean> callable = new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return chatDialogInfoDao.insert(info);
            }
        };
        try {
            return transactionManager.callInTransaction(callable);
        } catch (SQLException e) {
            LogUtil.e(TAG, e);
            return false;
        }
    }

    @Override
    public ChatDialogInfo findDialogInfo(Long dialogId) {
        // Unlike the three-argument overload, this finds a row by dialog id alone, whatever its
        // account or chat type.
        return chatDialogInfoDao.queryByDialogId(dialogId);
    }

    @Override
    public void refreshDialogInfo(Context context, Dialog dialog) {
        if (dialog == null) {
            LogUtil.d(TAG, "dialog == null，无法构建 ChatDialogInfo");
            return;
        }

        // No rows are written when the dialog is null or has no members.
        List<DialogAccount> dialogAccounts = DialogAccountServiceImpl.getInstance(context)
                .getDialogAccounts(dialog.getDialogId());
        if (ListUtil.isEmpty(dialogAccounts)) {
            LogUtil.d(TAG, "dialogAccounts == null");
            return;
        }

        ChatDialogInfo chatDialogInfo = new ChatDialogInfo();
        chatDialogInfo.setAccountId(dialog.getAccountId());
        chatDialogInfo.setDialogId(dialog.getDialogId());
        List<ChatDialogListWatchInfo> watchIdInfoList = new ArrayList<>();
        for (DialogAccount dialogAccount : dialogAccounts) {
            // Only members with account type 0 go into the watchIds JSON. Every member, of any
            // type, is still passed to head composition.
            if (dialogAccount.getAccountType() != 0) {
                continue;
            }
            ChatDialogListWatchInfo watchInfo = new ChatDialogListWatchInfo();
            watchInfo.setImAccountId(dialogAccount.getImAccountId());
            watchInfo.setWatchId(dialogAccount.getAccountId());
            watchIdInfoList.add(watchInfo);
        }
        // This schedules one background head composition. setAccountsIfGroup below schedules
        // another, because chat type is already 0 when it runs.
        setAccounts(chatDialogInfo, dialogAccounts);
        chatDialogInfo.setWatchIds(JsonUtil.toJSON(watchIdInfoList));
        chatDialogInfo.setChatType(0);
        chatDialogInfo.setDialogStatus(2);
        chatDialogInfo.setDialogName(dialog.getTitle());

        setAccountsIfGroup(chatDialogInfo, dialogAccounts);
        ChatDialogInfo finalChatDialogInfo = ChatDialogUtil.fillLastMsgInfo(chatDialogInfo, context);
        LogUtil.d(TAG, " insert ChatDialogInfo，info = " + finalChatDialogInfo);
        // The insert result is ignored. The head path is filled in later and stored through
        // updateDialogHeadPath, not by this insert.
        insertInTransaction(finalChatDialogInfo);
    }

    @Override
    public ChatDialogInfo buildDialogInfo(Context context, Dialog dialog) {
        if (dialog == null) {
            LogUtil.d(TAG, "dialog == null，无法更新 ChatDialogInfo");
            return null;
        }
        ChatDialogInfo info = findDialogInfo(dialog.getDialogId());
        if (info == null) {
            LogUtil.d(TAG, "info == null，无法更新名称");
            return null;
        }

        LogUtil.d(TAG, " update ChatDialogInfo name，info = " + info);
        info.setDialogName(dialog.getTitle());
        boolean result = chatDialogInfoDao.updateDialog(info, "");
        LogUtil.d(TAG, "update success = " + result);
        return info;
    }

    @Override
    public ChatDialogInfo getDialogInfo(Context context, Long dialogId, Long otherId) {
        // otherId serves as the dialog id of a single chat and also as the IM watch id from which
        // the watch id is resolved.
        ChatDialogInfo info = findDialogInfo(otherId);
        String accountId = AccountInfoApi.getMobileId(context);
        String watchId = ContactListApi.getWatchIdByImWatchId(context, otherId);

        ChatDialogInfo chatDialogInfo;
        if (info == null) {
            // Both branches give null when the mobile id or contact is missing, and that null is
            // returned after being logged.
            chatDialogInfo = buildSingleDialog(context, otherId, accountId);
        } else {
            chatDialogInfo = updateSingleDialog(context, info, accountId, watchId);
        }

        if (chatDialogInfo == null) {
            LogUtil.d(TAG, "createOrUpdateOneSingleInfo 方法，操作失败");
        }
        return chatDialogInfo;
    }

    @Override
    public Single<List<ChatDialogInfo>> observeDialogInfos(final Long imWatchId) {
        // A null id still returns a Single, one that fails with IllegalArgumentException when
        // subscribed, so callers handle it through onError.
        if (imWatchId == null) {
            return Single.fromEmitter(new Action1<SingleEmitter<List<ChatDialogInfo>>>() {
                @Override
                public void call(SingleEmitter<List<ChatDialogInfo>> emitter) {
                    emitter.onError(new IllegalArgumentException("imWatchId == null"));
                }
            }).subscribeOn(Schedulers.io());
        }
        return Single.fromEmitter(new Action1<SingleEmitter<List<ChatDialogInfo>>>() {
            @Override
            public void call(SingleEmitter<List<ChatDialogInfo>> emitter) {
                List<ChatDialogInfo> chatDialogInfos = chatDialogInfoDao.queryByImAccountId(imWatchId);
                // A null or empty query result is reported as a NullPointerException error.
                if (ListUtil.isEmpty(chatDialogInfos)) {
                    emitter.onError(new NullPointerException("ChatDialogInfo list is empty"));
                }
                emitter.onSuccess(chatDialogInfos);
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 获取单聊对话数据模型
     */
    @Override
    public List<ChatDialogInfo> getSingleChatInfos() {
        // For each contact of the signed-in account, its IM watch id is looked up as a type 1 row.
        // Found rows count as valid, but only status 2 rows get fresh last-message data, are saved
        // and returned. Example: contacts 11 and 12, stored rows 11 (status 2), 12 (status 1) and
        // 13 give [11], keep 12 and delete 13.
        LogUtil.i(TAG, "getSingleChatInfos");
        Context context = Router.getApplicationContext();
        MobileAccount mobileAccount = AccountInfoApi.getMobileAccount(context);
        // These early exits return before the pruning step, so no rows are deleted when the
        // account or its contacts are missing.
        if (mobileAccount == null) {
            return new ArrayList<>(0);
        }

        String accountId = mobileAccount.getMobileId();
        List<DbContact> dbContacts = ContactListApi.queryByTeacherId(context, accountId);
        if (ListUtil.isEmpty(dbContacts)) {
            return new ArrayList<>(0);
        }

        // Read before the loop, so this snapshot holds only rows that existed on entry.
        List<ChatDialogInfo> earlierChatDialogInfos = chatDialogInfoDao.queryDialogsByChatTypeOne();
        List<ChatDialogInfo> validSingleDialogs = new ArrayList<>();
        List<ChatDialogInfo> chatDialogInfos = new ArrayList<>();
        for (DbContact dbContact : dbContacts) {
            ChatDialogInfo dialogInfo = findDialogInfo(
                    dbContact.getImWatchId(), accountId,
                    1);
            if (dialogInfo == null) {
                continue;
            }

            validSingleDialogs.add(dialogInfo);
            if (dialogInfo.getDialogStatus() != 2) {
                continue;
            }

            dialogInfo = ChatDialogUtil.fillLastMsgInfo(dialogInfo, context);
            chatDialogInfoDao.updateDialog(dialogInfo, "");
            chatDialogInfos.add(dialogInfo);
            LogUtil.d(TAG, "getSingleChatInfos info + " + dialogInfo);
        }

        if (!ListUtil.isEmpty(earlierChatDialogInfos)) {
            for (ChatDialogInfo earlierInfo : earlierChatDialogInfos) {
                // A row counts as still valid when its dialog id matches a found row, whatever
                // that row's status.
                if (!containsDialog(earlierInfo, validSingleDialogs)) {
                    chatDialogInfoDao.deleteByDialogId(earlierInfo.getDialogId());
                }
            }
        }
        return chatDialogInfos;
    }

    /**
     * 获取群聊对话数据模型
     */
    @Override
    public List<ChatDialogInfo> getGroupChatInfos() {
        LogUtil.i(TAG, "getGroupChatInfos");
        // Group rows are returned as stored, with no last-message refresh, unlike single chats.
        return chatDialogInfoDao.queryGroupDialogs();
    }

    /**
     * dialogId is an IM watch id. It is mapped to a watch id that must match a contact of
     * mobileId. The new row is type 1 and status 2, named after the contact and using its avatar
     * path. The row is returned even if the transactional insert failed.
     */
    private ChatDialogInfo buildSingleDialog(Context context, Long dialogId, String mobileId) {
        if (TextUtils.isEmpty(mobileId)) {
            return null;
        }
        DbContact dbContact =
                ContactListApi.queryByTeacherIdAndWatchId(context, mobileId,
                        ContactListApi.getWatchIdByImWatchId(context, dialogId));
        if (dbContact == null) {
            return null;
        }
        ChatDialogInfo chatDialogInfo = new ChatDialogInfo();
        chatDialogInfo.setAccountId(mobileId);
        chatDialogInfo.setDialogId(dialogId);
        chatDialogInfo.setDialogName(dbContact.getWatchName());
        List<ChatDialogListWatchInfo> watchIdInfoList = new ArrayList<>();
        ChatDialogListWatchInfo watchInfo = new ChatDialogListWatchInfo();
        watchInfo.setWatchId(ContactListApi.getWatchIdByImWatchId(context, dialogId));
        watchInfo.setImAccountId(dialogId);
        watchIdInfoList.add(watchInfo);
        chatDialogInfo.setWatchIds(JsonUtil.toJSON(watchIdInfoList));
        chatDialogInfo.setDialogStatus(2);
        chatDialogInfo.setChatType(1);
        chatDialogInfo.setDialogHeadPath(WatchHeadUtils.getAvatarPathByImDialogId(context, dialogId));

        ChatDialogInfo info = ChatDialogUtil.fillLastMsgInfo(chatDialogInfo, context);
        insertInTransaction(info);
        return info;
    }


    private ChatDialogInfo updateSingleDialog(Context context, ChatDialogInfo info,
                                              String mobileId, String watchId) {
        // Both ids are required, because the contact lookup uses them together.
        if (TextUtils.isEmpty(mobileId) || TextUtils.isEmpty(watchId)) {
            return null;
        }
        DbContact dbContact = ContactListApi.queryByTeacherIdAndWatchId(context,
                mobileId, watchId);
        if (dbContact == null) {
            //此时watchId未在联系人中查询到
            return null;
        }
        info.setDialogName(dbContact.getWatchName());
        // Forcing status 2 makes the row show again in getSingleChatInfos, which skips other
        // statuses.
        info.setDialogStatus(2);
        ChatDialogInfo filledInfo = ChatDialogUtil.fillLastMsgInfo(info, context);
        updateDialogInfo(filledInfo, "");
        return filledInfo;
    }

    private void setAccountsIfGroup(ChatDialogInfo newInfo, List<DialogAccount> accountList) {
        if (newInfo.getChatType() == 1) {
            //仅更新群头像数据
            return;
        }
        // Any chat type other than 1, such as 0 or -2, gets a composite head scheduled.
        setAccounts(newInfo, accountList);
    }

    /**
     * Matching is by dialog id only. Each non-null entry must have a non-null dialog id, since
     * equals is called on it.
     */
    private boolean containsDialog(ChatDialogInfo chatDialogInfo,
                                   List<ChatDialogInfo> singleChatInfos) {
        for (ChatDialogInfo info : singleChatInfos) {
            if (info == null) {
                continue;
            }
            Long dialogId = info.getDialogId();
            if (dialogId.equals(chatDialogInfo.getDialogId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void updateDialogTitle(Long dialogId, String dialogName) {
        chatDialogInfoDao.updateDialogName(dialogId, dialogName);
    }

    /**
     * 同步批量联系人
     */
    @Override
    public void updateAllDialogInfo(final List<Long> dialogIds) {
        // dialogIds are IM watch ids of contacts. Missing rows are built as single chats, existing
        // ones take the contact's current name and last message, and type 1 rows left out of the
        // new list are deleted.
        if (ListUtil.isEmpty(dialogIds)) {
            LogUtil.d(TAG, "待更新的账号列表为空");
            return;
        }
        String mobileId = AccountInfoApi.getMobileId(context);

        //刷新联系人列表时将先前账号下所有聊天数据进行查询，
        //并与最新数据进行比对，没有的数据认定为废弃数据，进行删除操作。
        List<ChatDialogInfo> existingUserInfos = getDialogInfoList(mobileId);
        List<ChatDialogInfo> newDialogInfos = new ArrayList<>();
        for (Long data : dialogIds) {
            if (data == null) {
                continue;
            }
            ChatDialogInfo info = findDialogInfo(data);
            ChatDialogInfo chatDialogInfo;
            if (info == null) {
                // This may be null when there is no contact. The null is added and then skipped by
                // the comparison below, so it protects nothing.
                chatDialogInfo = buildSingleDialog(context, data, mobileId);
            } else {
                DbContact dbContact = ContactListApi.queryByTeacherIdAndWatchId(context,
                        mobileId, ContactListApi.getWatchIdByImWatchId(context, data));
                // Skipping here leaves the row out of newDialogInfos, so a type 1 row whose
                // contact is gone is deleted below. Example: ids [11, 12], stored type 1 rows 11,
                // 12 and 13, and no contact for 12, so rows 12 and 13 are deleted.
                if (dbContact == null) {
                    //此时watchId未在联系人中查询到
                    continue;
                }
                // Unlike updateSingleDialog, this does not change the stored dialog status.
                info.setDialogName(dbContact.getWatchName());
                chatDialogInfo = ChatDialogUtil.fillLastMsgInfo(info, context);
                updateDialogInfo(chatDialogInfo, "");
            }
            newDialogInfos.add(chatDialogInfo);
        }

        List<ChatDialogInfo> deleteBatch = new ArrayList<>();
        if (ListUtil.isEmpty(existingUserInfos)) {
            LogUtil.d(TAG, "未查询到旧的列表");
        } else {
            LogUtil.d(TAG, "删除未在联系人中的旧数据");
            /*本地留有的，但已不在新数据列表中的就判定为废弃数据*/
            for (ChatDialogInfo oldOne : existingUserInfos) {
                // only single chats (type 1) stand for contacts; group rows and the official entry are kept
                if (oldOne == null || oldOne.getDialogId() == null || oldOne.getChatType() != 1) {
                    continue;
                }
                boolean isContains = false;
                for (ChatDialogInfo newOne : newDialogInfos) {
                    if (newOne == null || newOne.getDialogId() == null) {
                        continue;
                    }
                    if (oldOne.getDialogId().equals(newOne.getDialogId())) {
                        isContains = true;
                    }
                }
                if (!isContains) {
                    deleteBatch.add(oldOne);
                }
            }
            if (ListUtil.isEmpty(deleteBatch)) {
                LogUtil.d(TAG, "deleteBatch == null");
            } else {
                // After the batch delete, each removed contact's watch id is also removed from
                // every dialog that queryDialogsById returns for that dialog id.
                chatDialogInfoDao.deleteForBatch(deleteBatch);

                LogUtil.d(TAG, "updateAllInfo---删除会话成员");
                for (ChatDialogInfo deleteInfo : deleteBatch) {
                    Long deleteId = deleteInfo.getDialogId();
                    List<Dialog> dialogs = DialogServiceImpl.getDialogService(context).queryDialogsById(deleteId);
                    for (Dialog dialog : dialogs) {
                        if (dialog == null) {
                            continue;
                        }
                        List<String> watchIds = new ArrayList<>();
                        watchIds.add(ContactListApi.getWatchIdByImWatchId(context, deleteInfo.getDialogId()));
                        GroupChatUtil.removeGroupMembers(context, dialog.getDialogId(), watchIds);
                    }
                }
            }
        }
    }

    /**
     * 判断this账号account_id下是否有新的官方消息
     */
    public static boolean hasNewOfficeMsg() {
        // Reads the flag from OfficialMsgApi with no database access here.
        return OfficialMsgApi.isHasNewOfficeMsg();
    }

    @Override
    public ChatDialogInfo saveOfficialDialogInfo(String content, long updateTime) {
        String accountId = AccountInfoApi.getMobileId(context);
        //支持会话列表返回手表端官方号的数据
        ChatDialogInfo officialDialog = findDialogInfo(120L, accountId, -2);

        // Holds the negation of hasNewOfficeMsg(). Status 1 is written when OfficialMsgApi reports
        // no new message, and status 2 when it reports one.
        boolean hasNewOfficeMsg = !hasNewOfficeMsg();
        if (officialDialog == null) {
            officialDialog = new ChatDialogInfo();
            officialDialog.setAccountId(accountId);
            officialDialog.setDialogId(120L);
            // The display name is the localized format string filled with the app name.
            officialDialog.setDialogName(String.format(context.getString(R.string.xtc_office_msg), AppFunSupportUtil.getAppName(context)));
            officialDialog.setWatchIds("");
            officialDialog.setLastMsgContent(content);
            if (hasNewOfficeMsg) {
                officialDialog.setDialogStatus(1);
            } else {
                officialDialog.setDialogStatus(2);
            }

            officialDialog.setChatType(-2);
            officialDialog.setUpdateTime(updateTime);

            // Insert and update both use the same key string for the official entry.
            insertDialogInfo(officialDialog, "action_name_OFFICIAL_MSG_dialog_entrance");

            // The unread count for dialog 120 is refreshed after an insert and also after an
            // update.
            UnreadMsgManager.refreshUnreadCount(context, 120L);
            LogUtil.d(TAG, "insert new XtcOfficeMsgEntrance:" + officialDialog);
            return officialDialog;
        }
        officialDialog.setUpdateTime(updateTime);
        officialDialog.setLastMsgContent(content);
        if (hasNewOfficeMsg) {
            officialDialog.setDialogStatus(1);
        } else {
            officialDialog.setDialogStatus(2);
        }

        updateDialogInfo(officialDialog, "action_name_OFFICIAL_MSG_dialog_entrance");

        UnreadMsgManager.refreshUnreadCount(context, 120L);
        LogUtil.d(TAG, "update new XtcOfficeMsgEntrance:" + officialDialog);
        return officialDialog;
    }

    /**
     * The dialog infos stored for the signed-in account, as the list last showed them.
     */
    public List<ChatDialogInfo> getCachedDialogInfos() {
        // A plain database read for the mobile id that AccountInfoApi currently reports.
        return getDialogInfoList(AccountInfoApi.getMobileId(context));
    }

    /**
     * Same write as updateDialogHeadPath, offered outside the ChatDialogInfoModel interface.
     */
    public boolean updateDialogHead(String accountId, Long dialogId, String headPath) {
        return chatDialogInfoDao.updateDialogHeadPath(accountId, dialogId, headPath);
    }
}
