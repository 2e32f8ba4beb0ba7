/*
 * Loads a chat dialog's messages into the chat view and keeps it in step with database changes.
 * Pages of 20 come from the local store on an IO thread, are delivered on the main thread, and are
 * tied to ChatActivity's "on_destroy" event. An empty history page triggers a server sync, and its
 * finish listener clears the empty state. onDataChanged takes change events keyed by table name
 * and operation code. It turns each changed DialogMsg into a ChatMsg to add or remove, and
 * account-table changes trigger a view refresh. Every entry point reads the current dialog id from
 * the view, so setDialogId must run before any load.
 */
package com.brirevan.wechat.presenter.impl;

import com.brirevan.wechat.common.util.ChatDialogUtil;
import com.brirevan.wechat.common.util.MsgUtil;
import androidx.recyclerview.widget.SortedList;

import com.brirevan.common.base.BasePresenter;
import com.brirevan.common.util.ListUtil;
import com.brirevan.common.util.RxLifeManager;
import com.brirevan.component.WeChatComponent;
import com.brirevan.component.api.account.AccountInfoApi;
import com.brirevan.component.api.account.bean.MobileAccount;
import com.brirevan.component.api.imphone.ImPhoneApi;
import com.brirevan.im.core.common.listener.OnReceiveFinishListener;
import com.brirevan.log.LogUtil;
import com.brirevan.watch.util.JsonUtil;
import com.brirevan.wechat.observer.ChatModuleObserverManager;
import com.brirevan.wechat.view.IWeiChatDataView;
import com.brirevan.wechat.manager.HeadPathCacheManager;
import com.brirevan.wechat.manager.chatmsgcommand.ChatMsgCommandManager;
import com.brirevan.wechat.model.entities.db.Dialog;
import com.brirevan.wechat.model.entities.db.DialogAccount;
import com.brirevan.wechat.model.entities.db.DialogMsg;
import com.brirevan.wechat.model.entities.view.ChatMsg;
import com.brirevan.wechat.model.entities.view.VoiceMsg;
import com.brirevan.wechat.model.imodel.IDialogAccountService;
import com.brirevan.wechat.model.imodel.IDialogMsgService;
import com.brirevan.wechat.model.impl.DialogAccountServiceImpl;
import com.brirevan.wechat.model.impl.DialogMsgServiceImpl;
import com.brirevan.wechat.model.impl.DialogServiceImpl;
import com.brirevan.wechat.ui.activity.ChatActivity;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Description : 微聊数据加载显示Presenter
 */

public class WeiChatDataPresenter extends BasePresenter<IWeiChatDataView> {

    private static final String TAG = "WeiChatDataPresenter";

    /**
     * Passed to listChatMessages as the page length, so each local load returns at most this many
     * messages starting at the given offset.
     */
    private static final Long PAGE_SIZE = 20L;

    /**
     * Handed to ImPhoneApi.sendSyncRequest by handleHistoryMsgs when the local page is empty. When
     * the sync finishes it calls notifyLoadFinished, which hides the view's empty state.
     */
    private OnReceiveFinishListener finishListener = new OnReceiveFinishListener() {
        @Override
        public void onFinish() {
            notifyLoadFinished();
        }
    };

    private IDialogAccountService dialogAccountService;

    private IDialogMsgService mDialogMsgService;


    /**
     * Both services are fetched with the application context, so the presenter keeps no reference
     * to an Activity through them.
     */
    public WeiChatDataPresenter(IWeiChatDataView iView) {
        super(iView);
        dialogAccountService = DialogAccountServiceImpl.getInstance(mApplicationContext);
        mDialogMsgService = DialogMsgServiceImpl.getService(mApplicationContext);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the presenter's reference to the listener, so any later history sync from
        // handleHistoryMsgs passes null in its place.
        finishListener = null;
    }

    /**
     * 微聊Activity初始化时的数据加载和视图变更
     */
    public void initChatView() {
        if (mIView == null) {
            return;
        }
        // Position 1 matches the fallback loadWatchCount uses when no Dialog row is found.
        mIView.scrollToPosition(1);

        // Loads the first local page at the view's unread-total offset and appends it to the view.
        initChatData();
    }

    //刷新聊天数据
    public void refreshChatData() {
        if (mIView == null) {
            return;
        }
        // Runs asynchronously and updates the scroll position once the Dialog row has been read,
        // independent of the message reload below.
        loadWatchCount();

        // The message list is reloaded only when the dialog has accounts attached; otherwise only
        // the watch count is refreshed.
        if (dialogAccountService.hasDialogAccounts(mIView.getDialogId())) {
            initChatData();
        }
    }

