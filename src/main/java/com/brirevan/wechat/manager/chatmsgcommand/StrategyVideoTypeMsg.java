/*
 * Handles chat messages of the video type. It turns stored DialogMsg records into VideoMsg view
 * objects by parsing their JSON content, and turns VideoMsg back into TextMessage payloads for
 * storage and sending. It also supplies list and notification texts, notification codes and item
 * holders for the chat list, and deletes local files when a message is withdrawn. Sharing runs as
 * an RxJava Single chain: copy an existing local video, or download it first and record the
 * download in the database, then register the copy with the media scanner and hand the resulting
 * Uri to the share service. Sending is passed on to SendTextMsgPresenter, and buildDialogMsg wraps
 * a video into a new outgoing DialogMsg record.
 */
package com.brirevan.wechat.manager.chatmsgcommand;

import com.brirevan.wechat.common.util.DialogAccountUtil;
import com.brirevan.wechat.common.util.MsgUtil;
import com.brirevan.wechat.statistics.MessageShareEvent;
import com.brirevan.wechat.statistics.MessageShareReporter;
import android.app.Activity;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.brirevan.common.base.listadapter.BaseViewHolder;
import com.brirevan.common.util.FileUtil;
import com.brirevan.common.util.SystemDateUtil;
import com.brirevan.component.api.icloud.ICloudApi;
import com.brirevan.component.api.icloud.callback.OnDownLoadListener;
import com.brirevan.component.api.share.IShareComponent;
import com.brirevan.component.api.share.IShareService;
import com.brirevan.component.api.wechat.IWeChatComponent;
import com.brirevan.component.core.ComponentNotFoundException;
import com.brirevan.component.core.Router;
import com.brirevan.data.common.util.FileUtils;
import com.brirevan.data.fresco.FrescoUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.watch.util.JsonUtil;
import com.brirevan.watch.util.UuidUtil;
import com.brirevan.wechat.R;
import com.brirevan.wechat.common.util.ChatAdapterUtil;
import com.brirevan.wechat.common.util.ShareFileUtil;
import com.brirevan.wechat.manager.ChatManager;
import com.brirevan.wechat.manager.chatmsgcommand.exception.FileInvalidException;
import com.brirevan.wechat.model.entities.db.ChatLocalFileDesc;
import com.brirevan.wechat.model.entities.db.DialogAccount;
import com.brirevan.wechat.model.entities.db.DialogMsg;
import com.brirevan.wechat.model.entities.net.CloudFileResource;
import com.brirevan.wechat.model.entities.net.VideoTokenVo;
import com.brirevan.wechat.model.entities.view.ChatMsg;
import com.brirevan.wechat.model.entities.view.TextMessage;
import com.brirevan.wechat.model.entities.view.VideoMessage;
import com.brirevan.wechat.model.entities.view.VideoMsg;
import com.brirevan.wechat.presenter.impl.SendTextMsgPresenter;
import com.brirevan.wechat.statistics.ChatBehaviorReporter;
import com.brirevan.wechat.ui.adapter.chatlist.viewholder.VideoChatItemHolder;
import com.brirevan.widget.phone.dialog.DialogUtil;
import com.brirevan.widget.phone.dialog.bean.LoadingDialogBean;
import com.brirevan.widget.phone.dialog.childrenDialog.LoadingDialog;
import com.brirevan.widget.phone.toast.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

import rx.Single;
import rx.SingleEmitter;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 视频消息处理策略
 */
@ChatMsgTypeValue(msgNewType = 5, msgType = 5)
public class StrategyVideoTypeMsg implements ChatMsgCommand {

    /**
     * Log tag shared by every logging call in this class.
     */
    private static final String TAG = "StrategyVideoTypeMsg";

    @Override
    public boolean isEnabledFor(@NonNull Context context) {
        // Video messages are enabled whatever the context.
        return true;
    }

