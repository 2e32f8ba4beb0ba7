/*
 * Keeps the home chat-dialog list in step with the local database and handles the list's user
 * actions. Every database change arrives through `daoListener`. Changes to the dialog tables
 * become insert, delete or update events, and message changes become notify events. Each event is
 * debounced for 300 ms under a per-dialog key and then delivered to one of four shared
 * subscribers, which update the view. The constructor registers the listener and `onDestroy` must
 * run to unregister it. `onDestroy` also cancels the subscriptions tagged "on_destroy" and drops
 * every key recorded in `pendingKeys`.
 */
package com.brirevan.wechat.presenter.impl;

import com.brirevan.wechat.common.util.GroupChatUtil;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.brirevan.bigdata.collector.utils.RxDebounceUtil;
import com.brirevan.common.base.BasePresenter;
import com.brirevan.common.base.rxjava.BaseErrorSubscribe;
import com.brirevan.common.util.ListUtil;
import com.brirevan.common.util.RxLifeManager;
import com.brirevan.component.api.account.AccountInfoApi;
import com.brirevan.component.api.account.bean.MobileAccount;
import com.brirevan.component.api.contactlist.ContactListApi;
import com.brirevan.component.api.contactlist.bean.DbContact;
import com.brirevan.component.api.h5.H5Api;
import com.brirevan.component.api.official.OfficialMsgApi;
import com.brirevan.component.api.personal.PersonalApi;
import com.brirevan.data.phone.database.dao.DaoListener;
import com.brirevan.data.phone.database.dao.DaoObserver;
import com.brirevan.log.LogUtil;
import com.brirevan.wechat.R;
import com.brirevan.wechat.view.HomeWeichatDialogView;
import com.brirevan.wechat.common.util.ChatDialogUtil;
import com.brirevan.wechat.common.util.MsgUtil;
import com.brirevan.wechat.common.util.GroupChatUtil;
import com.brirevan.wechat.manager.chatmsgcommand.ChatMsgCommandManager;
import com.brirevan.wechat.model.entities.db.ChatDialogInfo;
import com.brirevan.wechat.model.entities.db.Dialog;
import com.brirevan.wechat.model.entities.db.DialogAccount;
import com.brirevan.wechat.model.entities.db.DialogMsg;
import com.brirevan.wechat.model.entities.view.ChatMsg;
import com.brirevan.wechat.model.entities.view.HomeChatDialogEntity;
import com.brirevan.wechat.model.imodel.IDialogAccountService;
import com.brirevan.wechat.model.impl.ChatDialogInfoServiceImpl;
import com.brirevan.wechat.model.impl.ContactHeadServiceImpl;
import com.brirevan.wechat.model.impl.DialogAccountServiceImpl;
import com.brirevan.wechat.model.impl.DialogMsgServiceImpl;
import com.brirevan.wechat.ui.member.CreateGroupActivity;
import com.brirevan.widget.phone.toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Single;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class HomeWeichatDialogPresenter extends BasePresenter<HomeWeichatDialogView> {

    /**
     * Also used as the RxLifeManager tag and as the prefix of every debounce key, so changing it
     * changes both.
     */
    private static final String TAG = "HomeWeichatDialogPresenter";

    /**
     * Read once in the constructor and used by `obtainChatDialogList`; `loadLocalDialogs` reads
     * the mobile id again on each call instead.
     */
    private String mobileId;

    /**
     * 本地会话列表数据库变化监听
     */
    private DaoListener daoListener = new DaoListener() {
        @Override
        public void onDataChanged(int daoOperationType, String tableName, Object obj) {
            onDaoDataChanged(daoOperationType, tableName, obj);
        }
    };

    //会话数据库增加数据订阅者
    private Subscriber insertSubscriber = new Subscriber() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            LogUtil.e(TAG, e);
        }

        @Override
        public void onNext(Object o) {
            if (o instanceof ChatDialogInfo && mIView != null) {
                LogUtil.d(TAG, "startInsertItem onNext :" + o);
                mIView.insertDialogItem((ChatDialogInfo) o);
            }
        }
    };

    //会话数据库删除数据订阅者
    private Subscriber deleteSubscriber = new Subscriber() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            LogUtil.e(TAG, e);
        }

        @Override
        public void onNext(Object o) {
            if (o instanceof ChatDialogInfo && mIView != null) {
                LogUtil.d(TAG, "startInsertItem onNext :" + o);
                mIView.removeDialogItem((ChatDialogInfo) o);
            }
        }
    };

    //会话数据库更新数据订阅者
    private Subscriber updateSubscriber = new Subscriber() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            LogUtil.e(TAG, e);
        }

        @Override
        public void onNext(Object o) {
            if (o instanceof ChatDialogInfo && mIView != null) {
                LogUtil.d(TAG, "startUpdateItem onNext :" + o);
                mIView.updateDialogItem((ChatDialogInfo) o);
            }
        }
    };

    //聊天消息变化订阅者
    private Subscriber chatMsgChangeSubscriber = new Subscriber() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            LogUtil.e(TAG, e);
        }

        @Override
        public void onNext(Object o) {
            if (o instanceof DialogMsg) {
                LogUtil.d(TAG, "startNotifyItemByChatMsgChange onNext :" + o);
                ChatDialogUtil.notifyChatMsgChanged(mApplicationContext, (DialogMsg) o);
            }
        }
    };

    /**
     * Collects the key of every debounce started by the four helper methods so that `onDestroy`
     * can remove them. A key is appended on every call, so the same key can be recorded several
     * times.
     */
    private List<String> pendingKeys;
    private IDialogAccountService dialogAccountService;
    private ChatDialogInfoServiceImpl chatDialogInfoModel;

    public HomeWeichatDialogPresenter(HomeWeichatDialogView view) {
        super(view);

        // The account service is a shared instance, while the dialog-info model is created per
        // presenter.
        dialogAccountService = DialogAccountServiceImpl.getInstance(mApplicationContext);
        chatDialogInfoModel = new ChatDialogInfoServiceImpl(mApplicationContext);

        // From here until `onDestroy`, changes to any table reach `onDaoDataChanged`.
        DaoObserver.regist(daoListener);
        pendingKeys = new ArrayList<>();
        mobileId = AccountInfoApi.getMobileId(mApplicationContext);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DaoObserver.unRegist(daoListener);
        // Cancels the streams composed with `bindLifeEvent(TAG, "on_destroy")` in
        // `loadLocalDialogs` and `obtainChatDialogList`; both strings must match the ones used
        // there.
        RxLifeManager.getInstance().cancelSubscribe(TAG, "on_destroy");
        // Asks RxDebounceUtil to remove each recorded key before the list is cleared.
        for (String key : pendingKeys) {
            RxDebounceUtil.getInstance().remove(key);
        }
        pendingKeys.clear();
    }

    /**
     * 监听数据库变化，及时刷新界面
     */
    private void onDaoDataChanged(int daoOperationType, final String tableName, final Object obj) {
        if (mIView == null) {
            return;
        }
        // Changes to this table stop here and reach neither stage.
        if ("XtcBehavior".equals(tableName)) {
            return;
        }
        if ("dialog".equals(tableName)
                || "chat_dialog_list".equals(tableName)) {
            LogUtil.d(TAG, "群变化, daoOperationType = " + daoOperationType + "  tableName:" + tableName);

            // An operation code that matches none of the three checks skips dialog handling but
            // still reaches `handleDataChange` below.
            if (ChatDialogUtil.isInsertOperation(daoOperationType)) {
                // Only a single `ChatDialogInfo` is handled on insert; a list of rows is not
                // expanded here.
                handleDialogInsert(obj);
            } else if (ChatDialogUtil.isDeleteOperation(daoOperationType)) {
                handleDialogDelete(obj);
            } else if (ChatDialogUtil.isUpdateOperation(daoOperationType)) {
                handleDialogUpdate(obj);
            }
        }

        // 各种数据库变化均需要更新界面
        if (obj instanceof List) {
            //消息列表
            LogUtil.d(TAG, "群变化, daoOperationType = " + daoOperationType + "  tableName:" + tableName);
            // A null or empty list is skipped; otherwise each element is checked on its own with
            // the same operation code.
            List list = (List) obj;
            if (!ListUtil.isEmpty(list)) {
                for (Object o : list) {
                    handleDataChange(daoOperationType, o);
                }
            }
        } else {
            LogUtil.d(TAG, "群变化, daoOperationType = " + daoOperationType + "  tableName:" + tableName);
            handleDataChange(daoOperationType, obj);
        }
    }

    /**
     * 新增会话
     */
    private void handleDialogInsert(Object obj) {
        if (obj instanceof ChatDialogInfo) {
            insertDialog((ChatDialogInfo) obj);
        }
    }

    /**
     * 删除会话
     */
    private void handleDialogDelete(Object obj) {
        // A deleted list row leaves the home list; a deleted Dialog row deletes its list row by
        // dialog id.
        if (obj instanceof ChatDialogInfo) {
            deleteDialog((ChatDialogInfo) obj);
        } else if (obj instanceof Dialog) {
            Dialog dialog = (Dialog) obj;
            chatDialogInfoModel.deleteDialog(dialog.getDialogId());
        } else if (obj instanceof List) {
            // In the list branch only `Dialog` elements are handled; a `ChatDialogInfo` inside a
            // list is ignored on delete.
            for (Object o : (List) obj) {
                if (o instanceof Dialog) {
                    Dialog dialog = (Dialog) o;
                    chatDialogInfoModel.deleteDialog(dialog.getDialogId());
                }
            }
        }
    }

    /**
     * 更新会话
     */
    private void handleDialogUpdate(Object obj) {
        // Unlike delete, a `Dialog` row is not handled here; only `ChatDialogInfo` objects, alone
        // or in a list, trigger an update.
        if (obj instanceof ChatDialogInfo) {
            updateDialog((ChatDialogInfo) obj);
        } else if (obj instanceof List) {
            for (Object o : (List) obj) {
                if (o instanceof ChatDialogInfo) {
                    updateDialog((ChatDialogInfo) o);
                }
            }
        }
    }

    /**
     * Only `DialogMsg` objects have an effect. Three rules are tried in order, and the first match
     * starts a debounced notify; a message matching none of them changes nothing. For example, a
     * received message with msgType 2 under operation 3, not deleted and with content type other
     * than 31, notifies only if its dialog's latest message converts to a chat message with state
     * 7.
     */
    private void handleDataChange(int daoOperationType, Object obj) {
        if (obj == null) {
            LogUtil.w(TAG, "data of obj is null");
            return;
        }
        if (obj instanceof DialogMsg) {
            DialogMsg msg = (DialogMsg) obj;
            // 判断这条信息是不是我自己发的
            boolean isSentByMe = MsgUtil.checkImAccountMatch(mApplicationContext, msg.getImAccountId());
            LogUtil.d(TAG, "add new ChatDialogInfo ,is sendMsg:" + isSentByMe + "  msg:" + obj);
            // The user's own messages under operation codes 1 or 5 notify at once and skip the
            // later rules.
            if (isSentByMe && (daoOperationType == 1 || daoOperationType == 5)) {
                notifyChatMsgChange(msg);
                return;
            }

            // 消息被删除或消息内容类型为 31
            if (daoOperationType == 3 && (msg.isDelete() || msg.getMsgContentType() == 31)) {
                notifyChatMsgChange(msg);
                return;
            }

            // 接收到一条新的聊天消息，根据发聊天消息对应的id去取出这个会话，在去更新
            if (msg.getMsgType() == 2 && daoOperationType == 3) {
                // The state tested below is that of the dialog's latest stored message, not of
                // `msg`, although the notification still carries `msg`.
                DialogMsg dialogMsg = DialogMsgServiceImpl.getService(mApplicationContext).getLastMessage(msg.getDialogId(), msg.getChatType());
                // 消息状态为 7 时处理，其他状态不处理
                ChatMsg chatMsg = ChatMsgCommandManager.getInstance().convertToChatMsg(dialogMsg);
                // No convertible latest message means no notification for this change.
                if (chatMsg == null) {
                    LogUtil.w(TAG, "chatMsg == null");
                    return;
                }
                if (chatMsg.getState() == 7) {
                    notifyChatMsgChange(msg);
                    return;
                }
            }
        }
    }

    /**
     * The key joins TAG, the action and the dialog id, for example
     * "HomeWeichatDialogPresenter_insert_42". Each action on a dialog therefore has its own
     * debounce key, separate from updates or deletes of the same dialog.
     */
    private void insertDialog(ChatDialogInfo chatDialogInfo) {
        String insertKey = TAG + "_insert_" + chatDialogInfo.getDialogId();
        pendingKeys.add(insertKey);
        RxDebounceUtil.getInstance().debounce(insertKey, 300L, TimeUnit.MILLISECONDS, insertSubscriber).start(insertKey, chatDialogInfo);
    }

    /**
     * Same key scheme as `insertDialog`, with "_delete_" and the delete subscriber.
     */
    private void deleteDialog(ChatDialogInfo chatDialogInfo) {
        String deleteKey = TAG + "_delete_" + chatDialogInfo.getDialogId();
        pendingKeys.add(deleteKey);
        RxDebounceUtil.getInstance().debounce(deleteKey, 300L, TimeUnit.MILLISECONDS, deleteSubscriber).start(deleteKey, chatDialogInfo);
    }

    /**
     * Same key scheme with "_update_". It is reached from database updates, group-name changes and
     * single-chat head updates.
     */
    private void updateDialog(ChatDialogInfo chatDialogInfo) {
        String updateKey = TAG + "_update_" + chatDialogInfo.getDialogId();
        pendingKeys.add(updateKey);
        RxDebounceUtil.getInstance().debounce(updateKey, 300L, TimeUnit.MILLISECONDS, updateSubscriber).start(updateKey, chatDialogInfo);
    }

    /**
     * Keyed by dialog id, so all message changes in one dialog share one debounce key.
     */
    private void notifyChatMsgChange(DialogMsg msg) {
        String updateKey = TAG + "_chat_msg_change_" + msg.getDialogId();
        pendingKeys.add(updateKey);
        RxDebounceUtil.getInstance().debounce(updateKey, 300L, TimeUnit.MILLISECONDS, chatMsgChangeSubscriber).start(updateKey, msg);
    }

    /**
     * 获取本地缓存的的聊天会话列表
     */
    public void loadLocalDialogs() {
        // `concat` emits the dialog-list query first and subscribes to `fetchDialogInfos` only
        // after that completes. Each emitted list goes through `onNext`, so the view can be shown
        // twice, the second time with the fetched list.
        Observable
                .concat(
                        //查询会话列表
                        chatDialogInfoModel.observeDialogList(AccountInfoApi.getMobileId(mApplicationContext)),

                        dialogAccountService.fetchDialogInfos()
                )
                .compose(RxLifeManager.getInstance().bindLifeEvent(TAG, "on_destroy"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<ChatDialogInfo>>() {
                    @Override
                    public void onCompleted() {
                        LogUtil.d(TAG, "getAllChatDialogAsyncFromLocal onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG, e);

                        if (mIView == null) {
                            return;
                        }

                        // On error the cached dialog infos are shown, unless the contact list is
                        // empty.
                        List<ChatDialogInfo> chatDialogInfos = chatDialogInfoModel.getCachedDialogInfos();

                        if (ContactListApi.isContactsEmpty(mApplicationContext, AccountInfoApi.getMobileId(mApplicationContext))) {
                            // 通讯录为空
                            LogUtil.d(TAG, "contact is empty");

                            mIView.showStateEmpty();
                        } else {
                            mIView.showDialogList(chatDialogInfos);
                        }
                    }

                    @Override
                    public void onNext(List<ChatDialogInfo> chatDialogInfos) {
                        LogUtil.d(TAG, "chatDialogInfos = " + chatDialogInfos);

                        if (mIView == null) {
                            return;
                        }

                        // 只存在 id 为 120 的一个会话时直接显示
                        if (chatDialogInfos.size() == 1 && chatDialogInfos.get(0).getDialogId() == 120) {
                            mIView.showDialogList(chatDialogInfos);
                        } else {
                            // 判断通讯录是否为空
                            if (ContactListApi.isContactsEmpty(mApplicationContext, AccountInfoApi.getMobileId(mApplicationContext))) {
                                // 通讯录为空
                                LogUtil.d(TAG, "contact is empty");
                                mIView.showStateEmpty();
                            } else {
                                mIView.showDialogList(chatDialogInfos);
                            }
                        }
                    }
                });
    }

    /**
     * 判断会话是否有效
     */
    public boolean isValidDialog(ChatDialogInfo chatDialog) {
        // The null check must come first, because the comparison with 0 unboxes the id. For
        // example, id 5 with status 1 is rejected, and id 5 with any other status is accepted.
        if (chatDialog.getDialogId() == null) {
            return false;
        }

        if (chatDialog.getDialogId() == 0) {
            return false;
        }

        if (chatDialog.getDialogStatus() == 1) {
            return false;
        }
        return true;
    }

    /**
     * 获取最新的本地会话列表
     */
    public void obtainChatDialogList() {
        // Each emitted list is split into single items, filtered through `isValidDialog` and
        // gathered by `toList`. `toList` emits once the query completes, and gives an empty list
        // when nothing passes, which leads to the empty state. An error shows the loading state
        // rather than an error state.
        chatDialogInfoModel.observeDialogList(mobileId)
                .flatMap(new Func1<List<ChatDialogInfo>, Observable<ChatDialogInfo>>() {
                    @Override
                    public Observable<ChatDialogInfo> call(List<ChatDialogInfo> chatDialogInfos) {
                        if (ListUtil.isEmpty(chatDialogInfos)) {
                            return Observable.empty();
                        } else {
                            return Observable.from(chatDialogInfos);
                        }
                    }
                })
                .filter(new Func1<ChatDialogInfo, Boolean>() {
                    @Override
                    public Boolean call(ChatDialogInfo chatDialogInfo) {
                        return isValidDialog(chatDialogInfo);
                    }
                })
                .toList()
                .compose(RxLifeManager.getInstance().bindLifeEvent(TAG, "on_destroy"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<ChatDialogInfo>>() {
                    @Override
                    public void onCompleted() {
                        LogUtil.d(TAG, "obtainChatDialogListData onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG, e);

                        if (mIView == null) {
                            return;
                        }
                        mIView.showStateLoading();
                    }

                    @Override
                    public void onNext(List<ChatDialogInfo> chatDialogInfoList) {
                        LogUtil.d(TAG, "refresh chat dialog list = " + chatDialogInfoList);

                        if (mIView == null) {
                            return;
                        }

                        if (ListUtil.isEmpty(chatDialogInfoList)) {
                            mIView.showStateEmpty();
                        } else {
                            mIView.showDialogList(chatDialogInfoList);
                        }
                    }
                });
    }

    /**
     * 发送老师邀请
     */
    public void sendTeacherInvite(Context context) {
        // Without a logged-in account nothing happens. An account with incomplete personal info
        // gets the completion popup instead of the invite page.
        MobileAccount mobileAccount = AccountInfoApi.getMobileAccount(context);
        if (mobileAccount == null) {
            LogUtil.d(TAG, "sendInvitationToStudentParent---mobileAccount == null，无法发送邀请");
            return;
        }

        if (PersonalApi.checkPersonalMessageComplete(mobileAccount)) {
            // The account's mobile id is passed as the teacher id and its surname as the
            // salutation.
            startTeacherInvite(context, mobileAccount.getMobileId(), mobileAccount.getSurname());
        } else {
            PersonalApi.showPersonalInfoNotCompletedPop(context);
        }
    }

    /**
     * 进入创建群聊界面
     */
    public void enterCreateGroup(Activity activity) {
        // Opening the screen requires the current group count to be strictly below the maximum.
        // For example, 5 groups with a maximum of 5 shows the limit toast instead.
        if (activity == null) {
            LogUtil.d(TAG, "activity == null，无法进入创建群聊界面");
            return;
        }
        int currentGroupCount = GroupChatUtil.getGroupCount(mApplicationContext);
        int maxGroupCount = GroupChatUtil.getMaxGroupCount(mApplicationContext);
        LogUtil.d(TAG, "进入创建群聊界面，当前建群数量：" + currentGroupCount + "，最大建群数量：" + maxGroupCount);

        if (currentGroupCount < maxGroupCount) {
            Intent intent = new Intent(activity, CreateGroupActivity.class);
            activity.startActivity(intent);
        } else {
            LogUtil.d(TAG, "建群数量超过限制，无法建群，最大群聊数量：" + maxGroupCount);
            ToastUtil.toastNormal(R.string.max_group_count_tip, 0);
        }
    }

    /**
     * 打开老师邀请页面
     */
    private void startTeacherInvite(Context context, String teacherId, String salutation) {
        // A missing id or surname only logs an error and opens nothing.
        if (teacherId == null || salutation == null) {
            LogUtil.e(TAG, "teacherId ==null || salutation == null");
            return;
        }
        // H5Api builds the page address from code 125 and two address variants, adding a
        // timestamp; the id and surname checked above are not passed into the address.
        String h5Url = H5Api.getH5UrlWithTimeStamp(context, 125,
                "https://static.app.example/watch/teacher-invite/index.html",
                "https://static.app.example/watch/grey/teacher-invite/index.html");
        LogUtil.d(TAG, "url:" + h5Url);
        H5Api.startCommonH5Activity(context, h5Url);
    }

    /**
     * 更新联系人头像，包括：单聊、群聊
     */
    public void updateContactHead(DbContact contact) {
        // Updates the single-chat head through the contact's watch IM id first, then updates group
        // heads that include the contact.
        if (contact == null) {
            LogUtil.d(TAG, "contact == null，无法更新头像");
            return;
        }
        updateSingleHead(contact.getImWatchId());
        updateGroupHead(contact);
    }

    /**
     * 更新群名称
     */
    public void updateGroupName(Dialog dialog) {
        if (dialog == null) {
            LogUtil.d(TAG, "updateGroupName---参数为空，无法更新首页会话列表群名");
            return;
        }
        // If no dialog info can be built from the dialog, nothing is updated.
        ChatDialogInfo chatDialogInfo = chatDialogInfoModel.buildDialogInfo(mApplicationContext, dialog);
        if (chatDialogInfo != null) {
            updateDialog(chatDialogInfo);
        }
    }

    /**
     * 更新单聊头像
     */
    private void updateSingleHead(final Long imWatchId) {
        // The dialog info for this watch id must already exist. Its head path is then fetched on
        // the io scheduler and set on the info. On success the info is saved through the model and
        // a debounced update is started. On error, `doOnError` clears the path on the in-memory
        // info, but only the error action runs afterwards, so nothing is saved or pushed to the
        // view.
        final ChatDialogInfo info = chatDialogInfoModel.findDialogInfo(imWatchId);
        if (info == null) {
            LogUtil.d(TAG, "updateSingleHead---ChatDialogInfo == null，无法更新头像");
            return;
        }
        ContactHeadServiceImpl.getContactHeadService(mApplicationContext)
                .getHeadPathByIdAsync(imWatchId)
                .subscribeOn(Schedulers.io())
                .doOnSuccess(new Action1<String>() {
                    @Override
                    public void call(String path) {
                        LogUtil.d(TAG, "设置单聊头像路径，imWatchId = " + String.valueOf(imWatchId) + "path = " + path);
                        info.setDialogHeadPath(path);
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.e(TAG, throwable);
                        info.setDialogHeadPath("");
                    }
                })
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        chatDialogInfoModel.updateDialogInfo(info, "");
                        updateDialog(info);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.e(TAG, "call: ", throwable);
                    }
                });
    }

    /**
     * 更新群聊头像
     */
    private void updateGroupHead(DbContact contact) {
        if (contact == null) {
            LogUtil.d(TAG, "contact == null，无法更新头像");
            return;
        }

        // `zip` needs both the dialog infos containing this watch id and its head path. The path
        // is fetched only so that `zip` can emit; the combiner does not use it. For each info, the
        // combiner reloads the dialog's accounts and hands them to `setAccounts`. The Boolean
        // result is passed to `BaseErrorSubscribe` and not read by this code.
        Single.zip(chatDialogInfoModel.observeDialogInfos(contact.getImWatchId()),
                ContactHeadServiceImpl.getContactHeadService(mApplicationContext)
                        .getHeadPathByIdAsync(contact.getImWatchId()),
                new Func2<List<ChatDialogInfo>, String, Boolean>() {
                    @Override
                    public Boolean call(List<ChatDialogInfo> chatDialogInfos, String path) {
                        if (ListUtil.isEmpty(chatDialogInfos)) {
                            LogUtil.d(TAG, "updateGroupHead---chatDialogInfos == null，not update");
                            return false;
                        }
                        for (ChatDialogInfo info : chatDialogInfos) {
                            if (info == null) {
                                continue;
                            }
                            IDialogAccountService accountService =
                                    DialogAccountServiceImpl.getInstance(mApplicationContext);
                            // A dialog with no accounts is skipped and the loop continues with the
                            // rest.
                            List<DialogAccount> dialogAccounts = accountService.getDialogAccounts(info.getDialogId());
                            if (ListUtil.isEmpty(dialogAccounts)) {
                                LogUtil.d(TAG, "updateGroupHead---accounts == null，dialogId = " + info.getDialogId());
                                continue;
                            }
                            chatDialogInfoModel.setAccounts(info, dialogAccounts);
                        }
                        return true;
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.e(TAG, "无法更新群头像", throwable);
                    }
                }).subscribe(new BaseErrorSubscribe());
    }

    /**
     * 移除会话
     *
     * @param entity 会话实体
     *               若为单聊 (chatType == 1) 则移除自己主页上的dialogEntity;否则, 解散群组
     */
    public void removeDialog(final HomeChatDialogEntity entity) {
        // Runs the removal on the io scheduler. It never signals `onNext` or `onCompleted`, so the
        // empty `subscribe()` only starts the work.
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                // For a single chat, the entity is saved through the model before the dialog is
                // removed from the home list.
                if (entity.getChatType() == 1) {
                    // 单聊
                    chatDialogInfoModel.saveHomeEntity(entity);
                    ChatDialogUtil.removeHomeDialog(mApplicationContext, entity.getDialogId());
                    LogUtil.d(TAG, "单聊，从首页会话列表移除，info = " + String.valueOf(entity));
                } else if (entity.getChatType() == -2) {
                    // 公众号 从页面移除,并删除数据库记录
                    chatDialogInfoModel.saveHomeEntity(entity);
                    ChatDialogUtil.removeHomeDialog(mApplicationContext, entity.getDialogId());
                    // Also deletes the official-account messages stored under the current mobile
                    // id; errors go to `BaseErrorSubscribe`.
                    OfficialMsgApi.deleteByMobileId(AccountInfoApi.getMobileId(mApplicationContext))
                            .subscribe(new BaseErrorSubscribe());
                } else {
                    // 群聊
                    GroupChatUtil.deleteGroup(mApplicationContext, entity.getDialogId());
                    LogUtil.d(TAG, "群聊，解散群聊，info = " + String.valueOf(entity));
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * 获得新的联系人
     *
     * @param contact 联系人
     */
    public void onContactAdded(DbContact contact) {
        if (contact == null) {
            LogUtil.d(TAG, "联系人为空，无法处理增加联系人事件");
            return;
        }
        // Finds the dialog between the teacher IM id and the watch IM id. Without it, no hint
        // message is added and no insert is started.
        ChatDialogInfo chatDialogInfo =
                chatDialogInfoModel.getDialogInfo(mApplicationContext, contact.getImTeacherId(), contact.getImWatchId());
        if (chatDialogInfo == null) {
            LogUtil.d(TAG, "ChatDialogInfo为空，无法处理增加联系人事件");
            return;
        }
        // Inserts a hint message built from the `contact_add_tip` string and the watch name, then
        // starts a debounced insert so the dialog appears in the list.
        MsgUtil.insertHintMsg(mApplicationContext,
                chatDialogInfo.getDialogId(), chatDialogInfo.getChatType(), contact.getImTeacherId(),
                String.format(mApplicationContext.getString(R.string.contact_add_tip), contact.getWatchName()));
        insertDialog(chatDialogInfo);
    }

    /**
     * 刷新本地群头像
     */
    public void refreshContactHeads() {
        // Loads the contacts for the current mobile id and shows the error state when there are
        // none. Otherwise it collects every non-null watch IM id, skipping null contacts, and
        // passes all of them to the model in one `updateAllDialogInfo` call.
        List<DbContact> contacts = ContactListApi.queryByTeacherId(mApplicationContext, AccountInfoApi.getMobileId(mApplicationContext));
        if (ListUtil.isEmpty(contacts)) {
            LogUtil.d(TAG, "联系人列表为空");
            mIView.showStateError();
            return;
        }
        List<Long> imWatchIds = new ArrayList<>();
        for (DbContact dbContact : contacts) {
            if (dbContact == null || dbContact.getImWatchId() == null) {
                continue;
            }
            imWatchIds.add(dbContact.getImWatchId());
        }
        chatDialogInfoModel.updateAllDialogInfo(imWatchIds);
    }
}
