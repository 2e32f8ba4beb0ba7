/*
 * Keeps the local table of dialog members in step with the server's custom groups and answers
 * queries about those members. fetchDialogInfos downloads the groups over HTTP and hashes their
 * text with MD5. It compares that hash with the one stored in shared preferences for the current
 * phone account. On a mismatch, or when the member table is empty, updateLocalGroups syncs
 * dialogs, members and stale dialogs on an io thread. In every non-null case it then builds the
 * chat list through buildChatDialogInfos, which inserts missing ChatDialogInfo rows, recomposes
 * group head images in the background and deletes infos whose group is gone. Most remaining
 * methods are thin wrappers over DialogAccountDao that read, name, mark or delete member rows.
 */
package com.brirevan.wechat.model.impl;

import com.brirevan.wechat.common.util.ChatDialogUtil;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.j256.ormlite.misc.TransactionManager;
import com.brirevan.common.service.BusinessService;
import com.brirevan.common.service.ServiceFactory;
import com.brirevan.common.shared.ShareToolManger;
import com.brirevan.common.shared.SharedTool;
import com.brirevan.common.util.ImageCacheUtil;
import com.brirevan.common.util.ListUtil;
import com.brirevan.common.util.WatchHeadUtils;
import com.brirevan.component.api.account.AccountInfoApi;
import com.brirevan.component.api.contactlist.ContactListApi;
import com.brirevan.component.api.contactlist.bean.DbContact;
import com.brirevan.component.core.Router;
import com.brirevan.data.common.util.FileUtils;
import com.brirevan.data.fresco.FrescoUtil;
import com.brirevan.data.phone.file.PhoneFolderManager;
import com.brirevan.log.LogUtil;
import com.brirevan.watch.util.JsonUtil;
import com.brirevan.watch.util.Md5Util;
import com.brirevan.wechat.R;
import com.brirevan.wechat.common.util.ImageUtil;
import com.brirevan.wechat.http.ChatHttpServiceProxy;
import com.brirevan.wechat.model.dao.DialogAccountDao;
import com.brirevan.wechat.model.entities.db.ChatDialogInfo;
import com.brirevan.wechat.model.entities.db.Dialog;
import com.brirevan.wechat.model.entities.db.DialogAccount;
import com.brirevan.wechat.model.entities.net.GroupDialogConfiguration;
import com.brirevan.wechat.model.entities.net.NetFamilyAccount;
import com.brirevan.wechat.model.entities.net.NetGroupResEntity;
import com.brirevan.wechat.model.entities.view.ChatDialogListWatchInfo;
import com.brirevan.wechat.model.entities.view.CustomAccount;
import com.brirevan.wechat.model.entities.view.CustomGroup;
import com.brirevan.wechat.model.entities.view.WatchFamily;
import com.brirevan.wechat.model.imodel.ChatDialogInfoModel;
import com.brirevan.wechat.model.imodel.IDialogAccountService;
import com.brirevan.wechat.model.imodel.DialogService;
import com.brirevan.wechat.ui.widget.GroupHeadComposer;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Completable;
import rx.Observable;
import rx.Observer;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 说明：关于会话账号的逻辑处理，如应用启动初始化会话成员数据，获取家庭成员账号头像昵称等等
 */