    //刷新聊天数据
    public void onDialogIdChanged(Long dialogId) {
        if (mIView == null) {
            return;
        }
        // Set first because initChatView and the local load it starts read the dialog id back from
        // the view.
        mIView.setDialogId(dialogId);
        mIView.showEmpty();
        mIView.showRefreshing();
        initChatView();
    }


    public void onDialogSwitched(Long dialogId) {
        if (mIView == null) {
            return;
        }
        mIView.setDialogId(dialogId);
        // Cached head paths belong to the previous dialog, so they are cleared before the new
        // dialog's messages are shown.
        HeadPathCacheManager.getInstance().clearCache();
        mIView.showEmpty();
        mIView.showRefreshing();
        // Unlike onDialogIdChanged, this goes through refreshChatData, which also reloads the
        // watch count and skips the message load when the dialog has no accounts.
        refreshChatData();

        if (mIView.getDialogId() != null) {
            // A server sync is requested only once a dialog id is known, and it passes no finish
            // listener.
            ImPhoneApi.sendSyncRequest(10L, 20, null);
        }
    }

    /**
     * 点击了加载更多的消息按钮
     */
    public void loadHistoryMsg() {
        if (mIView == null) {
            LogUtil.i(TAG, "mIView == null");
            return;
        }
        LogUtil.i(TAG, "load history msg");

        // History paging starts at the unread-total offset. An empty result is still delivered to
        // onNext, where it becomes a server sync request.
        loadMsgFromLocal(mIView.getUnreadTotal(), new Subscriber<List<ChatMsg>>() {
            @Override
            public void onCompleted() {
                //nothing
            }

            @Override
            public void onError(Throwable e) {
                if (mIView == null) {
                    return;
                }
                LogUtil.i(TAG, "load history msg error", e);
                // Even on a failed local read the empty placeholder is hidden, so the screen does
                // not stay in its empty state.
                mIView.hideEmpty();
            }

            @Override
            public void onNext(List<ChatMsg> chatMsgList) {
                handleHistoryMsgs(chatMsgList);
            }
        });
    }

    /**
     * 微聊数据更新的回调方法，如接收到im更新
     *
     * @param dealType 数据库操作类型
     * @param data 变更的数据
     * @param arg 变更的表名
     */
    public void onDataChanged(int dealType, Object data, String arg) {
        if (mIView == null) {
            return;
        }
        // The arg string is a table name. Message-table rows go through handleDialogMsgChange,
        // while the three account-related tables only trigger a refresh.
        if ("dialog_msg".equals(arg)) {
            DialogMsg dialogMsg = null;
            // Captured before any message is applied, because adding messages can change the
            // view's loading state that maybeScrollToBottom depends on.
            boolean isLoading = mIView.isLoading();
            if (data instanceof List) {
                List msgList = (List) data;
                if (ListUtil.isEmpty(msgList)) {
                    // An empty list returns here, so hideLoadMore is not called for it.
                    return;
                }
                for (Object tempMsg : msgList) {
                    // Only the result for the last element survives the loop, so the scroll
                    // decision below is based on the last item alone. If that item is not a
                    // DialogMsg, the result is null and only a warning is logged.
                    dialogMsg = handleDialogMsgChange(dealType, data, tempMsg);
                }
                mIView.hideLoadMore();
                maybeScrollToBottom(dealType, isLoading, dialogMsg);
            } else {
                // A single object is passed both as the data source and as the item, so the same
                // handling covers lists and single rows.
                dialogMsg = handleDialogMsgChange(dealType, data, data);
                mIView.hideLoadMore();
                maybeScrollToBottom(dealType, isLoading, dialogMsg);
            }

        } else if ("dialog".equals(arg)
                || "dialog_account".equals(arg)
                || "mobile_account".equals(arg)) {
            //账户相关数据变更回调,刷新界面
            if (ChatDialogUtil.isChangeOperation(dealType)) {
                // Only operation codes that ChatDialogUtil reports as changes reach the refresh.
                // Other codes on these tables are ignored.
                refreshOnAccountChange(data);
            }
        }
    }