    @Override
    public String getTypeName() {
        return "video";
    }

    @Override
    public int getMsgType() {
        // Same value as msgType in the ChatMsgTypeValue annotation; parseVideoMsg also stamps it
        // on each parsed message.
        return 5;
    }

    @Override
    public ChatMsg convertToChatMsg(DialogMsg dialogMsg) {
        return parseVideoMsg(dialogMsg);
    }

    /**
     * Builds the view object in three stages: the command manager fills the common fields, the
     * TextMessage wrapper is parsed from the record, and video fields are read from the JSON in
     * msgNewContent. It returns null if either of the first two stages fails. If the inner JSON
     * does not parse, the message is still returned, with only the common fields and type 5.
     */
    public VideoMsg parseVideoMsg(DialogMsg dialogMsg) {
        VideoMsg videoMsg = ChatMsgCommandManager.getInstance().fillChatMsg(new VideoMsg(), dialogMsg);
        if (videoMsg == null) {
            return null;
        }
        TextMessage textMessage = MsgUtil.parseTextMessage(dialogMsg);
        if (textMessage == null) {
            return null;
        }
        videoMsg.setMsgType(5);
        // The inner JSON is decoded into a throwaway VideoMsg that only carries fields. They are
        // copied across one by one so the common fields filled above are not overwritten.
        VideoMsg videoHelper = JsonUtil.fromJSON(textMessage.getMsgNewContent(),VideoMsg.class);
        if (videoHelper != null) {
            videoMsg.setType(videoHelper.getType());
            videoMsg.setWangSuUrl(videoHelper.getWangSuUrl());
            videoMsg.setZone(videoHelper.getZone());
            videoMsg.setSource(videoHelper.getSource());
            videoMsg.setIcon(videoHelper.getIcon());
            videoMsg.setTransfer(videoHelper.getTransfer());
            videoMsg.setCustomParamMap(videoHelper.getCustomParamMap());
            videoMsg.setUploadVideoToken(videoHelper.getUploadVideoToken());
            videoMsg.setUploadCoverToken(videoHelper.getUploadCoverToken());
            videoMsg.setVideoHadDownload(videoHelper.isVideoHadDownload());
            videoMsg.setVideoLength(videoHelper.getVideoLength());
            // Local file paths and upload flags are taken only for messages sent by the current
            // account. Received messages keep their defaults, and deleteLocalFiles and
            // prepareLocalShareFile work out their paths from the source URL instead.
            if (MsgUtil.isSentByCurrentAccount(videoMsg)) {
                videoMsg.setLocalVideoPath(videoHelper.getLocalVideoPath());
                videoMsg.setLocalCoverPath(videoHelper.getLocalCoverPath());
                videoMsg.setVideoHadUpload(videoHelper.isVideoHadUpload());
                videoMsg.setCoverHadUpload(videoHelper.isCoverHadUpload());
            }
            videoMsg.setVideoType(videoHelper.getVideoType());
        }
        return videoMsg;
    }

    @Override
    public TextMessage createTextMessage(String content, Context context) {
        // Video messages are not built from typed text, so no TextMessage is produced here.
        return null;
    }

    @Override
    public void onMsgRead(ChatMsg msg, Context context) {
        // Casts to VideoMsg before delegating, so a message of another type passed here throws
        // ClassCastException.
        onMsgCreated((VideoMsg) msg, context);
    }

    public void onMsgCreated(VideoMsg msg, Context context) {

    }

    @Override
    public TextMessage getTextMessage(ChatMsg msg, Context context) {
        return toTextMessage((VideoMsg) msg, context);
    }

