/*
 * Backs a media browser for one chat dialog. It runs its work on RxJava io threads and hands
 * results to the view on the main thread. A DAO listener registered in the constructor turns
 * dialog_msg changes of content types 5 and 6 in the view's current dialog into onMsgUpdate calls.
 * loadMoreMedia pages further media from the local database, and onItemClick either passes an item
 * to the view or copies a photo to the DCIM path and asks the media scanner to index it. Two
 * concurrent maps, shared across threads, track saves in progress and dialogs with no more local
 * media, and onDestroy must run to unregister the listener and cancel every chain bound to this
 * presenter's lifecycle tag.
 */
package com.brirevan.wechat.presenter.impl;

import com.brirevan.wechat.common.util.ImageUtil;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.brirevan.common.base.BasePresenter;
import com.brirevan.common.util.FileUtil;
import com.brirevan.common.util.ListUtil;
import com.brirevan.common.util.RxLifeManager;
import com.brirevan.data.common.util.FileUtils;
import com.brirevan.data.phone.database.dao.DaoListener;
import com.brirevan.data.phone.database.dao.DaoObserver;
import com.brirevan.log.LogUtil;
import com.brirevan.watch.util.JsonUtil;
import com.brirevan.wechat.view.IChatMediaBrowseView;
import com.brirevan.wechat.common.util.ChatFileUtil;
import com.brirevan.wechat.common.util.ChatImageUtil;
import com.brirevan.wechat.common.util.MsgUtil;
import com.brirevan.wechat.common.util.ChatPhotoPathUtil;
import com.brirevan.wechat.manager.ChatManager;
import com.brirevan.wechat.manager.chatmsgcommand.ChatMsgCommandManager;
import com.brirevan.wechat.model.entities.db.DialogMsg;
import com.brirevan.wechat.model.entities.view.ChatMsg;
import com.brirevan.wechat.model.imodel.IDialogMsgService;
import com.brirevan.wechat.model.impl.DialogMsgServiceImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 聊天图片浏览器
 *
 */
public class ChatMediaBrowsePresenter extends BasePresenter<IChatMediaBrowseView> {

    /**
     * Also the key under which every Rx chain here is bound to the "on_destroy" event, so
     * onDestroy can cancel them all at once.
     */
    private static final String TAG = "ChatMediaBrowsePresenter";
    private final IDialogMsgService mDialogMsgService;
    /**
     * Maps a message id to true while its save to the album runs. onItemClick refuses a second
     * save of the same id until the result or error handler sets it back to false; entries are
     * never removed, only reset.
     */
    private ConcurrentHashMap<String, Boolean> savingMsgIds;
    /**
     * Holds dialog ids whose local query returned no rows. Once an id is here, loadMoreMedia skips
     * the database for that dialog for the rest of this presenter's life.
     */
    private final ConcurrentHashMap<Long, Boolean> emptyLocalDialogIds;

    public ChatMediaBrowsePresenter(IChatMediaBrowseView IView) {
        super(IView);
        // The daoListener field initializer has already run at this point, because instance
        // initializers execute right after super() returns, so a non-null listener is registered.
        DaoObserver.regist(daoListener);
        savingMsgIds = new ConcurrentHashMap<>(4);
        emptyLocalDialogIds = new ConcurrentHashMap<>(4);
        mDialogMsgService = DialogMsgServiceImpl.getService(mApplicationContext);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops DAO callbacks from reaching a destroyed presenter. The cancel call
        // ends any pending load, save or change chain bound with bindLifeEvent(TAG, "on_destroy").
        DaoObserver.unRegist(daoListener);
        RxLifeManager.getInstance().cancelSubscribe(TAG, "on_destroy");
    }