    private void updateDialogsOnAccountChange(Object data) {
        if (data instanceof DialogAccount) {
            DialogAccount eventDialogAccount = (DialogAccount) data;
            Dialog eventDialog = DialogServiceImpl.getDialogService(mApplicationContext)
                    .findDialogById(eventDialogAccount.getDialogId());
            if (eventDialog == null) {
                return;
            }
            //通知会话变更
            ChatModuleObserverManager.getInstance().notifyObservers(eventDialog,
                    17);
        } else if (data instanceof List) {
            List dataList = (List) data;
            for (Object tempData : dataList) {
                if (tempData instanceof DialogAccount) {
                    DialogAccount eventDialogAccount = (DialogAccount) tempData;
                    Dialog eventDialog = DialogServiceImpl.getDialogService(mApplicationContext)
                            .findDialogById(eventDialogAccount.getDialogId());
                    if (eventDialog == null) {
                        continue;
                    }
                    //通知会话变更
                    ChatModuleObserverManager.getInstance().notifyObservers(eventDialog,
                            17);
                }
            }
        }
    }


    /**
     * 账户数据变更时刷新界面
     *
     * @param data 变更的数据
     */
    private void refreshOnAccountChange(Object data) {
        // A DialogAccount change always refreshes. A MobileAccount change refreshes only when its
        // mobile id equals that of the current account.
        if (data instanceof DialogAccount) {
            mIView.refresh();
        } else if (data instanceof MobileAccount) {
            MobileAccount eventMobileAccount =
                    (MobileAccount) data;
            MobileAccount currentWatchAccount =
                    AccountInfoApi.getMobileAccount(mApplicationContext);
            // Without a current account there is nothing to compare against, so no refresh
            // happens.
            if (currentWatchAccount == null) {
                LogUtil.d(TAG,
                        "dealDaoUpdateEvent---当前账户为空，无法更新");
                return;
            }
            if (eventMobileAccount.getMobileId().equals(currentWatchAccount.getMobileId())) {
                mIView.refresh();
            }
        } else if (data instanceof List) {
            // Each matching element can trigger its own refresh, so a list with two DialogAccounts
            // calls refresh twice.
            List dataList = (List) data;
            for (Object tempData : dataList) {
                if (tempData instanceof DialogAccount) {
                    mIView.refresh();
                } else if (tempData instanceof MobileAccount) {
                    MobileAccount eventMobileAccount =
                            (MobileAccount) tempData;
                    MobileAccount currentWatchAccount =
                            AccountInfoApi.getMobileAccount(
                                    mApplicationContext);
                    if (currentWatchAccount == null) {
                        // This returns from the whole method, so any elements after this one are
                        // not examined.
                        return;
                    }
                    if (eventMobileAccount.getMobileId().equals(currentWatchAccount.getMobileId())) {
                        mIView.refresh();
                    }
                }
            }
        }
    }

    /**
     * Decides whether the load-more indicator is shown after a message change. Messages from
     * another dialog are ignored.
     */
    private void maybeScrollToBottom(int dealType, boolean isLoading, DialogMsg dialogMsg) {
        Long currentDialogId = mIView.getDialogId();
        if (dialogMsg != null && currentDialogId != null) {
            if (!dialogMsg.getDialogId().equals(currentDialogId)) {
                return;
            }
            boolean isCurrentAccount = MsgUtil.checkImAccountMatch(mApplicationContext,
                    dialogMsg.getImAccountId());
            // 1 和 5 为插入类操作
            boolean isInsertData = dealType == 5
                    || dealType == 1;
            // Because && binds tighter than ||, this reads as "insert and (own account or
            // loading)". For example, dealType 1 from another account while not loading gives
            // false, and dealType 3 always gives false.
            boolean shouldJumpToBottom = isCurrentAccount && isInsertData
                    || isLoading && isInsertData;
            if (shouldJumpToBottom) {
                LogUtil.d(TAG,
                        "only current is  list last pos ,insert new data,shouldJumpToBottom");
                mIView.showLoadMore();
            }
        } else {
            LogUtil.w(TAG, "dialogMsg == null or currentDialogId == null");
        }
    }

