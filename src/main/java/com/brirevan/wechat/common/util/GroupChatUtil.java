/*
 * Static helpers for group chats, built on three model singletons shared by every method: the
 * dialog store, the dialog-account (member) store and the chat dialog info store. Read paths count
 * or list a group's members, build display titles and report group limits, using a stored positive
 * value and otherwise a default. Write paths call the server through ChatHttpServiceProxy (create,
 * add members, dissolve) and only after a successful response copy the result into the local
 * stores. Member removals, quit pushes and deleted contacts each insert a hint message, set the
 * affected accounts to status 2 and then rebuild the group's active member list through
 * updateDialogHead. The dissolve request is bound to this class's tag and the "on_destroy" event,
 * which destroy() cancels.
 */
package com.brirevan.wechat.common.util;

import com.brirevan.wechat.manager.ChatCacheManager;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.brirevan.common.http.HttpBusinessException;
import com.brirevan.common.http.HttpSubscriber;
import com.brirevan.common.util.ListUtil;
import com.brirevan.common.util.RxLifeManager;
import com.brirevan.common.util.WatchHeadUtils;
import com.brirevan.component.api.account.AccountInfoApi;
import com.brirevan.component.api.contactlist.ContactListApi;
import com.brirevan.component.api.contactlist.bean.DbContact;
import com.brirevan.component.core.Router;
import com.brirevan.data.phone.file.PhoneFolderManager;
import com.brirevan.http.bean.CodeWapper;
import com.brirevan.im.core.app.bean.PushMessage;
import com.brirevan.log.LogUtil;
import com.brirevan.watch.util.JsonUtil;
import com.brirevan.wechat.R;
import com.brirevan.wechat.http.ChatHttpServiceProxy;
import com.brirevan.wechat.model.entities.db.ChatDialogInfo;
import com.brirevan.wechat.model.entities.db.Dialog;
import com.brirevan.wechat.model.entities.db.DialogAccount;
import com.brirevan.wechat.model.entities.net.CustomGroupParam;
import com.brirevan.wechat.model.entities.net.CustomGroupResult;
import com.brirevan.wechat.model.entities.net.GroupMemberParam;
import com.brirevan.wechat.model.entities.net.OneCustomGroupParam;
import com.brirevan.wechat.model.entities.view.CustomGroup;
import com.brirevan.wechat.model.entities.view.GroupMemberListBean;
import com.brirevan.wechat.model.entities.view.MemberQuitEvent;
import com.brirevan.wechat.model.impl.ChatDialogInfoServiceImpl;
import com.brirevan.wechat.model.impl.DialogAccountServiceImpl;
import com.brirevan.wechat.model.impl.DialogServiceImpl;
import com.brirevan.wechat.model.imodel.ChatDialogInfoModel;
import com.brirevan.wechat.model.imodel.IDialogAccountService;
import com.brirevan.wechat.model.imodel.DialogService;
import com.brirevan.wechat.observer.ChatModuleObserverManager;
import com.brirevan.widget.phone.toast.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import rx.Single;
import rx.SingleEmitter;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 群聊相关的工具类
 */
public class GroupChatUtil {

	private static final String TAG = "Georgia";

    /**
     * Fallback member limit, used when no dialog is found or its stored limit is zero or negative.
     */
    public static final int DEFAULT_MAX_MEMBER_COUNT = 99;
    public static final int DEFAULT_MAX_GROUP_COUNT = 1000;
    public static final int DEFAULT_MAX_CREATE_GROUP_COUNT = 1000;

    /**
     * The three stores are fetched once, when the class is first loaded, from Router's application
     * context. Every method therefore works on the same instances.
     */
    private static DialogService dialogModel = DialogServiceImpl.getDialogService(Router.getApplicationContext());
    private static IDialogAccountService dialogAccountModel = DialogAccountServiceImpl
            .getInstance(Router.getApplicationContext());
    private static ChatDialogInfoModel chatDialogModel = ChatDialogInfoServiceImpl
            .getInstance(Router.getApplicationContext());

