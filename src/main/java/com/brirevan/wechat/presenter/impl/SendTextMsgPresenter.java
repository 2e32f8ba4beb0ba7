/*
 * Sends chat messages of four kinds (text, emoji, photo and video) through the dialog message
 * service, turning each into a TextMessage with the per-type strategy from ChatStrategyManager.
 * Photos and videos first go through the upload presenters built in the constructor, which receive
 * this presenter as their view; its sendPhotoDirect and sendVideoDirect hooks then forward to the
 * private methods that send the IM message. Every send builds a SendCallback that reports the
 * outcome and elapsed time to ChatBehaviorReporter, shows a network-error toast on failure and,
 * for media, releases the local file record written just before sending. Long text is cut into
 * byte-limited chunks that share one timestamp tag. Most public entry points return early once the
 * view (mIView) is gone.
 */
package com.brirevan.wechat.presenter.impl;

import com.brirevan.wechat.common.util.MsgUtil;
import com.brirevan.wechat.common.ChatMsgType;
import com.brirevan.wechat.statistics.ChatBehaviorReporter;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.qiniu.pili.droid.shortvideo.PLMediaFile;
import com.brirevan.common.base.BasePresenter;
import com.brirevan.common.util.RxLifeManager;
import com.brirevan.common.util.StringUtils;
import com.brirevan.common.util.SystemDateUtil;
import com.brirevan.common.util.URegex;
import com.brirevan.log.LogUtil;
import com.brirevan.data.common.util.CloseUtils;
import com.brirevan.watch.util.JsonUtil;
import com.brirevan.watch.util.UuidUtil;
import com.brirevan.wechat.view.IChatPhotoUploadView;
import com.brirevan.wechat.contract.ISendMsgView;
import com.brirevan.wechat.view.IChatVideoUploadView;
import com.brirevan.wechat.statistics.MessageEventTracker;
import com.brirevan.wechat.R;
import com.brirevan.wechat.common.util.TextLengthUtil;
import com.brirevan.wechat.manager.ChatManager;
import com.brirevan.wechat.manager.chatmsgcommand.ChatMsgCommandManager;
import com.brirevan.wechat.manager.chatmsgcommand.ChatStrategyManager;
import com.brirevan.wechat.manager.chatmsgcommand.EmojiMsgCommand;
import com.brirevan.wechat.manager.chatmsgcommand.TextMsgCommand;
import com.brirevan.wechat.manager.videorecord.VideoRecordConstants;
import com.brirevan.wechat.model.entities.db.ChatLocalFileDesc;
import com.brirevan.wechat.model.entities.view.EmojiMessage;
import com.brirevan.wechat.model.entities.view.NetEmoji;
import com.brirevan.wechat.model.entities.view.PhotoMsg;
import com.brirevan.wechat.model.entities.view.TextMessage;
import com.brirevan.wechat.model.entities.view.VideoMsg;
import com.brirevan.wechat.model.imodel.IDialogMsgService;
import com.brirevan.wechat.model.impl.ChatFileDescServiceImpl;
import com.brirevan.wechat.model.impl.DialogMsgServiceImpl;
import com.brirevan.wechat.ui.activity.ChatActivity;
import com.brirevan.widget.phone.toast.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okio.BufferedSink;
import okio.Okio;

import rx.Completable;
import rx.CompletableEmitter;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 发送文本信息
 */
public class SendTextMsgPresenter extends BasePresenter<ISendMsgView> implements IChatVideoUploadView, IChatPhotoUploadView {

    private static final String TAG = "SendTextMsgPresenter";

    /**
     * Fetched once in the constructor and used by the Async, Direct and NewText sends; the resend
     * paths in sendPhoto and sendVideo call DialogMsgServiceImpl.getService again instead.
     */
    private final IDialogMsgService mDialogMsgService;

    /**
     * Collects the callbacks handed to sendChatMessageAsync, sendMessageAsync,
     * sendChatMessageDirect and sendNewTextMessage; the callbacks built for the resend paths in
     * sendPhoto and sendVideo are not added here. onDestroy empties it.
     */
    private List<IDialogMsgService.SendCallback> pendingCallbacks = new ArrayList<>();
    private ChatVideoUploadPresenter videoUploadPresenter;
    private ChatPhotoUploadPresenter photoUploadPresenter;
    /**
     * Stores a ChatLocalFileDesc for each media send before the IM message goes out, so that both
     * callback outcomes can pass the descriptor key to cleanupSendFile.
     */
    private final ChatFileDescServiceImpl chatLocalFileModel;