    /**
     *  根据不同类型的数据库操作，刷新微聊界面
     * @param dealType 数据库操作类型
     * @param data 改变的数据源
     * @param tempMsg 改变的具体项
     * @return 处理后的消息，不属于当前会话或无效时为null
     */
    private DialogMsg handleDialogMsgChange(int dealType, Object data, Object tempMsg) {
        // A null or non-DialogMsg item returns null, which maybeScrollToBottom treats as "nothing
        // to act on".
        if (tempMsg == null) {
            return null;
        }
        if (!(tempMsg instanceof DialogMsg)) {
            return null;
        }

        LogUtil.d(TAG, "DialogMsg change:" + mIView.getDialogId() + "  daoOperationType:"
                + dealType + ",data:" + data);
        DialogMsg dialogMsg = (DialogMsg) tempMsg;
        Long currentDialogId = mIView.getDialogId();
        // Both ids are needed, the message id to re-query the row and the dialog id to filter by
        // dialog, so a missing one discards the event.
        if (dialogMsg.getMsgId() == null || currentDialogId == null) {
            LogUtil.w(TAG, "dialogMsg.getMsgId() == null or currentDialogId == null");
            return null;
        }
        //消息内容为空时从数据库重新查询
        if (dialogMsg.getMsg() == null) {
            // Change events can carry a row without its content, so the full message is reloaded
            // by id before it is converted for display.
            dialogMsg = mDialogMsgService.findMessageById(dialogMsg.getMsgId());
            LogUtil.w(TAG, "dialogMsg:" + JsonUtil.toJSON(dialogMsg));
        }
        // Events for other dialogs are dropped, and returning null also stops maybeScrollToBottom
        // from acting on them.
        if (!dialogMsg.getDialogId().equals(currentDialogId)) {
            LogUtil.w(TAG, "received message is not belong to current dialog! " +
                    " currentDialogId:" + currentDialogId + "  dialogMsg.getDialogId():" +
                    dialogMsg.getDialogId());
            return null;
        }
        int msgType = dialogMsg.getMsgType();
        // Operation codes 1, 5 and 3 add or update a displayed message, while 2 and 6 remove one.
        // Any other code changes nothing but still returns the message.
        switch (dealType) {
            case 1:
            case 5:
            case 3:
                switch (msgType) {
                    case 1:
                        addChatMsg(dialogMsg, dealType);
                        break;
                    case 2:
                        int msgStatus = dialogMsg.getMsgStatus();
                        // Status codes 1, 2, 3 and 8 count as successful sends. For example,
                        // dealType 1 with status 8 marks the voice message as recording, while
                        // dealType 5 with the same status does not.
                        boolean isSendSuccess = msgStatus == 2
                                || msgStatus == 1
                                || msgStatus == 3
                                || msgStatus == 8;
                        boolean isRecording = dealType == 1
                                && isSendSuccess;
                        addVoiceChatMsg(dialogMsg, isRecording, dealType);
                        break;
                    default:
                        addChatMsg(dialogMsg, dealType);
                        LogUtil.w(TAG, "unsupport chat msg type");
                        break;
                }
                break;
            case 2:
            case 6:
                switch (msgType) {
                    case 2:
                        // Only voice messages are removed from the view on delete. Deletes of
                        // other types are logged and left on screen.
                        removeVoiceChatMsg(dialogMsg);
                        break;
                    default:
                        LogUtil.w(TAG, "do not care about delete operation of the dialog msg that msg type is " + msgType);
                        break;
                }
                break;
            default:
                break;
        }
        // A non-null result is returned even when no view change was made, so the caller still
        // runs its scroll check.
        return dialogMsg;
    }


    private void addChatMsg(DialogMsg dialogMsg, int dealType) {
        // The command manager may return null for a message it cannot convert, in which case
        // nothing is shown.
        ChatMsg chatMsg = ChatMsgCommandManager.getInstance().convertToChatMsg(dialogMsg);
        if (chatMsg == null) {
            LogUtil.w(TAG, "chatMsg == null");
            return;
        }
        LogUtil.i(TAG, "daoListener:" + JsonUtil.toJSON(chatMsg));
        // Operation code 3 goes through addNewMsgAndRefresh, while insert codes use the plain
        // addNewMsg.
        if (dealType == 3) {
            mIView.addNewMsgAndRefresh(chatMsg);
        } else {
            mIView.addNewMsg(chatMsg);
        }
    }