    /**
     * 统计当前DialogAccount的数量
     */
    public static int countDialogAccounts(Long dialogId) {
        if (dialogId == null) {
            return 0;
        }

        List<DialogAccount> dialogAccounts = dialogAccountModel.getDialogAccounts(dialogId);
        if (ListUtil.isEmpty(dialogAccounts)) {
            return 0;
        }

        List<DialogAccount> activeAccounts = new ArrayList<>();
        for (DialogAccount dialogAccount : dialogAccounts) {
            if (dialogAccount == null) {
                continue;
            }

            if (dialogAccount.getAccountStatus() != 2) {
                activeAccounts.add(dialogAccount);
            }
        }
        return activeAccounts.size();
    }


    /**
     * 根据会话获取名字
     */
	public static String getDialogTitleById(Long dialogId) {
        // Without an id or a stored dialog the result is an empty string, not null, so callers can
        // show it directly.
        if (dialogId == null) {
            return "";
        }

        Dialog dialog = dialogModel.findDialogById(dialogId);
        if (dialog == null) {
            return "";
        }

		// With 3 active members the title becomes "Title(3)". When nobody is active the suffix is
		// left out, so the title is never shown as "Title(0)".
		int ccount = countDialogAccounts(dialogId);
		if(ccount <= 0) {
			return dialog.getTitle();
		}

		return dialog.getTitle() + "(" + ccount + ")";
	}

    /**
     * 获取群名称，包括人数统计
     *
     * @param dialog
     *            群会话对象
     * @return 群名称字符串
     */
    public static String getDialogTitle(Dialog dialog) {
        if (dialog == null) {
            return "";
        }

        int ccount = countDialogAccounts(dialog.getDialogId());
        if (ccount <= 0) {
            return dialog.getTitle();
        }

        return dialog.getTitle() + "(" + ccount + ")";
    }

    /**
     * 获取群成员列表
     *
     * @return 成员列表
     */
    public static List<GroupMemberListBean> getGroupMembers(Context context, Long dialogId, boolean isSearchTeacher,
                                                            boolean includeDeletedMember) {
        if (context == null || dialogId == null) {
            // 如果参数为空，创建一个空列表并返回
            return new ArrayList<>(0);
        }

        List<GroupMemberListBean> groupMembers = new ArrayList<>();
        List<DialogAccount> dialogAccountList = GroupChatUtil.dialogAccountModel.getDialogAccounts(dialogId);

        if (ListUtil.isEmpty(dialogAccountList)) {
            LogUtil.d(TAG, "dialogAccounts == null");
            return new ArrayList<>(0); // 创建一个空列表并返回
        }

        LogUtil.d(TAG, "查询到的成员列表大小：" + dialogAccountList.size());

        // This has to run before the loop. addTeacherMember removes the entry it adds from
        // dialogAccountList, so the loop below does not add it a second time.
        if (isSearchTeacher) {
            addTeacherMember(context, groupMembers, dialogAccountList);
        }

        for (int i = 0; i < dialogAccountList.size(); i++) {
            DialogAccount dialogAccount = dialogAccountList.get(i);
            if (dialogAccount == null) {
                continue;
            }

            if (!includeDeletedMember && dialogAccount.getAccountStatus() == 2) {
                continue;
            }

            // When isSearchTeacher is true, this check does not apply. Any further type-2 accounts
            // after the first one go through the normal path and get their avatar from their IM
            // account id.
            if (!isSearchTeacher && dialogAccount.getAccountType() == 2) {
                continue;
            }

            GroupMemberListBean groupMemberListBean = new GroupMemberListBean();
            groupMemberListBean.setIcon(WatchHeadUtils.getAvatarPathByImDialogId(context, dialogAccount.getImAccountId()));
            groupMemberListBean.setChecked(false);
            groupMemberListBean.setAccountName(dialogAccount.getAccountName());
            groupMemberListBean.setAccountId(dialogAccount.getAccountId());
            groupMembers.add(groupMemberListBean);
        }

        LogUtil.d(TAG, "getGroupMemberWithStudent---dialogId = " + dialogId + ", 是否包含老师："
                + isSearchTeacher + ", 是否包含被删除成员：" + includeDeletedMember
                + ", 得到的成员列表：" + groupMembers);
        return groupMembers;
    }