public class DialogAccountServiceImpl extends BusinessService
        implements IDialogAccountService {

    private static final String          TAG                  = "DialogAccountServiceImpl";
    /**
     * Prefix of the shared-preference key holding the MD5 of the last server group list. The full
     * key is this prefix, "_" and the phone account id, e.g. "key_all_family_data_" followed by
     * that id.
     */
    private static final String          allFamilyDataKey     = "key_all_family_data"; //当前登录手机号的所有会话成员数据缓存
    /**
     * Per-dialog key prefix, suffixed with "_" + phone account id + "_" + dialog id; in this class
     * it is only written, by clearDialogCache.
     */
    private static final String          oneFamilyDataKey     = "key_one_family_data"; //当前登录手机号,某个会话的成员数据缓存

    /**
     * Reads and writes member rows; its empty queryForAll result also forces a full refresh in
     * fetchDialogInfos.
     */
    private DialogAccountDao         dialogAccountDao;                      //会话账号dao
    private ChatHttpServiceProxy     dialogAccountHttpApi;                  //会话账号http
    /**
     * Shared by the chat-list build and the background head update: it supplies the group chat
     * snapshot, deletes stale infos and stores new head paths.
     */
    private ChatDialogInfoServiceImpl  dialogInfoModel;                       //会话信息数据处理model

    /**
     * The constructor is private, so code outside this class reaches the service only through
     * getInstance and ServiceFactory.
     */
    private DialogAccountServiceImpl(Context context) {
        super(context);
        dialogAccountDao = new DialogAccountDao(this.context);
        dialogAccountHttpApi = new ChatHttpServiceProxy(this.context);
        dialogInfoModel = new ChatDialogInfoServiceImpl(this.context);
    }

    /**
     * Asks ServiceFactory for the business service registered under this class and casts it to the
     * interface.
     */
    public static IDialogAccountService getInstance(Context context) {
        return (IDialogAccountService) ServiceFactory.getBusinessService(context,
                DialogAccountServiceImpl.class);
    }

    /**
     * 是否有会话成员
     *
     * @param dialogId
     * @return
     */
    @Override
    public boolean hasDialogAccounts(Long dialogId) {
        // A null id counts as "no members" without querying the database.
        if (dialogId == null) {
            return false;
        }
        List<DialogAccount> dialogAccountList = dialogAccountDao.queryByDialogId(dialogId);
        return dialogAccountList != null && dialogAccountList.size() > 0;
    }

    @Override
    public Observable<List<ChatDialogInfo>> fetchDialogInfos() {
        // Both values are read when fetchDialogInfos is called, not when the returned Observable
        // is subscribed, so a later account switch is not seen by this pipeline.
        final Context context = Router.getApplicationContext();
        final String accountId = AccountInfoApi.getMobileId(context);
        // The HTTP request is subscribed on the io scheduler, and the map below runs on whichever
        // thread the request emits on, including all database and file work in toChatDialogInfos.
        return dialogAccountHttpApi.getAllCustomGroup(accountId).subscribeOn(Schedulers.io())
                .map(new Func1<NetGroupResEntity, List<ChatDialogInfo>>() {
                    @Override
                    public List<ChatDialogInfo> call(NetGroupResEntity netGroupResEntity) {
                        return toChatDialogInfos(netGroupResEntity);
                    }

                    // Returns null, which the map passes on to subscribers, when the response or
                    // its group list is null; in that case no hash is stored and no local data
                    // changes.
                    List<ChatDialogInfo> toChatDialogInfos(NetGroupResEntity netGroupResEntity) {
                        // 1.处理自定义群组信息
                        if (netGroupResEntity == null) {
                            LogUtil.w(TAG, "customGroups == null,server data is null.");
                            return null;
                        }

                        if (netGroupResEntity.getGroups() == null) {
                            LogUtil.w(TAG, "customGroups == null,server data is null.");
                            return null;
                        }
                        List<CustomGroup> customGroups = netGroupResEntity.getGroups();
                        //新老数据MD5比较逻辑
                        SharedTool tool = ShareToolManger.getDefaultInstance(context);
                        // The key is bound to the phone account, so each account logged in on the
                        // device keeps its own hash.
                        String oldMd5Key = allFamilyDataKey + "_" + accountId;
                        String oldMd5 = tool.getString(oldMd5Key);
                        //新数据Md5
                        String newMd5 = Md5Util.md5(customGroups.toString());
                        LogUtil.d(TAG, String.format("getAllCustomGroup，accountId:%s oldData Md5:%s , new md5:%s", accountId, oldMd5, newMd5));
                        // On first use oldMd5 is null; equals(null) is false, so the first fetch
                        // always refreshes.
                        boolean isSame = newMd5.equals(oldMd5);
                        // 本地数据为空时（App首次打开或因为修改了http域名，数据被清空），同步服务器的群组与好友到本地
                        if (ListUtil.isEmpty(dialogAccountDao.queryForAll())) {
                            LogUtil.w(TAG, "local data is null, maybe change serve http url  or first open app.");
                            isSame = false;
                        }
                        if (!isSame) {
                            LogUtil.i(TAG, "data md5 is not same,start refresh local data:");
                            // updateLocalGroups only schedules its work on an io thread and
                            // returns at once. The hash below is stored, and the chat list is
                            // built, before that sync finishes and possibly before it starts.
                            updateLocalGroups(accountId, customGroups);
                        } else {
                            LogUtil.w(TAG, "data md5 is same,don't update");
                        }
                        // 保存当前登录手机号所有家庭成员信息的MD5
                        tool.saveString(oldMd5Key, newMd5);
                        // 2.拼接好友和群组数据库的会话信息
                        return concatChatDialogInfos(accountId, customGroups);

                    }
                });
    }

    /**
     * 拼接好友和群组数据库的会话信息
     */
    private List<ChatDialogInfo> concatChatDialogInfos(String accountId, List<CustomGroup> customGroups) {
        // customGroups cannot be null here because toChatDialogInfos returned early for a null
        // list.
        LogUtil.i(TAG, "concatChatDialogInfos start:" + customGroups.size());
        //build好友和群组数据
        return buildChatDialogInfos(accountId, customGroups);
    }

    /**
     * 通过自定义群和好友创建好会话信息
     *
     * @param customGroups
     */
    private List<ChatDialogInfo> buildChatDialogInfos(String accountId, List<CustomGroup> customGroups) {
        // The result holds one ChatDialogInfo per group whose member list is non-null, in server
        // order.
        List<ChatDialogInfo> dialogInfos = new ArrayList<>();

        Context context = Router.getApplicationContext();
        // A separate model instance handles lookups and inserts here, while the dialogInfoModel
        // field supplies the snapshot below and performs deletions.
        ChatDialogInfoModel infoModel = new ChatDialogInfoServiceImpl(context);

        // This snapshot is taken before the loop so it covers only infos that existed before this
        // pass; it drives the stale-info deletion at the end.
        List<ChatDialogInfo> origilDialogs = dialogInfoModel.getGroupChatInfos();
        ChatDialogInfo info;
        //根据自定义群组创建 自定义群会话
        for (CustomGroup group : customGroups) {
            List<CustomAccount> customAccounts = group.getCustomAccounts();
            // A group with a null member list gets no entry, so any existing info for it is
            // deleted by the cleanup below.
            if (customAccounts == null) {
                continue;
            }
            info = infoModel.findDialogInfo(group.getImDialogId());
            if (info == null) {
                info = new ChatDialogInfo();
                info.setAccountId(group.getAccountId());
                info.setDialogId(group.getImDialogId());
                //加入手表id和imid
                List<ChatDialogListWatchInfo> watchInfos = new ArrayList<>();
                for (CustomAccount account : customAccounts) {
                    // Only members of type 0 go into the watch list; members typed 0, 2, 0 give
                    // two entries.
                    if (account.getType() != 0) {
                        continue;
                    }
                    ChatDialogListWatchInfo watchInfo = new ChatDialogListWatchInfo();
                    watchInfo.setImAccountId(account.getImAccountId());
                    watchInfo.setWatchId(account.getAccountId());
                    watchInfos.add(watchInfo);
                }
                // The head image is composed asynchronously, so this info may be inserted and
                // returned before its head path is set.
                updateDialogGroupHead(info, customAccounts);

                info.setWatchIds(JsonUtil.toJSON(watchInfos));
                info.setChatType(0);
                info.setDialogStatus(2);
                info.setDialogName(group.getGroupName());
                //填充最后一条信息内容
                info = ChatDialogUtil.fillLastMsgInfo(info, context);
                infoModel.insertInTransaction(info);
            } else {
                // For an existing info only the head and last message are refreshed; its name,
                // watch list and status stay as stored.
                updateDialogGroupHead(info, customAccounts);

                //填充群组最后一条信息内容
                info = ChatDialogUtil.fillLastMsgInfo(info, context);
            }
            dialogInfos.add(info);
        }

        // 删除已经生成好的会话的群，保证会话与群的相对应
        if (!ListUtil.isEmpty(origilDialogs)) {
            // Infos are matched by dialog id. With stored infos 1, 2 and 3 and groups 1 and 3,
            // info 2 is deleted.
            for (ChatDialogInfo dialogInfo : origilDialogs) {
                if (!containsChatDialog(dialogInfo, dialogInfos)) {
                    dialogInfoModel.deleteDialog(dialogInfo.getDialogId());
                }
            }
        }
        return dialogInfos;
    }

    /**
     * 是否包含该会话
     *
     * @param info
     * @param dialogInfos
     * @return
     */
    private boolean containsChatDialog(ChatDialogInfo info, List<ChatDialogInfo> dialogInfos) {
        for (ChatDialogInfo dialogInfo : dialogInfos) {
            // Null entries in the built list are skipped; the dialog id of each non-null entry
            // must be non-null for equals to work.
            if (dialogInfo != null && dialogInfo.getDialogId().equals(info.getDialogId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 更新自定义群会话的头像
     *
     * @param chatDialogInfo
     * @param customAccounts
     */
    private void updateDialogGroupHead(final ChatDialogInfo chatDialogInfo,
            final List<CustomAccount> customAccounts) {
        final long startTime = System.currentTimeMillis();
        LogUtil.i(TAG, "updateDialogGroupHead start");
        // Fire-and-forget work on the io scheduler: the caller does not wait, and the Boolean
        // result is discarded.
        Completable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                if (ListUtil.isEmpty(customAccounts)) {
                    LogUtil.d(TAG, "customAccounts == null，can not update group head");
                    return false;
                }

                // 更新自定义群会话的头像并保存到数据库
                String groupHeadPath = composeGroupHead(customAccounts);
                if (TextUtils.isEmpty(groupHeadPath)) {
                    LogUtil.d(TAG, "groupHeadPath  is null.");
                    return false;
                }
                String accountId = AccountInfoApi.getMobileId(context);
                if (TextUtils.isEmpty(accountId)) {
                    LogUtil.d(TAG, "mobileId  is null.");
                    return false;
                }
                // Mutates the in-memory info from the io thread, possibly after the caller has
                // already returned it in the list.
                chatDialogInfo.setDialogHeadPath(groupHeadPath);
                // The dialog id comes from the first member, so all members of one group are
                // assumed to share the same dialog id.
                return dialogInfoModel.updateDialogHead(accountId,
                        customAccounts.get(0).getImDialogId(), groupHeadPath);
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * 更新本地的群组与好友
     */
    private void updateLocalGroups(final String accountId, final List<CustomGroup> customGroups) {
        // Nothing runs for an empty or null list, so stale dialogs are not removed either.
        if (ListUtil.isEmpty(customGroups)) {
            LogUtil.d(TAG, "customGroups == null，can't update");
            return;
        }
        // observeOn(io) delivers onNext on an io thread. An exception thrown while syncing stops
        // the remaining groups and is passed to onError, where it is only logged.
        Observable.just(customGroups).observeOn(Schedulers.io())
                .subscribe(new Observer<List<CustomGroup>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG, e);
                    }

                    @Override
                    public void onNext(List<CustomGroup> customGroups) {
                        // For each group the dialog is synced before its members are saved. Stale
                        // removal waits until every group has been processed.
                        for (CustomGroup group : customGroups) {
                            if (group == null) {
                                continue;
                            }
                            //同步自定义群组数据到本地数据库
                            syncGroupDialog(group);
                            //保存自定义群组成员数据到数据库表
                            saveGroupMembers(group);
                        }
                        //删除历史群，保证相互对应
                        removeStaleDialogs(accountId, customGroups);
                    }
                });
    }

    /**
     * 删除历史会话，保证会话信息要与群组一一对应
     */
    private void removeStaleDialogs(String accountId, List<CustomGroup> customGroups) {
        // Deletes every locally stored dialog for the account whose id matches none of the given
        // groups.
        DialogService dialogService = DialogServiceImpl
                .getDialogService(context);
        // An empty id falls back to the mobile id read from the current mobile account.
        if (TextUtils.isEmpty(accountId)) {
            accountId = AccountInfoApi.getMobileAccount(Router.getApplicationContext())
                    .getMobileId();
        }
        List<Dialog> dialogs = dialogService.listDialogsByKey(accountId);
        if (dialogs == null) {
            return;
        }
        for (CustomGroup group : customGroups) {
            if (group == null) {
                continue;
            }
            // Matching dialogs are removed from the fetched list itself, so the list returned by
            // listDialogsByKey must support Iterator.remove.
            Iterator<Dialog> iterator = dialogs.iterator();
            while (iterator.hasNext()) {
                Dialog dialog = iterator.next();
                if (dialog != null && dialog.getDialogId().equals(group.getImDialogId())) {
                    iterator.remove();
                }
            }
        }
        // What remains has no group. With local dialogs 1, 2 and 3 and groups 1 and 3, only dialog
        // 2 is deleted.
        if (!ListUtil.isEmpty(dialogs)) {
            dialogService.deleteDialogs(dialogs);
        }
    }

    /**
     * 拼头像
     */
    private String composeGroupHead(List<CustomAccount> customAccounts) {
        // The caller already rejects an empty list; this guard returns an empty path for direct
        // use.
        if (ListUtil.isEmpty(customAccounts)) {
            return "";
        }
        List<Bitmap> headList = new ArrayList<>();
        for (CustomAccount customAccount : customAccounts) {
            // Null members are skipped, so the composed image may have fewer tiles than the member
            // list has entries.
            if (customAccount == null) {
                continue;
            }
            Bitmap head;
            // Members of type 2 take their head by mobile id. Every other member is looked up as a
            // contact of the current phone account, and the bundled default head is used when no
            // contact matches.
            if (customAccount.getType() == 2) {
                head = WatchHeadUtils.getHeadPicByMobileId(context, customAccount.getAccountId());
            } else {
                DbContact innerContact = ContactListApi.queryByTeacherIdAndWatchId(context,
                        AccountInfoApi.getMobileId(context), customAccount.getAccountId());
                if (innerContact != null) {
                    head = WatchHeadUtils
                            .getContactAvatarByContactId(context, innerContact.getContactId());
                } else {
                    head = ImageCacheUtil.getInstance().getBitmap(context,
                            R.drawable.bab_head_30k);
                }
            }
            headList.add(head);
        }
        Bitmap groupHead = GroupHeadComposer
                .composeHead(1, context, headList);

        // The path depends only on the dialog id of the first member, so each recomposition for a
        // dialog overwrites the same file.
        String path =
                PhoneFolderManager.getHeadImageDir() + "weichat_group_head_image_" + customAccounts
                        .get(0).getImDialogId();

        //删除原来头像，并刷新缓存再存入新头像
        FileUtils.deleteFile(path);
        FrescoUtil.evictFromCache(path);
        ImageUtil.saveBitmap(groupHead, path);

        LogUtil.d(TAG,
                "concatMembers size:" + customAccounts.size() + "   DialogId: " + customAccounts
                        .get(0).getImDialogId() + "   headPath: " + path);
        return path;
    }

    @Override
    public void saveGroupMembers(final CustomGroup group) {
        // Upserts each server member as a row keyed by member IM id, dialog id and the current
        // user's IM id, then deletes rows for members no longer on the server.
        if (group == null) {
            return;
        }
        final List<CustomAccount> customAccounts = group.getCustomAccounts();
        if (customAccounts == null) {
            return;
        }
        TransactionManager tm = new TransactionManager(
                dialogAccountDao.getDao().getConnectionSource());
        // The existing rows are copied before any upsert, so the later comparison sees the
        // membership as it was before this call.
        List<DialogAccount> originalAccounts = new ArrayList<>(
                dialogAccountDao.queryByDialogId(group.getImDialogId()));
        List<DialogAccount> currentAccounts = new ArrayList<>();
        for (final CustomAccount account : customAccounts) {
            final DialogAccount dialogAccount = new DialogAccount();
            dialogAccount.setDialogType(0);
            dialogAccount.setAccountType(account.getType());
            dialogAccount.setImAccountId(account.getImAccountId());
            // The receiver is always the logged-in user's IM id, so member rows are kept
            // separately for each local user.
            dialogAccount.setReceiverImAccountId(AccountInfoApi.getImAccountId(context));
            dialogAccount.setDialogId(account.getImDialogId());
            dialogAccount.setAccountName(account.getName());
            dialogAccount.setAccountId(account.getAccountId());
            Callable<Boolean> callable = new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    DialogAccount existedAccount = dialogAccountDao
                            .queryFirstByAllIds(dialogAccount.getImAccountId(),
                                    dialogAccount.getDialogId(),
                                    dialogAccount.getReceiverImAccountId());
                    if (existedAccount != null) {
                        // Reusing the stored row id makes updateAccount overwrite that row instead
                        // of adding a duplicate.
                        dialogAccount.setId(existedAccount.getId());
                        dialogAccount.setAccountStatus(1);
                        LogUtil.d(TAG, "更新群成员，dialogAccount = " + dialogAccount);
                        return dialogAccountDao.updateAccount(dialogAccount);
                    }
                    // New and updated rows alike get account status 1.
                    dialogAccount.setAccountStatus(1);
                    LogUtil.d(TAG, "插入群成员，dialogAccount = " + dialogAccount);
                    return dialogAccountDao.insert(dialogAccount);
                }
            };
            try {
                // Each member runs in its own transaction. A failure is logged, the loop goes on,
                // and the member is still added to currentAccounts, so its old row is kept.
                tm.callInTransaction(callable);
            } catch (SQLException e) {
                LogUtil.e(TAG, e);
            }
            currentAccounts.add(dialogAccount);
        }

        // delete not exist account (kick out group)
        if (!ListUtil.isEmpty(originalAccounts)) {
            for (DialogAccount account : originalAccounts) {
                if (!containsDialogAccount(account, currentAccounts)) {
                    dialogAccountDao.deleteAccount(account.getDialogId(),
                            account.getImAccountId(), account.getReceiverImAccountId());
                    LogUtil.d(TAG, "delete not exist dialog account:" + account);
                }
            }
        }
    }

    private boolean containsDialogAccount(DialogAccount account, List<DialogAccount> accounts) {
        for (DialogAccount dialogAccount : accounts) {
            // Rows match only when all three ids are equal, the same key used for the upsert
            // lookup.
            if (dialogAccount != null &&
                    dialogAccount.getDialogId().equals(account.getDialogId()) &&
                    dialogAccount.getImAccountId().equals(account.getImAccountId()) &&
                    dialogAccount.getReceiverImAccountId()
                            .equals(account.getReceiverImAccountId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 保存会话配置
     *
     * @param dialogConfiguration
     */
    private void saveConfiguration(GroupDialogConfiguration dialogConfiguration) {
        DialogServiceImpl
                .getDialogService(context).saveGroupConfiguration(dialogConfiguration);
    }

    /**
     * 同步群组会话信息到数据库
     *
     * @param customGroup
     */
    private void syncGroupDialog(CustomGroup customGroup) {
        // Creates the dialog when it is not stored. A stored dialog is updated only when its
        // account id equals the group's; otherwise it is left unchanged.
        if (customGroup == null) {
            return;
        }
        DialogService dialogService = DialogServiceImpl
                .getDialogService(context);
        Dialog originalDialog = dialogService.findDialogById(customGroup.getImDialogId());
        if (originalDialog == null) {
            dialogService.createGroupDialog(customGroup);
        } else {
            if (originalDialog.getAccountId().equals(customGroup.getAccountId())) {
                dialogService.applyGroup(originalDialog, customGroup);
            }
        }
    }

    /**
     * 保存家庭成员会话信息
     *
     * @param familyAccount
     */
    private void saveFamilyDialog(NetFamilyAccount familyAccount) {
        DialogService dialogService = DialogServiceImpl
                .getDialogService(context);
        Dialog dialog = dialogService.findDialogById(familyAccount.getImDialogId());
        List<WatchFamily> familyList = familyAccount.getFamilyList();
        if (dialog == null) {
            Dialog addDialog = new Dialog();
            addDialog.setDialogId(familyAccount.getImDialogId());
            addDialog.setTitle(context.getString(R.string.family_chat));
            addDialog.setTextMaxByte(familyAccount.getTextMaxByte());
            addDialog.setWatchCount(ListUtil.isEmpty(familyList) ? 1 : familyList.size());
            addDialog.setRecordVoiceType(familyAccount.getAudioType());
            addDialog.setExpressionUrl(familyAccount.getExpressionUrl());
            addDialog.setExpressionUuid(familyAccount.getExpressionUuid());
            addDialog.setRecordTime(familyAccount.getRecordTime());
            dialogService.insertDialogInTransaction(addDialog);
        } else {
            dialog.setTextMaxByte(familyAccount.getTextMaxByte());
            dialog.setWatchCount(ListUtil.isEmpty(familyList) ? 1 : familyList.size());
            dialog.setRecordVoiceType(familyAccount.getAudioType());
            dialog.setExpressionUrl(familyAccount.getExpressionUrl());
            dialog.setExpressionUuid(familyAccount.getExpressionUuid());
            dialog.setRecordTime(familyAccount.getRecordTime());
            dialogService.updateDialogInTransaction(dialog);
        }
    }

    /**
     * 根据对话id获取对话成员列表
     *
     * @param dialogId
     * @return
     */
    @Override
    public List<DialogAccount> getDialogAccounts(Long dialogId) {
        // Unlike hasDialogAccounts, a null id is passed straight to the DAO.
        return dialogAccountDao.queryByDialogId(dialogId);
    }

    @Override
    public Observable<List<DialogAccount>> observeDialogAccounts(Long dialogId) {
        // Async variant of getDialogAccounts; the query is subscribed on the io scheduler.
        return dialogAccountDao.queryByDialogIdAsync(dialogId).subscribeOn(Schedulers.io());
    }

    /**
     * 根据会话id获取账号类型为1的成员账号id
     *
     * @param dialogId
     * @return
     */
    @Override
    public List<String> getStudentAccountIds(Long dialogId) {
        // Never returns null: a null id or a null query result yields an empty list.
        List<String> watchIds = new ArrayList<>();
        if (dialogId == null) {
            return watchIds;
        }
        List<DialogAccount> dialogAccounts = getDialogAccounts(dialogId);
        if (dialogAccounts == null) {
            return watchIds;
        }
        for (DialogAccount account : dialogAccounts) {
            // accountType was copied from the server member type in saveGroupMembers, so members
            // of type 1 are the ones collected. Members of types 0, 1 and 1 give two ids.
            if (account.getAccountType() == 1) {
                watchIds.add(account.getAccountId());
            }
        }
        return watchIds;
    }

    /**
     * 清除会话的缓存信息
     *
     * @param dialogId
     */
    @Override
    public void clearDialogCache(Long dialogId) {
        // Both hash keys are overwritten rather than removed, so the stored value no longer
        // matches the last fetched hash.
        String accountId = AccountInfoApi.getMobileId(context);
        SharedTool tool = ShareToolManger.getDefaultInstance(context);
        //清除该手机号所有的群组信息md5
        String allFamilyDataMd5Key = allFamilyDataKey + "_" + accountId;
        //清除该手机号，单个群所有群组成员信息md5
        String oneFamilyDataMd5Key = oneFamilyDataKey + "_" + accountId + "_" + dialogId;
        tool.saveString(allFamilyDataMd5Key, "");
        tool.saveString(oneFamilyDataMd5Key, "");
        LogUtil.d(TAG, "clearDialogAccountCacheRecord,dialogId-" + dialogId);
    }

    @Override
    public boolean deleteDialogAndAccounts(Long dialogId) {
        // Only the cached hashes and this dialog's member rows are touched here, and true is
        // returned even if single deletions fail.
        if (dialogId == null) {
            return false;
        }
        // 清除会话的缓存记录
        clearDialogCache(dialogId);
        // Each row is deleted by dialog id and member IM id through removeAccountFromDialog, so
        // rows for every receiver of that member go through that delete.
        List<DialogAccount> dialogAccounts = dialogAccountDao.queryByDialogId(dialogId);
        for (DialogAccount dialogAccount : dialogAccounts) {
            removeAccountFromDialog(dialogId, dialogAccount.getImAccountId());
        }
        return true;
    }

    @Override
    public boolean removeAccountFromDialog(Long dialogId, Long imAccountId) {
        if (dialogId != null && imAccountId != null) {
            // Returns false without touching the database when either id is null.
            return dialogAccountDao.deleteInTransaction(dialogId, imAccountId);
        }
        return false;
    }

    /**
     * 获取会话成员表中的会话ID列表
     *
     * @return
     */
    @Override
    public List<Long> getAllDialogIds() {
        // One id is added per member row, so a dialog with three members appears three times. Null
        // is returned when the DAO returns null.
        List<DialogAccount> dialogAccounts = dialogAccountDao.queryForAll();
        if (dialogAccounts == null) {
            LogUtil.d(TAG, "当前的会话成员表为空");
            return null;
        }
        List<Long> dialogIds = new ArrayList<>(dialogAccounts.size());
        for (int i = 0; i < dialogAccounts.size(); i++) {
            dialogIds.add(dialogAccounts.get(i).getDialogId());
        }
        return dialogIds;
    }

    @Override
    public DialogAccount getDialogAccount(Long imAccountId, Long dialogId, Long receiverImAccountId) {
        // Looks up a single row by the same three-id key that the upserts use.
        return dialogAccountDao.queryFirstByAllIds(imAccountId, dialogId, receiverImAccountId);
    }

    @Override
    public String getAccountNickname(Long imAccountId, Long dialogId, Long receiverImAccountId) {
        // Returns an empty string when no row matches. A null stored name becomes the watch or
        // user default name depending on isStudent, while an empty stored name is returned
        // unchanged.
        DialogAccount dialogAccount = getDialogAccount(imAccountId, dialogId, receiverImAccountId);
        if (dialogAccount == null) {
            return "";
        }
        String name = dialogAccount.getAccountName();
        if (name == null) {
            if (dialogAccount.isStudent()) {
                name = this.context.getString(R.string.watch_default_name);
            } else {
                name = this.context.getString(R.string.user_default_name);
            }
        } else {
            name = dialogAccount.getAccountName();
        }
        return name;
    }

    @Override
    public String getAccountDisplayName(DialogAccount dialogAccount) {
        // Same naming rules as getAccountNickname, applied to a row the caller already has; a null
        // row gives an empty string.
        if (dialogAccount == null) {
            return "";
        }
        String name = dialogAccount.getAccountName();
        if (name == null) {
            if (dialogAccount.isStudent()) {
                name = this.context.getString(R.string.watch_default_name);
            } else {
                name = this.context.getString(R.string.user_default_name);
            }
        } else {
            name = dialogAccount.getAccountName();
        }
        return name;
    }

    @Override
    public void addGroupAccounts(final CustomGroup group) {
        // Same per-member upsert as saveGroupMembers, but members missing from the group are not
        // deleted, so this only adds or refreshes members.
        if (group == null) {
            return;
        }
        final List<CustomAccount> customAccounts = group.getCustomAccounts();
        if (customAccounts == null) {
            return;
        }
        TransactionManager tm = new TransactionManager(
                dialogAccountDao.getDao().getConnectionSource());
        for (final CustomAccount account : customAccounts) {
            final DialogAccount dialogAccount = new DialogAccount();
            dialogAccount.setDialogType(0);
            dialogAccount.setAccountType(account.getType());
            dialogAccount.setImAccountId(account.getImAccountId());
            dialogAccount.setReceiverImAccountId(AccountInfoApi.getImAccountId(context));
            dialogAccount.setDialogId(account.getImDialogId());
            dialogAccount.setAccountName(account.getName());
            dialogAccount.setAccountId(account.getAccountId());
            Callable<Boolean> callable = new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    DialogAccount existedAccount = dialogAccountDao
                            .queryFirstByAllIds(dialogAccount.getImAccountId(),
                                    dialogAccount.getDialogId(),
                                    dialogAccount.getReceiverImAccountId());
                    if (existedAccount != null) {
                        dialogAccount.setId(existedAccount.getId());
                        dialogAccount.setAccountStatus(1);
                        LogUtil.d(TAG, "addDialogAccount---会话成员已存在，更新会话成员, dialogAccount = "
                                + dialogAccount);
                        return dialogAccountDao.updateAccount(dialogAccount);
                    }
                    dialogAccount.setAccountStatus(1);
                    LogUtil.d(TAG, "addDialogAccount---会话成员不存在，插入会话成员, dialogAccount = " + dialogAccount);
                    return dialogAccountDao.insert(dialogAccount);
                }
            };
            try {
                // A failed member transaction is logged and the remaining members are still
                // processed.
                tm.callInTransaction(callable);
            } catch (SQLException e) {
                LogUtil.e(TAG, e);
            }
        }
    }

    @Override
    public void removeAccountsOf(String imAccountId) {
        // Deletes rows through the DAO by a member IM id given as a String, unlike the Long ids
        // used elsewhere.
        dialogAccountDao.deleteByAccountId(imAccountId);
    }

    @Override
    public void removeDialogAccount(Long dialogId, String imAccountId) {
        dialogAccountDao.deleteByDialogAndAccountId(dialogId, imAccountId);
    }

    @Override
    public void updateAccountStates(Long dialogId, List<Long> imAccountIds, int accountStates) {
        // Sets the given status on the listed members of one dialog in a single DAO call.
        dialogAccountDao.updateAccountStatus(dialogId, imAccountIds, accountStates);
    }


    @Override
    public void deleteDialogAccounts(Long dialogId) {
        // deleteDialogAccounts and clearDialogAccounts both call deleteByDialogId, so their effect
        // is the same.
        dialogAccountDao.deleteByDialogId(dialogId);
    }

    @Override
    public void clearDialogAccounts(Long dialogId) {
        dialogAccountDao.deleteByDialogId(dialogId);
    }


    /**
     * With SOURCE retention the annotation is discarded at compile time; it only groups these int
     * update-type constants, none of which this class reads.
     */
    @Retention (RetentionPolicy.SOURCE)
    public @interface DialogAccountUpdateType {
        int NORMAL_INIT_DATA = 0;
        int CONTACT_INFO_CHANGE = 1;
        int APP_FIRST_OPEN_INIT_DATA = 2;
        int APP_MERGE_FAMILY_UPDATE_DATA = 3;
        int UPDATE_ALL_DATA_WITHOUT_CALLBACK = 4;
    }

    /**
     * 成员被移除（如手表解绑）：标记为已删除
     */
    @Override
    public void markAccountRemoved(Long imAccountId) {
        // The row is marked through the DAO rather than deleted, so getDialogAccounts can still
        // return it.
        dialogAccountDao.markAccountDeleted(imAccountId);
    }
}