    private void addVoiceChatMsg(DialogMsg dialogMsg, boolean playAnimation, int dealType) {
        ChatMsg chatMsg = ChatMsgCommandManager.getInstance().convertToChatMsg(dialogMsg);
        if (chatMsg == null) {
            LogUtil.w(TAG, "chatMsg == null");
            return;
        }
        // Status 2 turns on the sent animation no matter which operation code delivered the
        // message.
        if (dialogMsg.getMsgStatus() == 2) {
            chatMsg.setSendedAnimation(true);
        }
        // The recording flag exists only on VoiceMsg, so other converted types leave it unset.
        if (chatMsg instanceof VoiceMsg) {
            ((VoiceMsg) chatMsg).setRecording(playAnimation);
        }
        LogUtil.i(TAG, "dealVoiceDesc:" + JsonUtil.toJSON(chatMsg));
        if (dealType == 3) {
            mIView.addNewMsgAndRefresh(chatMsg);
        } else {
            mIView.addNewMsg(chatMsg);
        }
    }

    /**
     * Converts the row again and asks the view to remove the resulting ChatMsg, which relies on
     * the view matching it to the displayed entry.
     */
    private void removeVoiceChatMsg(DialogMsg dialogMsg) {
        ChatMsg chatMsg = ChatMsgCommandManager.getInstance().convertToChatMsg(dialogMsg);
        if (chatMsg == null) {
            LogUtil.w(TAG, "chatMsg == null");
            return;
        }
        LogUtil.d("delete voice chat msg:" + JsonUtil.toJSON(chatMsg));
        mIView.removeMsg(chatMsg);
    }

    /**
     * 异步加载当前会话的手表数量
     */
    private void loadWatchCount() {
        if (mIView == null) {
            return;
        }
        // Read on the calling thread before the IO work starts, so a dialog switch during the
        // query does not change which row is fetched.
        final Long dialogId = mIView.getDialogId();

        Observable.create(new Observable.OnSubscribe<Dialog>() {
            @Override
            public void call(Subscriber<? super Dialog> subscriber) {

                subscriber.onNext(DialogServiceImpl.getDialogService(WeChatComponent.getContext()).findDialogById(dialogId));
                subscriber.onCompleted();
            }
        })
         .compose(RxLifeManager.getInstance().bindLifeEvent(ChatActivity.TAG, "on_destroy"))
         .observeOn(AndroidSchedulers.mainThread())
         .subscribeOn(Schedulers.io())
         .subscribe(new Action1<Dialog>() {
            @Override
            public void call(Dialog dialog) {
                LogUtil.d(TAG, "dialog = " + dialog);
                if (mIView == null) {
                    return;
                }
                // A missing Dialog row falls back to position 1, the same value initChatView uses.
                if (dialog == null) {
                    LogUtil.w(TAG, "watch count is 0");
                    mIView.scrollToPosition(1);
                    return;
                }
                int watchCount = dialog.getWatchCount();
                // The dialog's watch count is used directly as the scroll position.
                mIView.scrollToPosition(watchCount);
                mIView.showNetworkError();

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Query failures are only logged, and the view keeps its current position.
                LogUtil.e(throwable);
            }
        });

    }

    private void handleHistoryMsgs(List<ChatMsg> chatMsgList) {

        if (mIView == null) {
            LogUtil.i(TAG, "mIView == null");
            return;
        }
        LogUtil.i(TAG, "notify load more chat msg");
        SortedList sortedList = mIView.getMsgList();
        // An empty local page means the local store has nothing older, so older messages are
        // requested from the server instead.
        if (chatMsgList.size() == 0) {
            if (sortedList != null && sortedList.size() > 0) {
                ChatMsg chatMsg = (ChatMsg) sortedList.get(0);
                // The sync starts from the sync key of the first entry in the view's sorted list,
                // or 0 when that key is null. With no entries at all it starts from 1.
                Long syncKey = chatMsg.getSyncKey();
                ImPhoneApi.sendSyncRequest(syncKey == null ? 0L : syncKey, 20,
                        finishListener);

            } else {
                ImPhoneApi.sendSyncRequest(1L, 20,
                        finishListener);
            }
        } else {
            mIView.hideEmpty();
            // A non-empty page is passed straight to the view, which inserts it ahead of the shown
            // messages.
            mIView.loadMoreMsgList(chatMsgList);
        }
    }

