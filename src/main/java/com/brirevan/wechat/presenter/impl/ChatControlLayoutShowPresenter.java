/*
 * Helps the chat screen with its message tips. clearMsgTip cancels the notification of the view's
 * current chat and clears the stored tip on an IO thread; errors are only logged. Static checks
 * tie the chat tip and the short-video reply to ChatManager's single-chat state, and getDialog
 * reads a dialog record by id.
 */
package com.brirevan.wechat.presenter.impl;

import android.content.Context;

import com.brirevan.common.base.BasePresenter;
import com.brirevan.component.WeChatComponent;
import com.brirevan.log.LogUtil;
import com.brirevan.wechat.view.ChatControlView;
import com.brirevan.wechat.common.util.ChatNotifier;
import com.brirevan.wechat.manager.ChatManager;
import com.brirevan.wechat.manager.ChatTipManager;
import com.brirevan.wechat.model.entities.db.Dialog;
import com.brirevan.wechat.model.impl.DialogServiceImpl;
import com.brirevan.wechat.ui.activity.ChatActivity;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 聊天控制布局显示管理
 */
public class ChatControlLayoutShowPresenter extends BasePresenter<ChatControlView> {
    private static final String TAG = "ChatControlLayoutShowPresenter";

    public ChatControlLayoutShowPresenter(ChatControlView iView) {
        super(iView);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void hideChatTip(final boolean isFinish, final Long showDialogId, final Long currentDialogId, final String chatSource) {}


    /**
     * 清除消息提示
     *
     * @param isClickBack 是否来点击返回键点过来的
     * @param dialogId    会话id
     */
    public void clearMsgTip(final boolean isClickBack, final Long dialogId) {
        // The work runs inside Observable.create so that subscribeOn moves it off the calling
        // thread; no item is emitted, so the success action never runs.
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                if (mIView == null) {
                    return;
                }

                // The notification cancelled is for the view's current chat, which may differ from
                // the dialogId whose tip is cleared; a null current id skips only the cancel.
                Long currentChatDialogId = mIView.getChatDialogId();
                LogUtil.d(ChatActivity.TAG, "clearMsgTip getCurrentChatDialogId:" + currentChatDialogId);
                if (currentChatDialogId != null) {
                    ChatNotifier.cancelNotification(currentChatDialogId); // 消除提示
                }
                ChatTipManager.clearTip(mApplicationContext, dialogId, isClickBack);
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.e(TAG, throwable);
                    }
                });
    }

    public static boolean canShowChatTip(Context context) {
        // The context is not used; the answer depends only on whether ChatManager's current chat
        // is a single chat.
        if (ChatManager.getInstance().isCurrentSingleChat()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Whether a received video can be answered with a short video: the same gate as the chat tip
     * and the emoji quick reply (a single chat).
     */
    public static boolean isShortVideoFunctionOpen(Context context) {
        return canShowChatTip(context);
    }

    public void releaseResources() {

    }


    public Dialog getDialog(Long dialogId) {
        // Runs on the caller's thread, with the service built from WeChatComponent's context
        // rather than the presenter's application context.
        return DialogServiceImpl.getDialogService(WeChatComponent.getContext()).findDialogById(dialogId);
    }

}