    /**
     * Payload used for sending. msgNewContent holds only the fields chosen by
     * convertToVideoMessage, so local paths, upload tokens and upload or download flags are not
     * included. Content and text hold the current account's name followed by the unsupported-video
     * string.
     */
    public TextMessage toTextMessage(VideoMsg videoMsg, Context context) {
        TextMessage heartRateTextMessage = new TextMessage();
        heartRateTextMessage.setMsgNewType(5);
        heartRateTextMessage.setMsgNewContent(JsonUtil.toJSON(convertToVideoMessage(videoMsg)));
        heartRateTextMessage.setTextMsgType(2);
        String dialogAccountName = MsgUtil.getDialogAccountName(ChatManager.getInstance().getCurrentImAccountId(), context);
        heartRateTextMessage.setContent(dialogAccountName + context.getString(R.string.chat_not_support_video));
        heartRateTextMessage.setText(dialogAccountName + context.getString(R.string.chat_not_support_video));
        return heartRateTextMessage;
    }

    @Override
    public TextMessage getTextPreview(ChatMsg msg, Context context) {
        return buildUnsupportedVideoMsg((VideoMsg) msg, context);
    }

    /**
     * Unlike toTextMessage, this passes the whole VideoMsg to JSON, so local paths and the upload
     * and download flags can round-trip through parseVideoMsg. buildDialogMsg and
     * downloadVideoFile store this form in the database.
     */
    public TextMessage buildUnsupportedVideoMsg(VideoMsg videoMsg, Context context) {
        TextMessage heartRateTextMessage = new TextMessage();
        heartRateTextMessage.setMsgNewType(5);
        heartRateTextMessage.setMsgNewContent(JsonUtil.toJSON(videoMsg));
        heartRateTextMessage.setTextMsgType(2);
        String dialogAccountName = MsgUtil.getDialogAccountName(ChatManager.getInstance().getCurrentImAccountId(), context);
        heartRateTextMessage.setContent(dialogAccountName + context.getString(R.string.chat_not_support_video));
        heartRateTextMessage.setText(dialogAccountName + context.getString(R.string.chat_not_support_video));
        return heartRateTextMessage;
    }

    /**
     * Copies only the cloud resource and display fields. Upload tokens, local paths and the upload
     * and download flags are left out. getRequest also uses this as the request object.
     */
    public VideoMessage convertToVideoMessage(VideoMsg videoMsg) {
        VideoMessage videoMessage = new VideoMessage();
        videoMessage.setType(videoMsg.getType());
        videoMessage.setWangSuUrl(videoMsg.getWangSuUrl());
        videoMessage.setZone(videoMsg.getZone());
        videoMessage.setSource(videoMsg.getSource());
        videoMessage.setIcon(videoMsg.getIcon());
        videoMessage.setTransfer(videoMsg.getTransfer());
        videoMessage.setCustomParamMap(videoMsg.getCustomParamMap());
        videoMessage.setVideoLength(videoMsg.getVideoLength());
        videoMessage.setVideoType(videoMsg.getVideoType());
        return videoMessage;
    }

    /**
     * 上报视频事件
     */
    @Override
    public void onMsgClicked(ChatMsg msg, Context context) {
        reportVideoMsgEvent((VideoMsg) msg, context);
    }

    @Override
    public Object getRequest(ChatMsg msg) {
        return convertToVideoMessage((VideoMsg) msg);
    }

    /**
     * 上报视频事件
     */
    public void reportVideoMsgEvent(VideoMsg videoMsg, Context context) {
        // Reports a send behaviour event with category "4" and the message's string form, always
        // marked "success".
        ChatBehaviorReporter.reportSend("4", videoMsg.toString(), "success", context);
    }

    @Override
    public String getTooltip(Context context, ChatMsg msg,
                                    DialogAccount dialogAccount, boolean isHaveGroup) {
        return getLastMsgText(context, (VideoMsg) msg, dialogAccount, isHaveGroup);
    }