    /**
     * Handles only the first non-null account of type 2, then returns. That entry's status is not
     * checked, so it is added even at status 2. The entry is removed from the list the caller
     * passed in, which changes that list for the caller's later loop.
     */
    private static void addTeacherMember(Context context, List<GroupMemberListBean> groupMemberList,
        List<DialogAccount> dialogAccountList) {

        for (int i = 0; i < dialogAccountList.size(); i++) {
            DialogAccount dialogAccount = dialogAccountList.get(i);
            if (dialogAccount == null) {
                continue;
            }

            if (dialogAccount.getAccountType() == 2) {
                GroupMemberListBean groupMemberListBean = new GroupMemberListBean();
                groupMemberListBean.setIcon(PhoneFolderManager
                    .getHeadImagePath(AccountInfoApi.getMobileId(context)));
                groupMemberListBean.setChecked(false);
                groupMemberListBean.setAccountName(dialogAccount.getAccountName());
                groupMemberListBean.setAccountId(dialogAccount.getAccountId());
                groupMemberList.add(groupMemberListBean);
                dialogAccountList.remove(dialogAccount);
                return;
            }
        }
    }

    /**
     * 创建自定义群聊
     *
     * @param accountId  用户id
     * @param name       群聊名称
     * @param accountIds 人员列表
     * @return 群聊id
     */
    public static Single<Long> createCustomGroup2(final String accountId, final String name, final String[] accountIds) {
        if (TextUtils.isEmpty(accountId) || TextUtils.isEmpty(name) || accountIds == null || accountIds.length == 0) {
            return Single.fromEmitter(new Action1<SingleEmitter<Long>>() {
                @Override
                public void call(SingleEmitter<Long> emitter) {
                    LogUtil.d(TAG, "参数为空，无法创建群聊");
                    emitter.onSuccess(0L);

                }
            });
        }

        CustomGroupParam customGroupParam = new CustomGroupParam();
        customGroupParam.setAccountId(accountId);
        customGroupParam.setName(name);
        customGroupParam.setAccountIds(accountIds);

        final Context context = Router.getApplicationContext();

        ChatHttpServiceProxy customGroupHttp = new ChatHttpServiceProxy(context);

        // The request runs on the IO scheduler and the map step runs after it, so all local
        // database writes below also happen off the main thread. toSingle expects the proxy's
        // Observable to emit exactly one result.
        return customGroupHttp.createCustomGroup(customGroupParam)
                .subscribeOn(Schedulers.io())
                .toSingle()
                .map(new Func1<CustomGroupResult, Long>() {
                    @Override
                    public Long call(CustomGroupResult customGroupResult) {
                        if (customGroupResult == null) {
                            LogUtil.d(TAG, "customGroupResult is null, can not create group");
                            return 0L;
                        }

                        CustomGroup customGroup = customGroupResult.getCustomGroup();
                        if (customGroup == null) {
                            LogUtil.d(TAG, "customGroup is null, can not create group");
                            return 0L;
                        }

                        // The order matters. The group dialog is created and cleared, then its
                        // members are saved. Only after that is the dialog read back, so
                        // refreshDialogInfo and the hint message work on the stored record rather
                        // than on the server object.
                        dialogModel.createGroupDialog(customGroup);
                        dialogModel.clearDialog(customGroup.getImDialogId());

                        IDialogAccountService dialogAccountService = DialogAccountServiceImpl
                                .getInstance(context);
                        dialogAccountService.saveGroupMembers(customGroup);

                        Dialog freshDialog = dialogModel.findDialogById(customGroup.getImDialogId());

                        chatDialogModel.refreshDialogInfo(context, freshDialog);

                        // The notice text from the server is inserted as a hint in the new dialog,
                        // under the current user's IM account id.
                        Long adminId = AccountInfoApi.getImAccountId(context);
                        MsgUtil.insertHintMsg(context, freshDialog.getDialogId(),
                                freshDialog.getDialogType(), adminId,
                                customGroupResult.getNoticeMsg());
                        return customGroup.getImDialogId();
                    }
                });

    }