    public SendTextMsgPresenter(ISendMsgView iView) {
        super(iView);
        mDialogMsgService = DialogMsgServiceImpl.getService(mApplicationContext);
        // Both upload presenters get this object as their view, which is how finished uploads
        // reach sendVideoDirect and sendPhotoDirect below.
        videoUploadPresenter = new ChatVideoUploadPresenter(this);
        photoUploadPresenter = new ChatPhotoUploadPresenter(this);
        chatLocalFileModel = ChatFileDescServiceImpl.getInstance();
    }

    /**
     * Starts a new photo upload; the dialog id and the isDetailVisible flag are read from the view
     * when the call is made, not when the upload finishes.
     */
    public void uploadPhotoFile(String path, String previewPath) {
        if (mIView == null) {
            return;
        }
        photoUploadPresenter.uploadPhoto(path, mIView.getChatDialogId(), mIView.isDetailVisible(),
                previewPath);
    }

    /**
     * Resend entry for an existing PhotoMsg: if an upload token is present and the upload is
     * marked successful, only the IM message is sent again under the message's own msgId; in every
     * other case the thumbnail upload is requested again from the local photo path.
     */
    public void sendPhoto(PhotoMsg photoMsg, boolean noMainThread) {
        if (mIView == null) {
            return;
        }
        // photo already uploaded: only send the IM message
        if (photoMsg.getUploadToken() != null && photoMsg.isUploadPhotoSuccess()) {
            // The descriptor is keyed by the resource key taken from the photo source together
            // with the msgId, and it is written before the send so the callback can release it
            // whether the send succeeds or fails.
            ChatLocalFileDesc chatLocalFileDesc = MsgUtil.buildLocalFileDesc(
                    MsgUtil.getResourceKey(photoMsg.getSource()), photoMsg.getMsgId());
            chatLocalFileModel.insertFileDesc(chatLocalFileDesc);


            // Taken before the send; each callback subtracts it from the current time, so a start
            // of 1000 ms and a callback at 1450 ms reports 450 ms.
            long startTime = SystemDateUtil.getCurrentDate().getTime();
            String imAccountId = ChatManager.getInstance().getCurrentAccountId();
            IDialogMsgService.SendCallback photoCallback = createPhotoCallback(startTime, noMainThread, photoMsg,
                    chatLocalFileDesc.getKey(), imAccountId, photoMsg.getDialogId());

            TextMessage textMessage = ChatStrategyManager.getInstance()
                    .getStrategyByMsgType(ChatMsgType.MsgType.PHOTO)
                    .getTextMessage(photoMsg, mApplicationContext);
            // Unlike sendPhotoMessage, this passes the receiver's IM account and the existing
            // msgId explicitly, and the callback is not recorded in pendingCallbacks.
            DialogMsgServiceImpl.getService(mApplicationContext).sendTextMessageTo(photoMsg.getDialogId(), noMainThread,
                    photoMsg.getReceiverImAccountId(), photoMsg.getMsgId(), textMessage, photoCallback);
        } else {
            // The last argument is true only when the chat type equals 1.
            photoUploadPresenter.requestThumbnailUpload(photoMsg.getLocalPhotoPath(), photoMsg,
                    photoMsg.getDialogId(), photoMsg.getChatType() == 1);
        }
    }