    /**
     * When the current account is in the group or sent the message, only the video label is
     * returned. Otherwise the sender's display name is prefixed, giving displayName + ":" + label.
     * Example: isHaveGroup false and a received message gives the name-prefixed form.
     */
    public String getLastMsgText(Context context, VideoMsg videoMsg, DialogAccount dialogAccount, boolean isHaveGroup) {
        boolean isSendByCurrentAccount = MsgUtil.isSentByCurrentAccount(videoMsg);
        boolean isGroupHasMe = isHaveGroup || isSendByCurrentAccount;
        String displayName = DialogAccountUtil.getAccountDisplayName(context, dialogAccount, isHaveGroup);
        String videoStr = context.getString(R.string.chat_home_dialog_last_msg_video_chat);
        if (isGroupHasMe) {
            return videoStr;
        } else {
            return displayName + ":" + videoStr;
        }
    }

    @Override
    public String getMultipleTooltip(Context context, ChatMsg msg,
                                      DialogAccount dialogAccount, int msgCount, boolean isHaveGroup) {
        return getNotifyMsgText(context, (VideoMsg) msg, dialogAccount, msgCount, isHaveGroup);
    }

    public String getNotifyMsgText(Context context, VideoMsg videoMsg, DialogAccount dialogAccount, int msgCount, boolean isHaveGroup) {
        String displayName = DialogAccountUtil.getAccountDisplayName(context, dialogAccount, isHaveGroup);
        // The template's first argument is the message count and its second is the display name;
        // for msgCount 3 the value 3 fills the first placeholder.
        return String.format(context.getString(R.string.chat_notify_msg_video_chat), msgCount, displayName);
    }

    @Override
    public void sendMessage(ChatMsg msg, Context context, boolean isResend, SendTextMsgPresenter mSendTextMsgPresenter) {
        sendVideoMsg((VideoMsg) msg, context, isResend, mSendTextMsgPresenter);
    }

    /**
     * 发送视频
     */
    public void sendVideoMsg(VideoMsg videoMsg, Context context, boolean isResend, SendTextMsgPresenter mSendTextMsgPresenter) {
        // Without a presenter the send is dropped with only a warning, and the message status is
        // not changed here.
        if (mSendTextMsgPresenter == null) {
            LogUtil.w(TAG, "sendTextMsgPresenter==null");
            return;
        }
        mSendTextMsgPresenter.sendVideo(videoMsg, isResend);
    }

    @Override
    public boolean isMsgChanged(ChatMsg msgSrc, ChatMsg msgCn) {
        return isVideoChanged((VideoMsg) msgSrc, (VideoMsg) msgCn);
    }

    /**
     * A change is reported when both messages have a source and their download URLs differ, or
     * when the downloaded flag differs. If either source is null the URL comparison is skipped.
     * Example: old source null, new source set, same flag gives false.
     */
    public boolean isVideoChanged(VideoMsg videoMsgSrc, VideoMsg videoMsgCn) {
        if (videoMsgSrc.getSource() == null || videoMsgCn.getSource() == null) {

        }else if (!videoMsgSrc.getSource().getDownloadUrl().equals(videoMsgCn.getSource().getDownloadUrl())) {
            return true;
        }
        if (videoMsgSrc.isVideoHadDownload() != videoMsgCn.isVideoHadDownload()) {
            return true;
        }else {
            return false;
        }
    }

    @Override
    public int getSentNotificationCode(ChatMsg item) {
        return 10007;
    }

    @Override
    public int getReceivedNotificationCode(ChatMsg item) {
        return 10008;
    }

    @Override
    public int[] getNotificationCodes() {
        // Lists the sent and received codes returned above; createHolder receives one of them as
        // viewType.
        return new int[]{10007, 10008};
    }