    private void notifyLoadFinished() {
        // The sync finish callback gives no thread guarantee, so the UI change is posted through
        // the Activity's runOnUiThread.
        if (mIView!=null&&mIView.getActivity()!=null) {
            mIView.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Checked again inside run because the presenter's view can be gone by the
                    // time the posted task runs.
                    if (mIView == null) {
                        return;
                    }
                    mIView.hideEmpty();
                }
            });
        }else {
            LogUtil.d(TAG, "mIView == null || mIView.getActivity() == null");
        }
    }


    /**
     * 从本地数据库加载历史消息
     * @param startIndex 加载的起始位置
     * @param subscriber 加载完成和错误的消息返回接口实现
     */
    public void loadMsgFromLocal(final int startIndex, Subscriber<List<ChatMsg>> subscriber) {
        Observable.create(new Observable.OnSubscribe<List<ChatMsg>>() {
            @Override
            public void call(Subscriber<? super List<ChatMsg>> subscriber) {
                // With no view, this returns without onNext or onCompleted, so the given
                // subscriber never gets a callback.
                if (mIView == null) {
                    return;
                }

                Long dialogId = mIView.getDialogId();
                // With no dialog id, the subscriber gets only onCompleted. No page is delivered,
                // so no server sync follows.
                if (dialogId == null) {
                    LogUtil.e(TAG, "dialogid is null");
                    mIView.hideEmpty();
                    subscriber.onCompleted();
                    return;
                }
                LogUtil.i(ChatActivity.TAG, "loadMsgFromLocal start dialogid is " +
                        dialogId);
                List<ChatMsg> chatMsgList = new ArrayList<>();
                // The query starts at startIndex and returns up to PAGE_SIZE messages for this
                // dialog and the view's chat type.
                chatMsgList.addAll(mDialogMsgService
                        .listChatMessages(dialogId, mIView.getChatType(),  startIndex, PAGE_SIZE, false));
                // An empty page is still passed to onNext, so loadHistoryMsg can ask the server for
                // older messages; hideEmpty is also called here.
                if (ListUtil.isEmpty(chatMsgList)) {
                    mIView.hideEmpty();
                }

                subscriber.onNext(chatMsgList);
                subscriber.onCompleted();
            }
        }).compose(RxLifeManager.getInstance().bindLifeEvent(ChatActivity.TAG, "on_destroy"))
          .observeOn(AndroidSchedulers.mainThread())
          .subscribeOn(Schedulers.io())
          .subscribe(subscriber);
    }

    /**
     * 加载初始的数据
     */
    private void initChatData() {
        if (mIView == null) {
            return;
        }
        loadMsgFromLocal(mIView.getUnreadTotal(), new Subscriber<List<ChatMsg>>() {
            @Override
            public void onCompleted() {
                //nothing
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.e(TAG, e);
            }

            @Override
            public void onNext(List<ChatMsg> chatMsgList) {
                if (mIView == null) {
                    return;
                }
                // An empty first page leaves the list untouched and does not trigger a server
                // sync, unlike loadHistoryMsg.
                if (chatMsgList.size() > 0) {
                    LogUtil.i(ChatActivity.TAG, "init chat Data size:" + chatMsgList.size());
                    mIView.addNewMsgList(chatMsgList);
                }
            }
        });
    }

    private int countValidMsgs(List<ChatMsg> chatMsgList) {
        int size = 0;
        for (ChatMsg msg : chatMsgList
                ) {
            if (msg == null) {
                continue;
            }
            if (msg.isDelete()) {
                continue;
            }
            size = size + 1;
        }
        return size;
    }

    public void refreshAdapter(){
        if(mIView==null){
            return;
        }
        final Long dialogId=mIView.getDialogId();

        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                Dialog dialog=DialogServiceImpl.getDialogService(mApplicationContext).findDialogById(dialogId);
                // Chat type 1 always uses 1 without reading the Dialog row's watch count, and
                // other chat types use the stored watch count.
                int watchCount = 1;
                if (mIView.getChatType() != 1) {
                    watchCount=dialog.getWatchCount();
                }
                LogUtil.d(TAG,"refreshAdapter watchCount:"+watchCount);
                subscriber.onNext(watchCount);
                subscriber.onCompleted();
            }
        })
         .compose(RxLifeManager.getInstance().bindLifeEvent(ChatActivity.TAG, "on_destroy"))
         .observeOn(AndroidSchedulers.mainThread())
         .subscribeOn(Schedulers.io())
         .subscribe(new Subscriber<Integer>() {
             @Override
             public void onCompleted() {

             }

             @Override
             public void onError(Throwable e) {

             }

             @Override
             public void onNext(Integer watchCount) {

                 if(mIView!=null){
                     // The view receives the computed count as its scroll-to-top target on the
                     // main thread.
                     mIView.scrollToTop(watchCount);
                 }
             }
         });


    }

}