    /**
     * 发送图片
     */
    private void sendPhotoMessage(PhotoMsg photoMsg) {
        // Reached through sendPhotoDirect after an upload finishes; it performs the first IM send
        // of a newly uploaded photo.
        if (mIView == null) {
            return;
        }
        if (photoMsg == null) {
            LogUtil.e(TAG, "photoMsg is null");
            return;
        }
        TextMessage textMessage = ChatStrategyManager.getInstance()
                .getStrategyByMsgType(ChatMsgType.MsgType.PHOTO)
                .getTextMessage(photoMsg, mApplicationContext);
        long startTime = SystemDateUtil.getCurrentDate().getTime();
        Long dialogId = photoMsg.getDialogId();
        // With no dialog id the method shows a toast and stops before any file descriptor is
        // stored, so nothing is left for a callback to clean up.
        if (dialogId == null) {
            LogUtil.e(TAG, "dialogid is null");
            ToastUtil.toastNormal(R.string.dialog_get_failure, 0);
            return;
        } else {
            // Here the flag comes from the message's chat type (true when it equals 1), while
            // sendPhoto receives the same flag from its caller.
            boolean noMainThread = photoMsg.getChatType() == 1;
            ChatLocalFileDesc chatLocalFileDesc = MsgUtil.buildLocalFileDesc(
                    MsgUtil.getResourceKey(photoMsg.getSource()), photoMsg.getMsgId());
            chatLocalFileModel.insertFileDesc(chatLocalFileDesc);

            String imAccountId = ChatManager.getInstance().getCurrentAccountId();
            IDialogMsgService.SendCallback photoCallback = createPhotoCallback(startTime, noMainThread, photoMsg,
                    chatLocalFileDesc.getKey(), imAccountId, photoMsg.getDialogId());

            // Recorded before the async send so that onDestroy can drop it together with the other
            // pending callbacks.
            pendingCallbacks.add(photoCallback);
            mDialogMsgService.sendChatMessageAsync(dialogId, photoMsg.getMsgId(),
                    noMainThread, textMessage, 1, photoCallback);
        }
    }



    /**
     * 发送视频
     */
    public void sendVideoFile(String videoPath, String framePath, long videoDuration, int sourceType) {
        // Hands a local video and its preview frame to the video upload presenter, using the
        // current dialog id and isDetailVisible flag from the view.
        if (mIView == null) {
            return;
        }
        videoUploadPresenter.startVideoUpload(videoPath, framePath, videoDuration, sourceType,
                mIView.getChatDialogId(), mIView.isDetailVisible());
    }

    /**
     * 录制的视频
     */
    public void sendRecordedVideo(final String videoPath) {
        // Saves the first frame of a recorded video as the preview, then reports the send and
        // forwards the video to sendVideoFile with source type 1.
        if (mIView == null) {
            return;
        }
        // A fresh UUID is used as the frame file name, so repeated recordings never overwrite each
        // other's preview.
        String previewPath = UuidUtil.getUUID();
        final File videoFile = new File(videoPath);
        final File frameDir = new File(VideoRecordConstants.CAPTURE_DIR);
        // Ensures the capture directory exists before the frame file is opened; the result is
        // ignored because mkdirs returns false when the directory already exists.
        frameDir.mkdirs();
        final File frameFile = new File(frameDir, previewPath);
        // saveVideoFrame subscribes on the io scheduler and nothing switches threads afterwards,
        // so the success action, including sendVideoFile, runs on that io thread.
        saveVideoFrame(videoFile, frameFile)
                .subscribe(new Action0() {
                    @Override
                    public void call() {
                        // The duration in milliseconds is read from the file by PLMediaFile; the
                        // same value goes to the album-video report and to the upload.
                        long videoDuration = new PLMediaFile(videoPath).getDurationMs();
                        MessageEventTracker.reportAlbumVideoSend(mApplicationContext, isSingleChat(), videoDuration);
                        sendVideoFile(videoPath, frameFile.getPath(), videoDuration, 1);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On error the failure is only logged; no upload is started and the view
                        // is not told.
                        LogUtil.w(TAG, throwable);
                    }
                });
    }