    @Override
    public VideoChatItemHolder createHolder(ViewGroup parent, int viewType) {
        VideoChatItemHolder videoChatItemHolder;
        // Every viewType except the sent code 10007 gets the left-hand layout with sender info
        // shown. Only sent messages use the right-hand layout, which shows the watch-read
        // indicator and hides sender info.
        if (viewType != 10007) {
            videoChatItemHolder = new VideoChatItemHolder(parent,R.layout.item_chat_msg_item_video_left);
            videoChatItemHolder.setWatchReadVisible(false);
            videoChatItemHolder.setHideSenderInfo(false);
        }else {
            videoChatItemHolder = new VideoChatItemHolder(parent,R.layout.item_chat_msg_item_video_right);
            videoChatItemHolder.setWatchReadVisible(true);
            videoChatItemHolder.setHideSenderInfo(true);
        }
        return videoChatItemHolder;
    }

    @Override
    public void setContentVisible(BaseViewHolder baseViewHolder, boolean isVisible) {
        // GONE rather than INVISIBLE, so hidden content takes no layout space. A holder without
        // the content view is left unchanged.
        int visible = isVisible ? View.VISIBLE : View.GONE;
        View contentView = baseViewHolder.getView(R.id.chat_msg_item_content);
        if (null != contentView) {
            contentView.setVisibility(visible);
        }
    }

    /**
     * 转发
     */
    @Override
    public void openInActivity(Activity context, ChatMsg item) {
        shareVideo(context, (VideoMsg) item);
    }

    @Override
    public ChatLocalFileDesc getLocalFileDesc(ChatMsg msg) {
        return saveLocalFileDesc((VideoMsg) msg);
    }

    /**
     * 保存本地文件描述对象
     */
    public ChatLocalFileDesc saveLocalFileDesc(VideoMsg videoMsg) {
        // The description is keyed on the cover (icon) resource key, not the video, and tied to
        // the message id. The insert result is only logged, and the description is returned either
        // way.
        String filePath = MsgUtil.getResourceKey(videoMsg.getIcon());
        ChatLocalFileDesc chatLocalFileDesc = MsgUtil.buildLocalFileDesc(filePath, videoMsg.getMsgId());
        boolean isInsertOk = com.brirevan.wechat.model.impl.ChatFileDescServiceImpl.getInstance().insertFileDesc(chatLocalFileDesc);
        LogUtil.d(TAG, "insert " + isInsertOk + ",chatLocalFileDesc:" + chatLocalFileDesc);
        return chatLocalFileDesc;
    }

    @Override
    public void onWithdrawn(ChatMsg msg) {
        deleteLocalFiles((VideoMsg) msg);
    }

    /**
     * 删除本地文件
     * @param videoMsg 视频消息对象
     */
    public void deleteLocalFiles(VideoMsg videoMsg) {
        // The sender's copy of the video is at the recorded local path, while a receiver's copy is
        // found from the source URL through ChatAdapterUtil. For covers, the sender deletes the
        // local cover file and evicts it from the image cache. The receiver has no local cover
        // file, so only the cached remote icon is evicted.
        String sourceUrl = MsgUtil.getResourceUrl(videoMsg.getSource());
        boolean isSentByCurrentAccount = MsgUtil.isSentByCurrentAccount(videoMsg);
        String localVideoPath = isSentByCurrentAccount ?
                videoMsg.getLocalVideoPath() :
                ChatAdapterUtil.getLocalFilePath(sourceUrl, false);
        boolean videoDeleteResult = FileUtils.deleteFile(localVideoPath);
        if (isSentByCurrentAccount) {
            String captureFilePath = videoMsg.getLocalCoverPath();
            boolean captureDeleteResult = FileUtils.deleteFile(captureFilePath);
            FrescoUtil.evictFromCache(captureFilePath);
            LogUtil.d(TAG, captureFilePath + "   delete capture file is success:" + captureDeleteResult);
        } else {
            FrescoUtil.evictFromCache(MsgUtil.getResourceUrl(videoMsg.getIcon()));
        }
        LogUtil.d(TAG, localVideoPath + " delete video file is success:" + videoDeleteResult);
    }