    /**
     * 删除并退出该群
     */
    public static void deleteGroup(final Context context, final Long dialogId) {
        if (dialogId == null) {
            LogUtil.d(TAG, "参数为空，无法删除群聊");
            return;
        }

        OneCustomGroupParam customGroupParam = new OneCustomGroupParam();
        customGroupParam.setAccountId(AccountInfoApi.getMobileId(context));
        customGroupParam.setImDialogId(dialogId);

        new ChatHttpServiceProxy(context)
                .dissolveCustomGroup(customGroupParam)
            .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifeManager.getInstance().bindLifeEvent(TAG, "on_destroy"))
                .subscribe(new HttpSubscriber<Object>() {
                    @Override
                    public void onNext(Object obj) {
                        ToastUtil.toastNormal(R.string.delete_group_success, 0);
                        dialogModel.removeDialog(dialogId);
                        DialogAccountServiceImpl.getInstance(context)
                                .deleteDialogAccounts(dialogId);
                        GroupChatUtil.chatDialogModel.deleteDialog(dialogId);

                        ChatCacheManager.clearDialogCache(context, dialogId);

                        ChatModuleObserverManager.getInstance().notifyObservers(dialogId, 18);
                    }

                    @Override
                    public void onHttpError(HttpBusinessException e, CodeWapper wapper) {
                        LogUtil.e("removeFromDialog failed:" + wapper);
                    }
                });
    }

    /**
     * 获取所有联系人成员列表
     *
     * @return 联系人列表
     */
    public static List<GroupMemberListBean> getAllContactMembers(Activity activity) {
        List<DbContact> contactsList = ContactListApi
            .queryByTeacherId(activity, AccountInfoApi.getMobileId(activity));

        if (ListUtil.isEmpty(contactsList)) {
            LogUtil.d(TAG, "getAllGroupMemberByContact()---联系人列表为空");
            return new ArrayList<>(0);
        }

        List<DbContact> dbContactList = ContactListApi.sortContacts(activity, contactsList);
        List<GroupMemberListBean> allContactMemberList = new ArrayList<>(dbContactList.size());

        for (DbContact dbContact : dbContactList) {
            GroupMemberListBean memberListBean = new GroupMemberListBean();
            memberListBean.setAccountId(dbContact.getWatchId());
            memberListBean.setAccountName(dbContact.getWatchName());
            memberListBean.setIcon(WatchHeadUtils.getAvatarPathByContactId((dbContact.getContactId())));
            memberListBean.setChecked(false);

            allContactMemberList.add(memberListBean);
        }
        LogUtil.d(TAG, "getAllGroupMemberByContact---获取到的联系人列表：" +
            allContactMemberList);
        return allContactMemberList;
    }


    /**
     * 添加群成员
     *
     * @param accountId  用户id
     * @param imDialogId 群id
     * @param accountIds 待添加人员列表
     * @return 群id
     */
    public static Single<Long> addGroupMembers(final String accountId, final Long imDialogId, String[] accountIds) {
        if (TextUtils.isEmpty(accountId) || imDialogId == null || accountIds == null || accountIds.length == 0) {
            return Single.fromEmitter(new Action1<SingleEmitter<Long>>() {
                @Override
                public void call(SingleEmitter<Long> emitter) {
                    LogUtil.d(TAG, "参数为空，无法增加成员");
                    emitter.onSuccess(0L);

                }
            });
        }

        GroupMemberParam groupMemberParam = new GroupMemberParam();
        groupMemberParam.setAccountId(accountId);
        groupMemberParam.setImDialogId(imDialogId);
        groupMemberParam.setAccountIds(accountIds);

        final Context context = Router.getApplicationContext();

        return new ChatHttpServiceProxy(context).addGroupMember(groupMemberParam)
                .subscribeOn(Schedulers.io())
                .toSingle()
                .map(new Func1<CustomGroupResult, Long>() {
                    @Override
                    public Long call(CustomGroupResult customGroupResult) {
                        if (customGroupResult == null) {
                            LogUtil.d(TAG, "customGroupResult is null, can not add member");
                            return 0L;
                        }

                        CustomGroup customGroup = customGroupResult.getCustomGroup();
                        if (customGroup == null) {
                            LogUtil.d(TAG, "customGroup is null, can not add member");
                            return 0L;
                        }

                        IDialogAccountService dialogAccountService = DialogAccountServiceImpl
                                .getInstance(context);
                        // Members are saved before handleAddGroupMemberEvent runs, so the head
                        // update reads a member list that already includes the new accounts.
                        dialogAccountService.saveGroupMembers(customGroup);

                        Long adminId = AccountInfoApi.getImAccountId(context);
                        // A dialog type of 0 is passed here, while createCustomGroup2 passes the
                        // type of the stored dialog.
                        MsgUtil.insertHintMsg(context, customGroup.getImDialogId(), 0, adminId,
                                customGroupResult.getNoticeMsg());

                        handleAddGroupMemberEvent(customGroup.getImDialogId());

                        return customGroup.getImDialogId();
                    }

                });
    }

    /**
     * 移除成员并生成提示消息
     */
    public static void removeGroupMembers(final Context context, final Long dialogId,
        List<String> watchIds) {
        if (ListUtil.isEmpty(watchIds) || dialogId == null) {
            LogUtil.d(TAG, "参数为空, 无法处理删除成员操作，更新数据库信息失败");
            return;
        }

        List<Long> accountIds = new ArrayList<>();
        for (String watchId : watchIds) {
            // The hint is written while the contact can still be found, and before the status
            // change. A watch id with no matching contact gets no hint, but its IM id is still
            // collected.
            sendMemberQuitHint(context, dialogId, watchId);
            Long accountId = ContactListApi.getImWatchIdByWatchId(context, watchId);
            accountIds.add(accountId);
        }

        // 修改DialogAccount数据
        IDialogAccountService dialogAccountService = DialogAccountServiceImpl
                .getInstance(context);
        // The status must be changed before updateDialogHead. Otherwise the active filter would
        // still include the removed members.
        dialogAccountService.updateAccountStates(dialogId, accountIds, 2);

        // 更新群头像
        updateDialogHead(dialogId);
    }

    /**
     * 处理成员退群推送
     */
    public static void handleMemberQuitPush(Context context, PushMessage pushMessage) {
        if (pushMessage == null) {
            LogUtil.d(TAG, "dealMemberQuitEvent---pushMessage == null，无法处理推送消息");
            return;
        }

        String payload = "";
        try {
            // The push body is raw bytes. If the UTF-8 decode throws, the payload keeps its
            // initial value and the parse results below decide whether handling goes on.
            payload = new String(pushMessage.getMsg(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            LogUtil.e(TAG, e);
        }

        MemberQuitEvent memberQuitEvent = JsonUtil.fromJSON(payload, MemberQuitEvent.class);
        MemberQuitEvent.Content content = null;
        if (memberQuitEvent != null) {
            // The event's content field is itself a JSON string, so it is parsed a second time
            // into Content. If either parse fails, content stays null.
            content = JsonUtil.fromJSON(memberQuitEvent.getContent(), MemberQuitEvent.Content.class);
        }

        if (content == null) {
            LogUtil.d(TAG, "dealMemberQuitEvent---content == null，无法处理推送消息");
            return;
        }

        Dialog dialog = dialogModel.findDialogById(content.getImDialogId());
        if (dialog == null) {
            LogUtil.d(TAG, "dealMemberQuitEvent---dialog == null，无法处理推送消息");
            return;
        }

        // The contact is looked up under the self account id carried in the push, not the
        // currently signed-in mobile id that sendMemberQuitHint uses.
        DbContact dbContact = ContactListApi.queryByTeacherIdAndWatchId(context,
            memberQuitEvent.getSelfAccountId(), content.getOppositeAccountId());
        if (dbContact == null) {
            LogUtil.d("dealMemberQuitEvent---contact == null，无法处理推送");
            return;
        }

        String hint = String.format(context.getString(R.string.tip_student_quit),
            dbContact.getWatchName());

        MsgUtil.insertHintMsg(context, dialog.getDialogId(), dialog.getDialogType(),
                AccountInfoApi.getImAccountId(context), hint);

        // 修改DialogAccount数据
        List<Long> accountIds = new ArrayList<>();
        // The IM account id comes straight from the push, so no watch-id-to-IM-id lookup is needed
        // here as it is in removeGroupMembers.
        accountIds.add(content.getImAccountId());

        IDialogAccountService dialogAccountService = DialogAccountServiceImpl
                .getInstance(context);
        dialogAccountService
                .updateAccountStates(content.getImDialogId(), accountIds, 2);

        // 更新群头像
        updateDialogHead(content.getImDialogId());

        // 通知UI进行刷新
        ChatModuleObserverManager.getInstance().notifyObservers(dialog, 19);
    }

    /**
     * 处理群成员增加事件
     */
    public static void handleAddGroupMemberEvent(Long dialogId) {
        if (dialogId == null) {
            LogUtil.d(TAG, "dealAddGroupMemberEvent---dialogId == null，无法处理群成员增加逻辑");
            return;
        }

        // 更新群头像
        updateDialogHead(dialogId);
    }

    /**
     * 根据dialogId获取最大群成员数量
     */
    public static int getMaxMemberCount(Context context, Long dialogId) {
        if (dialogId == null) {
            LogUtil.d(TAG, "dialogId == null，返回默认配置");
            return DEFAULT_MAX_MEMBER_COUNT;
        }

        Dialog dialog = dialogModel.findDialogById(dialogId);
        if (dialog == null) {
            LogUtil.d(TAG, "dialog == null，返回默认配置");
            return DEFAULT_MAX_MEMBER_COUNT;
        }

        if (dialog.getMaxMemberCount() > 0) {
            return dialog.getMaxMemberCount();
        }

        return DEFAULT_MAX_MEMBER_COUNT;
    }

    /**
     *  根据用户id获取最大群数量
     */
    public static int getMaxGroupCount(Context context) {
        // Limits are read from the dialog stored under the current mobile id as its key. A missing
        // dialog or a limit of zero or less falls back to 1000.
        Dialog dialog = dialogModel.findDialogByKey(AccountInfoApi.getMobileId(context));
        if (dialog == null) {
            LogUtil.d(TAG, "dialog == null，返回默认配置");
            return DEFAULT_MAX_GROUP_COUNT;
        }

        if (dialog.getMaxGroupCount() > 0) {
            return dialog.getMaxGroupCount();
        }

        return DEFAULT_MAX_GROUP_COUNT;
    }

    /**
     * 获取最大创建群数量
     */
    public static int getMaxCreateGroupCount(Context context) {
        Dialog dialog = dialogModel.findDialogByKey(AccountInfoApi.getMobileId(context));
        // The create limit can be null, unlike the other two limits, so null is checked before the
        // comparison to avoid unboxing a null value.
        if (dialog == null || dialog.getMaxCreateGroupCount() == null) {
            LogUtil.d(TAG, "参数为空，返回默认配置");
            return DEFAULT_MAX_CREATE_GROUP_COUNT;
        }

        if (dialog.getMaxCreateGroupCount() > 0) {
            return dialog.getMaxCreateGroupCount();
        }

        return DEFAULT_MAX_CREATE_GROUP_COUNT;
    }


    /**
     * 获取用户的群数量
     */
    public static int getGroupCount(Context context) {
        List<Dialog> dialogList = GroupChatUtil.dialogModel
                .findGroupDialogsByAccountId(AccountInfoApi.getMobileId(context));

        if (ListUtil.isEmpty(dialogList)) {
            return 0;
        }
        return dialogList.size();
    }

    /**
     * 获取作为该账号拥有的群聊数量
     */
    public static int getOwnedGroupCount(Context context) {
        List<Dialog> dialogList = GroupChatUtil.dialogModel
                .findGroupDialogsByAccountId(AccountInfoApi.getMobileId(context));

        if (ListUtil.isEmpty(dialogList)) {
            return 0;
        }

        String accountId = AccountInfoApi.getMobileId(context);
        if (TextUtils.isEmpty(accountId)) {
            return 0;
        }

        List<Dialog> ownerDialogList = new ArrayList<>();
        for (Dialog dialog : dialogList) {
            if (dialog == null) {
                continue;
            }

            if (dialog.getAccountId().equals(accountId)) {
                ownerDialogList.add(dialog);
            }
        }

        return ownerDialogList.size();
    }

    /**
     * 要处理联系人删除，需要更新Dialog头像，同时生成提示消息
     */
    public static void handleContactRemoved(Context context, DbContact dbContact) {
        if (dbContact == null) {
            LogUtil.d(TAG, "dealContactRemoveEvent---contact == null，无法更新群信息");
            return;
        }

        String hint =
                String.format(context.getString(R.string.tip_student_quit),
                        dbContact.getWatchName());
        // The hint uses the same string as the quit push, but insertHintMsgForContact works out
        // the target dialogs from the contact itself rather than from a dialog id.
        MsgUtil.insertHintMsgForContact(context, dbContact, hint);

        // 修改DialogAccount数据
        dialogAccountModel.markAccountRemoved(dbContact.getImWatchId());

        // 更新群头像
        List<Dialog> dialogs = dialogModel.findDialogsByImWatchId(dbContact.getImWatchId());
        if (ListUtil.isEmpty(dialogs)) {
            LogUtil.d(TAG, "dealContactRemoveEvent---contact == null，无法更新群信息，contact = "
                    + dbContact);
            return;
        }

        // Runs after markAccountRemoved, so each rebuilt member list already leaves the deleted
        // contact out.
        for (Dialog dialog : dialogs) {
            if (dialog == null) {
                continue;
            }

            updateDialogHead(dialog.getDialogId());
        }
    }

    /**
     * Cancels the subscriptions that deleteGroup bound under this class's tag and the "on_destroy"
     * event. Any response still pending after that is not handled.
     */
    public static void destroy() {
        RxLifeManager.getInstance().cancelSubscribe(TAG, "on_destroy");
    }

    /**
     * 更新群头像
     */
    private static void updateDialogHead(Long dialogId) {
        if (dialogId == null) {
            LogUtil.d(TAG, "updateOneDialogHead---dialogId == null，无法更新群头像");
            return;
        }

        // 根据会话id获取未删除的成员列表
        List<DialogAccount> dialogAccountList = dialogAccountModel
                .getDialogAccounts(dialogId);
        dialogAccountList = filterActiveAccounts(dialogAccountList);

        ChatDialogInfo chatDialogInfo = chatDialogModel
                .findDialogInfo(dialogId);
        if (chatDialogInfo == null) {
            LogUtil.d(TAG, "updateOneDialogHead---ChatDialogInfo == null，无法处理群成员增加逻辑");
            return;
        }

        chatDialogModel.setAccounts(chatDialogInfo,
                dialogAccountList);

    }

    /**
     * 过滤掉已经移除成员
     */
    private static List<DialogAccount> filterActiveAccounts(List<DialogAccount> dialogAccountList) {
        // Returns a new list every time, possibly empty but never null, so setAccounts does not
        // receive null even when the store returns nothing.
        List<DialogAccount> activeDialogAccounts = new ArrayList<>();
        if (ListUtil.isEmpty(dialogAccountList)) {
            return new ArrayList<>(0); // 创建一个空列表并返回
        }

        for (DialogAccount dialogAccount : dialogAccountList) {
            if (dialogAccount == null) {
                continue;
            }

            if (dialogAccount.getAccountStatus() == 2) {
                continue;
            }

            activeDialogAccounts.add(dialogAccount);
        }

        return activeDialogAccounts;
    }

    /**
     * 生成群成员退群提示消息
     */
    private static void sendMemberQuitHint(Context context, Long dialogId, String watchId) {
        if (dialogId == null) {
            LogUtil.d(TAG, "createMemberQuitHintMsg---dialogId == null，无法生成提示消息");
            return;
        }

        DbContact contact = ContactListApi.queryByTeacherIdAndWatchId(context, 
            AccountInfoApi.getMobileId(context), watchId);
        if (contact == null) {
            LogUtil.d(TAG, "createMemberQuitHintMsg---contact == null，无法生成提示消息");
            return;
        }

        String hint = String.format(context.getString(R.string.tip_student_group_delete),
                contact.getWatchName());

        MsgUtil.insertHintMsg(context, dialogId, 0, AccountInfoApi.getImAccountId(context),
                hint);
    }
}