    /**
     * 保存视频预览图
     */
    private Completable saveVideoFrame(final File videoFile, final File frameFile) {
        // Builds a lazy Completable: nothing is decoded or written until it is subscribed, and the
        // work then runs on the io scheduler.
        return Completable.fromEmitter(new Action1<CompletableEmitter>() {
            @Override
            public void call(CompletableEmitter emitter) {
                // Takes the frame at time 0 and converts it to a Bitmap, which is then written to
                // frameFile as PNG.
                Bitmap frameBitmap = new PLMediaFile(videoFile.getPath()).getVideoFrameByTime(0L, true).toBitmap();
                BufferedSink sink = null;
                try {
                    sink = Okio.buffer(Okio.sink(new FileOutputStream(frameFile)));
                    frameBitmap.compress(Bitmap.CompressFormat.PNG, 90, sink.outputStream());
                    // The buffered sink is flushed before completion is signalled, so the file is
                    // fully written when the subscriber reads its path.
                    sink.flush();
                    emitter.onCompleted();
                } catch (IOException e) {
                    // Only IOException is routed to onError; the finally block closes the sink on
                    // both the success path and the error path.
                    emitter.onError(e);
                } finally {
                    CloseUtils.closeIO(sink);
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 发送视频msg
     */
    public void sendVideo(VideoMsg videoMsg, boolean noMainThread) {
        // Resend entry for an existing VideoMsg: when both the cover and the video are already
        // uploaded, only the IM message is sent again under its msgId; otherwise the upload
        // presenter retries whichever part is still missing.
        if (mIView == null) {
            return;
        }
        if (videoMsg.isCoverHadUpload() && videoMsg.isVideoHadUpload()) { // cover and video already uploaded: only send the IM message
            // The descriptor key is derived from the video's icon (its cover) rather than from the
            // video file itself.
            ChatLocalFileDesc chatLocalFileDesc = MsgUtil.buildLocalFileDesc(
                    MsgUtil.getResourceKey(videoMsg.getIcon()), videoMsg.getMsgId());

            boolean insertResult = chatLocalFileModel.insertFileDesc(chatLocalFileDesc);
            LogUtil.d(TAG, "insert " + insertResult + ",chatLocalFileDesc:" + chatLocalFileDesc);

            long startTime = SystemDateUtil.getCurrentDate().getTime();
            String imAccountId = ChatManager.getInstance().getCurrentAccountId();
            IDialogMsgService.SendCallback videoCallback = createVideoCallback(startTime, noMainThread, videoMsg,
                    chatLocalFileDesc.getKey(), imAccountId, videoMsg.getDialogId());

            TextMessage textMessage = ChatStrategyManager.getInstance()
                    .getStrategyByMsgType(ChatMsgType.MsgType.VIDEO)
                    .getTextMessage(videoMsg, mApplicationContext);
            // As with the photo resend, the receiver's IM account and the existing msgId are
            // passed explicitly, and the callback is not kept in pendingCallbacks.
            DialogMsgServiceImpl.getService(mApplicationContext).sendTextMessageTo(videoMsg.getDialogId(), noMainThread,
                    videoMsg.getReceiverImAccountId(), videoMsg.getMsgId(), textMessage, videoCallback);
        } else {
            videoUploadPresenter.retryUpload(videoMsg);
            LogUtil.d(TAG, "resend video msg, videoMsg.isVideoHadUpload()=" + videoMsg
                    .isVideoHadUpload() + "     videoMsg.isCoverHadUpload()=" + videoMsg
                    .isCoverHadUpload());
        }
    }


    /**
     * Delegates straight to the upload presenter without the view check that the other public
     * methods perform.
     */
    public void retryVideoUpload(VideoMsg videoMsg) {
        videoUploadPresenter.retryUpload(videoMsg);
    }

    /**
     * Reached through sendVideoDirect once the uploads finish; it sends the first IM message for
     * the video and does not check the view.
     */
    private void sendVideoMessage(VideoMsg videoTokenVo) {
        if (videoTokenVo == null) {
            LogUtil.e(TAG, "videoTokenVo is null");
            return;
        }
        TextMessage textMessage = ChatStrategyManager.getInstance()
                .getStrategyByMsgType(ChatMsgType.MsgType.VIDEO)
                .getTextMessage(videoTokenVo, mApplicationContext);
        long startTime = SystemDateUtil.getCurrentDate().getTime();
        Long dialogId = videoTokenVo.getDialogId();
        if (dialogId == null) {
            LogUtil.e(TAG, "dialogid is null");
            ToastUtil.toastNormal(R.string.dialog_get_failure, 0);
            return;
        } else {
            // True only when the chat type equals 1; the flag is passed both to the callback for
            // reporting and to the send.
            boolean appFlagRealTimeNet = videoTokenVo.getChatType() == 1;
            ChatLocalFileDesc chatLocalFileDesc = MsgUtil.buildLocalFileDesc(
                    MsgUtil.getResourceKey(videoTokenVo.getIcon()), videoTokenVo.getMsgId());

            boolean insertResult = chatLocalFileModel.insertFileDesc(chatLocalFileDesc);
            LogUtil.d(TAG, "insert " + insertResult + ",chatLocalFileDesc:" + chatLocalFileDesc);

            String imAccountId = ChatManager.getInstance().getCurrentAccountId();
            IDialogMsgService.SendCallback videoCallback = createVideoCallback(startTime, appFlagRealTimeNet, videoTokenVo,
                    chatLocalFileDesc.getKey(), imAccountId, videoTokenVo.getDialogId());

            pendingCallbacks.add(videoCallback);
            // The video length is reported before the message is sent, so it is recorded even when
            // the send later fails.
            ChatBehaviorReporter.reportShortVideoLength(videoTokenVo.getVideoLength(), mApplicationContext);
            // Video uses sendMessageAsync while photos use sendChatMessageAsync; both receive the
            // msgId, the flag and the constant 1.
            mDialogMsgService.sendMessageAsync(dialogId, videoTokenVo.getMsgId(), appFlagRealTimeNet,
                    textMessage, 1, videoCallback);
        }
    }

    /**
     * 发送表情
     */
    public void sendEmoji(NetEmoji netEmoji, final String parentId) {
        // Sends a network emoji to the dialog currently shown; parentId is stored in the
        // EmojiMessage, which is serialised to JSON and wrapped as the text payload.
        if (mIView == null) {
            return;
        }
        // Only emojis whose extend type equals 1 produce the extra short-video reply report.
        if (netEmoji.getExtendType() == 1) {
            ChatBehaviorReporter.reportShortVideoReplyEmoji(mApplicationContext);
        }
        EmojiMsgCommand strategyByType = (EmojiMsgCommand) ChatStrategyManager.getInstance()
                .getStrategyByMsgType(ChatMsgType.MsgType.EMOJI);
        EmojiMessage emojiMessage = strategyByType.buildEmojiMessage(netEmoji, parentId);
        TextMessage textMessage = strategyByType.createTextMessage(JsonUtil.toJSON(emojiMessage),
                mApplicationContext);
        long startTime = SystemDateUtil.getCurrentDate().getTime();
        // The dialog id is read from the view here rather than from a message object, and when it
        // is null nothing is sent.
        Long dialogId = mIView.getChatDialogId();
        if (dialogId == null) {
            LogUtil.e(TAG, "dialogid is null");
            ToastUtil.toastNormal(R.string.dialog_get_failure, 0);
            return;
        }
        boolean isSingleChat = mIView.isDetailVisible();
        String imAccountId = ChatManager.getInstance().getCurrentAccountId();
        IDialogMsgService.SendCallback emojiCallback = createEmojiCallback(startTime, isSingleChat, emojiMessage,
                imAccountId, dialogId);

        pendingCallbacks.add(emojiCallback);
        // No msgId is passed to this send; the id the callback receives comes from the service.
        mDialogMsgService.sendChatMessageDirect(dialogId, isSingleChat, textMessage, 1, emojiCallback);
    }

    /**
     * Returns false when the view is gone; otherwise it is the view's isDetailVisible flag.
     */
    @Override
    public boolean isSingleChat() {
        if (mIView == null) {
            return false;
        }
        return mIView.isDetailVisible();
    }

    /**
     * Logs the msgId when the callback is built. Both outcomes report type 5 with the elapsed time
     * and release the local file record under chatLocalFileKey; failure also shows the
     * network-error toast.
     */
    private IDialogMsgService.SendCallback createVideoCallback(long startTime, boolean appFlagRealTimeNet, VideoMsg videoMsg,
            String chatLocalFileKey, String imAccountId, Long dialogId) {
        LogUtil.d(TAG, "start send IM msg,msgId-" + videoMsg.getMsgId());
        return new IDialogMsgService.SendCallback() {
            @Override
            public void onSuccess(String msgId) {
                LogUtil.i(TAG, "video send Success  msgId:" + msgId);
                ChatBehaviorReporter.reportMessageSend(mApplicationContext, appFlagRealTimeNet, msgId, 5,
                        SystemDateUtil.getCurrentDate().getTime() - startTime,
                        "Success", imAccountId, dialogId);
                ChatBehaviorReporter.reportSend("4", videoMsg.toString(),
                        "success", mApplicationContext);

                ChatMsgCommandManager.getInstance().cleanupSendFile(msgId, chatLocalFileKey);
            }

            @Override
            public void onFailure(String msgId, String response) {
                LogUtil.i(TAG, msgId + " video send failure:" + response);
                showNetworkError();
                ChatBehaviorReporter.reportMessageSend(mApplicationContext, appFlagRealTimeNet, msgId, 5,
                        SystemDateUtil.getCurrentDate().getTime() - startTime, "Failure",
                        imAccountId, dialogId);
                ChatBehaviorReporter.reportSend("4", videoMsg.toString(),
                        "msgId=" + msgId + "  response=" + response, mApplicationContext);

                ChatMsgCommandManager.getInstance().cleanupSendFile(msgId, chatLocalFileKey);
            }
        };
    }

    /**
     * Same shape as the video callback, but reports type 6 and send category "5"; both outcomes
     * call cleanupSendFile with the photo's descriptor key.
     */
    private IDialogMsgService.SendCallback createPhotoCallback(long startTime, boolean appFlagRealTimeNet, PhotoMsg photoMsg,
            String chatLocalFileKey, String imAccountId, Long dialogId) {
        return new IDialogMsgService.SendCallback() {
            @Override
            public void onSuccess(String msgId) {
                LogUtil.i(TAG, "photo send Success  msgId:" + msgId);
                ChatBehaviorReporter.reportMessageSend(mApplicationContext, appFlagRealTimeNet, msgId, 6,
                        SystemDateUtil.getCurrentDate().getTime() - startTime,
                        "Success", imAccountId, dialogId);
                ChatBehaviorReporter.reportSend("5", photoMsg.toString(),
                        "success", mApplicationContext);

                ChatMsgCommandManager.getInstance().cleanupSendFile(msgId, chatLocalFileKey);
            }

            @Override
            public void onFailure(String msgId, String response) {
                LogUtil.i(TAG, msgId + "  photo send failure:" + response);
                showNetworkError();
                ChatBehaviorReporter.reportMessageSend(mApplicationContext, appFlagRealTimeNet, msgId, 6,
                        SystemDateUtil.getCurrentDate().getTime() - startTime, "Failure",
                        imAccountId, dialogId);
                ChatBehaviorReporter.reportSend("5", photoMsg.toString(),
                        "msgId=" + msgId + "  response=" + response, mApplicationContext);

                ChatMsgCommandManager.getInstance().cleanupSendFile(msgId, chatLocalFileKey);
            }
        };
    }

    /**
     * Emoji sends store no local file, so neither outcome calls cleanupSendFile; both outcomes
     * report type 3 and send category "1".
     */
    private IDialogMsgService.SendCallback createEmojiCallback(long startTime, boolean appFlagRealTimeInternet, EmojiMessage emojiMessage,
            String imAccountId, Long dialogId) {
        return new IDialogMsgService.SendCallback() {
            @Override
            public void onSuccess(String msgId) {
                LogUtil.i(TAG, "Emoji send Success  msgId:" + msgId);
                ChatBehaviorReporter.reportMessageSend(mApplicationContext, appFlagRealTimeInternet, msgId, 3,
                        SystemDateUtil.getCurrentDate().getTime() - startTime,
                        "Success", imAccountId, dialogId);
                ChatBehaviorReporter.reportSend("1", emojiMessage.toString(),
                        "success", mApplicationContext);
            }

            @Override
            public void onFailure(String msgId, String response) {
                LogUtil.i(TAG, msgId + "  Emoji send failure:" + response);
                ChatBehaviorReporter.reportSend("1", emojiMessage.toString(),
                        "msgId=" + msgId + "  response=" + response,
                        mApplicationContext);
                showNetworkError();
                ChatBehaviorReporter.reportMessageSend(mApplicationContext, appFlagRealTimeInternet, msgId, 3,
                        SystemDateUtil.getCurrentDate().getTime() - startTime, "Failure",
                        imAccountId, dialogId);
            }
        };
    }

    /**
     * Callbacks may run on any thread, so a single item is emitted on the io scheduler and the
     * toast is shown from the main-thread observer.
     */
    private void showNetworkError() {
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                subscriber.onNext(null);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Action1<Object>() {

                    @Override
                    public void call(Object o) {
                        ToastUtil.toastNormal(R.string.network_error_please_check,
                                0);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.e(throwable);
                    }
                });

    }

    /**
     * 发送文本消息
     */
    public void sendText() {
        // Reads the composed text from the view's detail title and sends it unsplit or in chunks,
        // depending on the maximum length that TextLengthUtil returns.
        if (mIView == null) {
            return;
        }
        String inputText = mIView.getDetailTitle();
        //去除字符串为空格的文本
        if (TextUtils.isEmpty(inputText.trim())) {
            ToastUtil.toastNormal(R.string.chat_text_blank_hint, 0);
            return;
        }
        //去除全部为空的文本
        if (TextUtils.isEmpty(inputText)) {
            ToastUtil.toastNormal(R.string.chat_text_null_hint, 0);
            return;
        }
        // The limit depends on isDetailVisible; only the exact value 280 skips the splitting loop.
        int maxTextLength = TextLengthUtil.getMaxTextLength(mApplicationContext, mIView.isDetailVisible());
        // One timestamp is taken per call and passed as the tag of every chunk of this input.
        final long currentTimeMillis = System.currentTimeMillis();
        LogUtil.d(TAG, "maxTextLength: " + maxTextLength);
        if (maxTextLength == 280) {
            //不对文本进行分段等处理，直接发送
            sendTextChunk(inputText, currentTimeMillis);
            return;
        }

        //根据输入的文本计算其字符数，大于70个汉字则按顺序分段发送
        LogUtil.d(TAG, currentTimeMillis + " ,Y 表发送文本消息开始");
        String textSub;
        while (true) {
            LogUtil.d(TAG, currentTimeMillis + " ,inputText：" + inputText + " ,字节长度为："
                    + inputText.getBytes().length);
            // Trace: if the measured length is 300, the first pass sends the prefix that
            // subMultiLangStr cuts at 140 and drops it from inputText; passes repeat until the
            // rest measures 140 or less, and that rest is sent after the loop.
            if (StringUtils.getStringByteLength(inputText) > 140) {
                //根据string字节长度截取前面string（1个汉字相当于2个字节）
                textSub = StringUtils.subMultiLangStr(inputText, 140);
                // An empty prefix would leave inputText unchanged after the substring, so the loop
                // would never end; the method stops instead.
                if (TextUtils.isEmpty(textSub)) {
                    LogUtil.d(TAG, "消息发送异常，长度为0");
                    return;
                }
                sendTextChunk(textSub, currentTimeMillis);
                //去除string前面的string，进行下一次循环
                inputText = inputText.substring(textSub.length());
                LogUtil.d(TAG, currentTimeMillis + " ,Looping---sendText:" + textSub + " ,textLength:"
                        + textSub.length() + " ,发送文本字节长度为：" + textSub.getBytes().length
                        + " ,inputText:" + inputText);
            } else {
                break;
            }
        }
        // Sends the final piece that fits the limit; for input already within 140 this is the only
        // send.
        sendTextChunk(inputText, currentTimeMillis);
        LogUtil.d(TAG, currentTimeMillis + " ,NotLooping---inputText:" + inputText + " ,textLength:" + inputText.length());
        LogUtil.d(TAG, currentTimeMillis + " ,Y 表发送文本结束");

    }

    /**
     * Parses a count from the input text, then sends that many messages named "test—" plus the
     * index on the io scheduler, each tagged with its own timestamp; a count of 0 or less sends
     * nothing but still shows both toasts.
     */
    public void sendTestMessages() {
        final int count = URegex.convertInt(mIView.getDetailTitle());
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                ToastUtil.toastNormal("start send msg:" + count, 2000);
                for (int i = 0; i < count; i++) {
                    sendTextChunk("test—" + i, System.currentTimeMillis());
                }
                subscriber.onCompleted();
            }
        }).compose(RxLifeManager.getInstance()
                .bindLifeEvent(ChatActivity.TAG, "on_destroy"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        ToastUtil.toastNormal("send test msg success!", 2000);
                        LogUtil.d(TAG, "send test msg success!");
                    }

                    // Errors and items are ignored; only completion is shown to the user.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {

                    }
                });
    }

    /**
     * Puts the chunk into the view's input and refreshes the view before reading the dialog id, so
     * when the id is null the input has already been changed even though nothing is sent.
     */
    private void sendTextChunk(String text, long tag) {
        mIView.setInputText(text, false);
        TextMessage textMessage = ((TextMsgCommand) ChatStrategyManager.getInstance()
                .getStrategyByMsgType(ChatMsgType.MsgType.TEXT))
                .createTextMessage(text, mApplicationContext);

        long startTime = SystemDateUtil.getCurrentDate().getTime();
        mIView.refreshDetail();
        Long dialogId = mIView.getChatDialogId();
        if (dialogId == null) {
            LogUtil.e(TAG, "dialogid is null");
            ToastUtil.toastNormal(R.string.dialog_get_failure, 0);
            return;
        }
        // The flag sent here comes from the view's isDetailVisible, not from a chat type.
        boolean noMainThread = mIView.isDetailVisible();
        String imAccountId = ChatManager.getInstance().getCurrentAccountId();
        IDialogMsgService.SendCallback textCallback = createTextCallback(startTime, noMainThread, text,
                imAccountId, dialogId);
        pendingCallbacks.add(textCallback);
        // The receiver comes from ChatManager, and the caller's tag is forwarded so that chunks
        // from one sendText call share it.
        mDialogMsgService.sendNewTextMessage(dialogId, noMainThread,
                ChatManager.getInstance().getReceiverId(),
                textMessage, textCallback, tag);
    }

    /**
     * Reports type 1 and send category "0" with the original chunk text; failure also shows the
     * network-error toast. Text sends keep no local file, so nothing is cleaned up.
     */
    private IDialogMsgService.SendCallback createTextCallback(long startTime, boolean appFlagRealTimeNet, String text,
            String imAccountId, Long dialogId) {
        return new IDialogMsgService.SendCallback() {
            @Override
            public void onSuccess(String msgId) {
                LogUtil.d(TAG, "发送成功=========== msgId:" + msgId);
                ChatBehaviorReporter.reportMessageSend(mApplicationContext, appFlagRealTimeNet, msgId, 1,
                        SystemDateUtil.getCurrentDate().getTime() - startTime,
                        "Success", imAccountId, dialogId);
                ChatBehaviorReporter.reportSend("0", text,
                        "success", mApplicationContext);
            }

            @Override
            public void onFailure(String msgId, String response) {
                LogUtil.d(TAG, "文本发送失败 msgid:" + msgId + "   response:" + response);
                ChatBehaviorReporter.reportSend("0", text,
                        "msgId=" + msgId + "  response=" + response,
                        mApplicationContext);
                ChatBehaviorReporter.reportMessageSend(mApplicationContext, appFlagRealTimeNet, msgId, 1,
                        SystemDateUtil.getCurrentDate().getTime() - startTime,
                        "Failure", imAccountId, dialogId);
                showNetworkError();
            }
        };
    }




    /**
     * Runs the base teardown first, then removes each pending callback from the list and destroys
     * the photo upload presenter.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        for (Iterator<IDialogMsgService.SendCallback> iterator = pendingCallbacks.iterator(); iterator.hasNext(); ) {
            IDialogMsgService.SendCallback sendCallback = iterator.next();
            iterator.remove();
        }
        photoUploadPresenter.onDestroy();
    }

    @Override
    public void sendVideoDirect(VideoMsg videoMsg) {
        sendVideoMessage(videoMsg);
    }

    @Override
    public void sendPhotoDirect(PhotoMsg photoMsg) {
        sendPhotoMessage(photoMsg);
    }

    @Override
    public void hidePhotoMsg() {

    }


    /** Stops the cover and video transfers of a video being sent; the message is left failed (state 3). */
    public void cancelVideoUpload(VideoMsg videoMsg) {
        videoUploadPresenter.cancelUpload(videoMsg);
    }
}