    public void shareVideo(Activity activity, VideoMsg videoMsg) {
        Router.reRegisterComponent(IShareComponent.class, IWeChatComponent.class, activity);
        IShareService shareService;
        try {
            shareService = Router.getService(IShareService.class);
        } catch (ComponentNotFoundException e) {
            LogUtil.e(e);
            return;
        }
        LoadingDialogBean loading = new LoadingDialogBean("");
        LoadingDialog dialog = DialogUtil.makeLoadingDialog(activity, loading, false);
        // Sent videos and videos already downloaded are copied from local storage. Any other video
        // is downloaded first.
        shareService.shareFileUriByIntent(activity, (MsgUtil.isSentByCurrentAccount(videoMsg) || videoMsg.isVideoHadDownload() ?
                prepareLocalShareFile(videoMsg) :
                downloadVideoFile(activity, videoMsg))
                .flatMap(new Func1<File, Single<Uri>>() {
                    @Override
                    public Single<Uri> call(File file) {
                        // The media scan turns the copied file's path into a content Uri that the
                        // share target can open.
                        return scanMediaFile(activity, file.getPath());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        DialogUtil.showDialog(dialog);
                    }
                })
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        DialogUtil.dismissDialog(dialog);
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.w(TAG, "share error: ", throwable);
                        // A FileInvalidException, meaning a missing file or an expired or absent
                        // source, shows a specific toast. The generic share-failure toast then
                        // follows for every error.
                        if (throwable instanceof FileInvalidException) {
                            ToastUtil.toastNormal(R.string.chat_vidoe_source_past_due, Toast.LENGTH_SHORT);
                        }
                        ToastUtil.toastNormal(R.string.chat_share_failure, Toast.LENGTH_SHORT);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread()),
                "video/*")
                .subscribe(new Action1<SHARE_MEDIA>() {
                    @Override
                    public void call(SHARE_MEDIA result) {
                        onShareResult(result);
                    }

                    public void onShareResult(SHARE_MEDIA result) {
                        // A null result is treated as the user cancelling. Only a non-null result
                        // is reported, with this type's msgType and the target's name.
                        if (result != null) {
                            MessageShareReporter.reportMessageShare(
                                    activity,
                                    new MessageShareEvent(getMsgType(), result.toString())
                            );
                            LogUtil.i(TAG, "share success: " + result);
                        } else {
                            LogUtil.i(TAG, "share cancel");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors were already shown to the user in doOnError, so here they are
                        // only logged.
                        LogUtil.w(TAG, throwable);
                    }
                });
        Router.unRegisterComponent(IShareComponent.class);
    }