    /**
     * 对话列表观察者
     */
    private DaoListener daoListener = new DaoListener() {
        @Override
        public void onDataChanged(final int daoOperationType, final String tableName,
                                  final Object data) {
            // Filtering and any database lookup run on Schedulers.io(), off the notifying thread,
            // while matching messages reach the view on the main thread.
            Observable.create(new Observable.OnSubscribe<ChatMsg>() {
                @Override
                public void call(Subscriber<? super ChatMsg> subscriber) {
                    // Only dialog_msg changes are handled; for any other table the stream neither
                    // emits nor completes.
                    if ("dialog_msg".equals(tableName)) {
                        // A change may carry one record or a list. Each list element is dispatched
                        // on its own, and the whole change object is passed along only for the log
                        // line; an empty list dispatches nothing but still completes.
                        if(data instanceof List){
                            List _dataList = (List) data;
                            if(!ListUtil.isEmpty(_dataList)){
                                for (Object item : _dataList){
                                    dispatchDialogMsgChange(daoOperationType, data, item, subscriber);
                                }
                            }
                        }else {
                            dispatchDialogMsgChange(daoOperationType, data, data, subscriber);
                        }
                        subscriber.onCompleted();
                    }
                }
            })
                    .subscribeOn(Schedulers.io())
                    .compose(RxLifeManager.getInstance().<ChatMsg>bindLifeEvent(TAG, "on_destroy"))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ChatMsg>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            LogUtil.e(TAG, e);
                        }

                        @Override
                        public void onNext(ChatMsg msg) {
                            handleMsg(msg);
                        }

                        public void handleMsg(ChatMsg msg){
                            // The view may have been detached between emission and delivery, so it
                            // is checked again here on the main thread.
                            if (mIView == null) {
                                return;
                            }
                            mIView.onMsgUpdate(msg);
                        }
                    });

        }
    };

    /**
     * Runs on the io thread and emits a ChatMsg only when the changed record passes every filter:
     * an attached view, a DialogMsg with a message id, a current dialog id, a matching dialog,
     * operation type 1 or 5, and content type 5 or 6. Any failed check returns without emitting.
     */
    private void dispatchDialogMsgChange(final int daoOperationType, Object changeObj,
                                         Object data, Subscriber<? super ChatMsg> subscriber) {
        if (mIView == null) {
            return;
        }
        if (null == data) {
            return;
        }

        if (!(data instanceof DialogMsg)) {
            return;
        }
        LogUtil.d(TAG, String.format(Locale.getDefault(),
                "DialogMsg change:%d  daoOperationType:%d,data:%s", mIView.getDialogId(),
                daoOperationType, changeObj));

        DialogMsg dialogMsg = (DialogMsg) data;
        Long currentDialogId = mIView.getDialogId();
        if (dialogMsg.getMsgId() == null || currentDialogId == null) {
            LogUtil.w(TAG, "dialogMsg.getMsgId() == null or currentDialogId == null");
            return;
        }
        // A record with a null body is replaced by the stored row found by message id, so the
        // dialog id and content type below come from that database copy.
        if(dialogMsg.getMsg() == null){
            dialogMsg = mDialogMsgService.findMessageById(dialogMsg.getMsgId());
            LogUtil.w(TAG, "dialogMsg:"+ JsonUtil.toJSON(dialogMsg));
        }

        // Changes from other dialogs are dropped. equals compares the boxed Long values, so equal
        // ids held in different objects still match.
        if (!dialogMsg.getDialogId().equals(currentDialogId)) {
            LogUtil.w(TAG, String.format(Locale.getDefault(),
                    "browse don't care other chat, currentDialogId:%d  dialogMsg.getDialogId():%d",
                    currentDialogId, dialogMsg.getDialogId()));
            return;
        }

        int msgContentType = dialogMsg.getMsgContentType();
        // The view is checked again because a database lookup may have run since the first check.
        if (mIView == null) {
            return;
        }
        switch (daoOperationType) {
            case 1:
            case 5:
                switch (msgContentType) {
                    case 5:
                    case 6:
                        // ChatMsgCommandManager converts the database row into the view model that
                        // onMsgUpdate receives.
                        subscriber.onNext(
                                ChatMsgCommandManager.getInstance().convertToChatMsg(dialogMsg));
                        break;
                    default:
                        break;
                }
                break;

            default:
                break;
        }
    }

    /** Saves the shown item: photos here, videos through the view (see onItemClick). */
    public void savePhoto(ChatMsg msg) {
        onItemClick(msg);
    }

    /**
     * Types 27 and 5 go to the view as clicked media. Types 6 and 21 start an io-thread copy into
     * the album whose outcome reaches onSavePhotoSuccess or onSavePhotoFail, and any other type is
     * ignored. A null message is logged and dropped.
     */
    public void onItemClick(final ChatMsg msg) {
        if (mIView == null) {
            return;
        }
        if (null == msg) {
            LogUtil.e(TAG, "media browse item is null");
            return;
        }

        if (msg.getMsgType() == 27
                || msg.getMsgType() == 5) {
            mIView.onMediaItemClicked(msg);
        } else if (msg.getMsgType() == 6
                || msg.getMsgType() == 21) {
            final String msgId = msg.getMsgId();
            Boolean isSaving = savingMsgIds.get(msgId);
            // A save already running for this message id is not started twice, so repeat clicks on
            // the same photo are ignored until the first save reports back.
            if (isSaving != null && isSaving) {
                LogUtil.w(TAG, "onClick: had save photo");
                return;
            }
            // The flag is set on the calling thread before subscribing, so a second click that
            // arrives before the io work starts is already rejected.
            savingMsgIds.put(msgId, true);
            Observable.create(new Observable.OnSubscribe<Pair<ChatMsg, Boolean>>() {
                @Override
                public void call(Subscriber<? super Pair<ChatMsg, Boolean>> subscriber) {
                    savePhotoToAlbum(msg, subscriber);
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.io())
                    .compose(RxLifeManager.getInstance().<Pair<ChatMsg, Boolean>>bindLifeEvent(TAG, "on_destroy"))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Pair<ChatMsg, Boolean>>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            LogUtil.e(TAG, e);
                            // Clearing the flag on error lets the same photo be saved again.
                            savingMsgIds.put(msg.getMsgId(), false);
                        }

                        @Override
                        public void onNext(Pair<ChatMsg, Boolean> pair) {
                            handleSavedPhoto(pair);
                        }

                        public void handleSavedPhoto(Pair<ChatMsg, Boolean> savePhotoPair) {
                            if (savePhotoPair == null) {
                                return;
                            }
                            ChatMsg msg = savePhotoPair.first;
                            Boolean isSaved = savePhotoPair.second;
                            // The flag is cleared whether the copy succeeded or not.
                            savingMsgIds.put(msg.getMsgId(), false);
                            if (mIView != null) {
                                if (isSaved) {
                                    mIView.onSavePhotoSuccess(msg);
                                } else {
                                    mIView.onSavePhotoFail(msg);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * 保存图片到系统相册
     */
    private void savePhotoToAlbum(final ChatMsg msg,
                                  Subscriber<? super Pair<ChatMsg, Boolean>> subscriber) {
        // Every branch below assigns this pair before pair.second is read, and exactly one pair is
        // emitted per call.
        Pair<ChatMsg, Boolean> pair = null;
        // The target is the DCIM path plus IMG_ and the message id. For id abc it ends in
        // IMG_abc.jpg, which becomes IMG_abc.gif below when the source is a GIF.
        String newPath = ChatFileUtil.getDcimPath() + "IMG_" + msg.getMsgId() + ".jpg";
        File file = new File(newPath);
        String path = ChatPhotoPathUtil.getChatPhotoPath(msg);
        // Messages sent by the current account use the chat photo path directly, while received
        // ones resolve it through ChatImageUtil.resolveLocalPath first. In both cases an empty
        // path reports failure without touching the file system.
        if (MsgUtil.isSentByCurrentAccount(msg)) { // 发送
            if (TextUtils.isEmpty(path)) {
                pair = new Pair<>(msg, false);
            } else {
                if (ImageUtil.isGifImage(path)) {
                    newPath = newPath.replace("jpg", "gif");
                }
                file = new File(newPath);
                LogUtil.d(TAG, "savePhoto newPath: " + newPath);
                // An existing file at the target counts as already saved, so saving the same
                // message again does not copy it a second time.
                if (file.exists()) {
                    pair = new Pair<>(msg, true);
                    LogUtil.d(TAG, "photo file is exist in DCIM.");
                } else {
                    // The target file is created before FileUtil.copyFile writes into it, and the
                    // copy result becomes the reported outcome.
                    FileUtils.createOrExistsFile(newPath);
                    boolean copyFile = FileUtil.copyFile(path, newPath);
                    LogUtil.d(TAG, "savePhoto onClick: file is exist, copyFile:" + copyFile);
                    pair = new Pair<>(msg, copyFile);
                }
            }
        } else {
            String localPath = ChatImageUtil.resolveLocalPath(path);
            if (TextUtils.isEmpty(localPath)) {
                pair = new Pair<>(msg, false);
            } else {
                if (ImageUtil.isGifImage(localPath)) {
                    newPath = newPath.replace("jpg", "gif");
                }
                file = new File(newPath);
                LogUtil.d(TAG, "savePhoto newPath: " + newPath);
                if (file.exists()) {
                    pair = new Pair<>(msg, true);
                    LogUtil.d(TAG, "photo file is exist in DCIM.");
                } else {
                    FileUtils.createOrExistsFile(newPath);
                    boolean copyFile = FileUtil.copyFile(localPath, newPath);
                    LogUtil.d(TAG, "savePhoto onClick: file is exist, copyFile:" + copyFile);
                    pair = new Pair<>(msg, copyFile);
                }
            }
        }
        // Only a successful save sends the media scanner broadcast. At this point file holds the
        // final jpg or gif target.
        if (pair.second) {
            // 扫描相册，将图片显示在相册里
            mApplicationContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(file)));
        }
        subscriber.onNext(pair);
    }

    /**
     * 从本地数据库加载更多媒体消息
     */
    public void loadMoreMedia(final Integer searchId) {
        // Returns at once when there is no view, since the dialog id comes from it.
        if (mIView == null) {
            return;
        }

        // The dialog id is read on the calling thread before the io work starts, and the query
        // uses this captured value.
        final Long dialogId = mIView.getDialogId();
        Observable.create(new Observable.OnSubscribe<List<ChatMsg>>() {
            @Override
            public void call(Subscriber<? super List<ChatMsg>> sub) {
                boolean currentIsSingleChat = ChatManager.getInstance().
                        isCurrentSingleChat();
                LogUtil.d(TAG, "currentDialogId:" + String.valueOf(dialogId)
                        + "    currentIsSingleChat:" + currentIsSingleChat);

                // A dialog already found empty returns without emitting or completing, so no query
                // is made and the view gets no callback.
                Boolean isLocalEmpty = emptyLocalDialogIds.get(dialogId);
                if (isLocalEmpty != null && isLocalEmpty) {
                    LogUtil.w(TAG, "search id:" + String.valueOf(searchId)
                            + ",searchLocalDbData:local is empty,don't search again. ");
                    return;
                }

                IDialogMsgService dialogMsgService
                        = DialogMsgServiceImpl.getService(mApplicationContext);
                // searchId is unboxed here, so it must not be null. The second argument is 1 when
                // the current chat is single and 0 otherwise, and the fourth argument is fixed at
                // 10.
                List<DialogMsg> listMoreMedia = dialogMsgService.listDialogMsgs(
                        dialogId, currentIsSingleChat ? 1 : 0, searchId.intValue(),
                        Long.valueOf(10L), false);

                // An empty result marks the dialog as exhausted in emptyLocalDialogIds and
                // completes without onNext, so onMsgListLoaded is not called for it.
                if (ListUtil.isEmpty(listMoreMedia)) {
                    LogUtil.d(TAG, "search id:" + String.valueOf(searchId)
                            + ",searchLocalDbData:local is not exist other media msg. ");
                    emptyLocalDialogIds.put(dialogId, true);
                    sub.onCompleted();
                } else {
                    // Each row is converted to a ChatMsg in query order; 20 is only the initial
                    // capacity.
                    List<ChatMsg> chatMsgs = new ArrayList<>(20);
                    for (DialogMsg dialogMsg : listMoreMedia) {
                        chatMsgs.add(ChatMsgCommandManager.getInstance().convertToChatMsg(dialogMsg));
                    }
                    LogUtil.i(TAG, "searchLocalDbData: add more media msg size:" + chatMsgs.size());
                    sub.onNext(chatMsgs);
                    sub.onCompleted();
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .compose(RxLifeManager.getInstance().<List<ChatMsg>>bindLifeEvent(TAG, "on_destroy"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<ChatMsg>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG, e);
                    }

                    @Override
                    public void onNext(List<ChatMsg> chatMsgs) {
                        // Runs on the main thread, and the list is dropped if the view is gone.
                        if (mIView != null) {
                            mIView.onMsgListLoaded(chatMsgs);
                        }

                    }
                });

    }
}