    /**
     * Copies the video into a newly created .mp4 share file on the io scheduler, so the share
     * target never gets the original file. The source is the sender's local path, or otherwise the
     * cache path derived from the source URL. A missing file fails with FileInvalidException,
     * which leads to the expired-source toast.
     */
    private Single<File> prepareLocalShareFile(final VideoMsg videoMsg) {
        return Single
                .fromEmitter(new Action1<SingleEmitter<File>>() {
                    @Override
                    public void call(SingleEmitter<File> singleEmitter) {
                        String filePath;
                        File file;
                        if (MsgUtil.isSentByCurrentAccount(videoMsg)) {
                            filePath = videoMsg.getLocalVideoPath();
                            file = new File(filePath);
                        } else {
                            filePath = ChatAdapterUtil.getLocalFilePath(MsgUtil.getResourceUrl(videoMsg.getSource()), false);
                            file = new File(filePath);
                        }
                        if (!file.exists()) {
                            singleEmitter.onError(new FileInvalidException("video file is deleted"));
                            return;
                        }
                        File shareFile;
                        try {
                            // If the share file cannot be created, the IOException is passed on as
                            // the error, which shows only the generic failure toast.
                            shareFile = ShareFileUtil.createShareFile(".mp4");
                        } catch (IOException e) {
                            LogUtil.w(TAG, "can not create share file: ", e);
                            singleEmitter.onError(e);
                            return;
                        }
                        FileUtil.copyFile(file, shareFile);
                        singleEmitter.onSuccess(shareFile);
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Fails early with FileInvalidException when there is no source or its URL deadline has
     * passed. Otherwise it downloads to the cache path for the URL, records the download on the
     * stored message, then chains prepareLocalShareFile to make the share copy.
     */
    private Single<File> downloadVideoFile(final Context context, final VideoMsg videoMsg) {
        return Single
                .fromEmitter(new Action1<SingleEmitter<File>>() {
                    @Override
                    public void call(final SingleEmitter<File> singleEmitter) {
                        CloudFileResource source = videoMsg.getSource();
                        if (source == null) {
                            singleEmitter.onError(new FileInvalidException("video source == null"));
                            return;
                        }
                        long currentTime = SystemDateUtil.getCurrentDate().getTime();
                        // Both values are in milliseconds. Example: deadline 1000 and now 1001
                        // count as past due, while now equal to 1000 still downloads.
                        if (currentTime > source.getUrlDeadline()) {
                            singleEmitter.onError(new FileInvalidException("source is past due"));
                            return;
                        }

                        String sourceUrl = MsgUtil.getResourceUrl(videoMsg.getSource());
                        String filePath = ChatAdapterUtil.getLocalFilePath(MsgUtil.getResourceUrl(videoMsg.getSource()), false);
                        final File file;
                        // If ChatAdapterUtil gives no local path for the URL, the file goes to the
                        // cache path built from the URL.
                        if (!TextUtils.isEmpty(filePath)) {
                            file = new File(filePath);
                        } else {
                            file = new File(ChatAdapterUtil.getCachePathByUrl(sourceUrl));
                        }
                        OnDownLoadListener listener = new OnDownLoadListener() {
                            @Override
                            public void onProgress(long cur, long total) {
                            }

                            @Override
                            public void onFinish(byte[] bdata) {
                                // The bytes passed to onFinish are ignored. The emitted value is
                                // the target file, which the download writes under fileDir with
                                // fileName.
                                singleEmitter.onSuccess(file);
                            }

                            @Override
                            public void onError(int err, String msg) {
                                // Download errors become an IOException carrying the message, so
                                // they show only the generic failure toast.
                                singleEmitter.onError(new IOException(msg));
                            }
                        };
                        // Split into directory and name because downLoadForFile takes them as
                        // separate arguments.
                        String fileDir = file.getParent();
                        String fileName = file.getName();
                        ICloudApi.downLoadForFile(context, sourceUrl, fileDir, fileName, listener);
                    }
                })
                .doOnSuccess(new Action1<File>() {
                    @Override
                    public void call(File file) {
                        // Marks the message as downloaded and rewrites its stored record in the
                        // full JSON form. This makes the flag persist, so a later share takes the
                        // local branch in shareVideo and parseVideoMsg restores the flag.
                        com.brirevan.wechat.model.imodel.IDialogMsgService dialogMsgService = com.brirevan.wechat.model.impl.DialogMsgServiceImpl.getService(context);
                        DialogMsg dialogMsg = dialogMsgService.findMessageById(videoMsg.getMsgId());
                        videoMsg.setVideoHadDownload(true);
                        // UTF-8, the same encoding buildDialogMsg uses for the stored payload.
                        dialogMsg.setMsg(JsonUtil.toJSON(
                                buildUnsupportedVideoMsg(videoMsg, context)
                        ).getBytes(Charset.forName("utf-8")));
                        dialogMsgService.updateDialogMsg(dialogMsg);
                    }
                })
                .flatMap(new Func1<File, Single<? extends File>>() {
                    @Override
                    public Single<? extends File> call(File file) {
                        // The downloaded file is not passed on directly. prepareLocalShareFile
                        // works out the path again from the source URL and copies that file.
                        return prepareLocalShareFile(videoMsg);
                    }
                });
    }

    /**
     * Emits the content Uri the media scanner assigns to the path. A null Uri means the scan did
     * not register the file and becomes an error, ending the share chain in doOnError.
     */
    private Single<Uri> scanMediaFile(final Context context, final String path) {
        return Single
                .fromEmitter(new Action1<SingleEmitter<Uri>>() {
                    @Override
                    public void call(SingleEmitter<Uri> singleEmitter) {
                        MediaScannerConnection.scanFile(context, new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String s, Uri uri) {
                                if (uri == null) {
                                    singleEmitter.onError(new NullPointerException("uri == null"));
                                    return;
                                }
                                singleEmitter.onSuccess(uri);
                            }
                        });
                    }
                });
    }

    /**
     * 设置云存token
     */
    public VideoMsg applyUploadToken(VideoMsg videoMsg, VideoTokenVo videoTokenVo) {
        // Type, URL and zone are always replaced. The video token, source and transfer change only
        // while the video is not uploaded, and the cover token and icon only while the cover is
        // not uploaded, so resources already uploaded keep their values. Custom params are always
        // replaced.
        videoMsg.setType(videoTokenVo.getType());
        videoMsg.setWangSuUrl(videoTokenVo.getWangSuUrl());
        videoMsg.setZone(videoTokenVo.getZone());
        if (!videoMsg.isVideoHadUpload()) { // 更新未上传成功视频的云存资源信息
            videoMsg.setUploadVideoToken(videoTokenVo.getUploadToken());
            videoMsg.setSource(videoTokenVo.getSource());
            videoMsg.setTransfer(videoTokenVo.getTransfer());
        }
        if (!videoMsg.isCoverHadUpload()) {
            videoMsg.setUploadCoverToken(videoTokenVo.getIconUploadToken());
            videoMsg.setIcon(videoTokenVo.getIcon());
        }
        videoMsg.setCustomParamMap(videoTokenVo.getCustomParamMap());
        return videoMsg;
    }

    /**
     * 构建视频消息实体
     */
    public DialogMsg buildDialogMsg(Context aContext, VideoMsg videoMsg, Long dialogId,boolean isGroup) {
        // A null or 0 dialogId gives null with an error log, so callers must check the result.
        if (dialogId == null || dialogId.equals(0L)) {
            LogUtil.e(TAG, "dialogId is null. dialogId-" + dialogId);
            return null;
        }
        // The stored payload uses the full JSON form, so parseVideoMsg can later restore the local
        // paths and upload flags.
        TextMessage textMessage = buildUnsupportedVideoMsg(videoMsg,aContext);
        // Each call gets a new random message id, so calling twice for the same video creates two
        // separate records.
        String msgId = UuidUtil.getUUID();
        DialogMsg dialogMsg = new DialogMsg();
        Long currentImAccountId = ChatManager.getInstance().getImAccountId();
        // The current IM account is set as both the sender and the owning account of the new
        // record.
        dialogMsg.setImAccountId(currentImAccountId);
        dialogMsg.setBelongToImAccountId(currentImAccountId);
        dialogMsg.setDialogId(dialogId);
        dialogMsg.setMsg(JsonUtil.toJSON(textMessage).getBytes(Charset.forName("utf-8")));
        dialogMsg.setMsgId(msgId);
        dialogMsg.setMsgStatus(1);
        dialogMsg.setChatType(isGroup ? 1 : 0);
        dialogMsg.setMsgType(1);
        // Content type 5 matches this command's message type, so the stored record parses back
        // through parseVideoMsg.
        dialogMsg.setMsgContentType(5);
        // Create time comes from SystemDateUtil's clock and insert time from the device clock, so
        // the two can differ.
        dialogMsg.setCreateTime(SystemDateUtil.getCurrentDate().getTime());
        dialogMsg.setInsertTime(System.currentTimeMillis());
        return dialogMsg;
    }
}
