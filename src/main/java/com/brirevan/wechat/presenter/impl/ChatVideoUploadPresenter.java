/*
 * Sends a recorded chat video: it stores a dialog message for the video, asks the server for
 * upload tokens, starts the video and cover uploads through ICloudApi, and once both outcomes are
 * known writes the result back into the stored message and tells the view. Progress is tracked in
 * uploadStatusMap, keyed by message id, with one status for the video and one for the cover. Each
 * upload callback updates it and calls finishUploadIfReady, which acts only when neither status is
 * still pending. cancelUpload and retryUpload work on the same map and on the upload ids kept for
 * each message, and a retry skips any file already marked uploaded.
 */
package com.brirevan.wechat.presenter.impl;

import com.brirevan.wechat.common.util.MsgUtil;
import com.brirevan.wechat.common.ChatMsgType;
import androidx.annotation.NonNull;

import com.brirevan.common.base.BasePresenter;
import com.brirevan.common.http.HttpBusinessException;
import com.brirevan.common.http.HttpSubscriber;
import com.brirevan.common.util.RxLifeManager;
import com.brirevan.component.api.icloud.ICloudApi;
import com.brirevan.component.api.icloud.callback.OnUpLoadListener;
import com.brirevan.http.bean.CodeWapper;
import com.brirevan.log.LogUtil;
import com.brirevan.watch.util.JsonUtil;
import com.brirevan.wechat.common.util.ChatFileUtil;
import com.brirevan.wechat.manager.ChatManager;
import com.brirevan.wechat.manager.chatmsgcommand.ChatMsgCommandManager;
import com.brirevan.wechat.manager.chatmsgcommand.ChatStrategyManager;
import com.brirevan.wechat.manager.chatmsgcommand.StrategyVideoTypeMsg;
import com.brirevan.wechat.model.entities.db.DialogMsg;
import com.brirevan.wechat.model.entities.net.VideoTokenParam;
import com.brirevan.wechat.model.entities.net.VideoTokenVo;
import com.brirevan.wechat.model.entities.view.TextMessage;
import com.brirevan.wechat.model.entities.view.VideoMsg;
import com.brirevan.wechat.model.imodel.IDialogMsgService;
import com.brirevan.wechat.model.impl.DialogMsgServiceImpl;
import com.brirevan.wechat.model.impl.VideoTokenServiceImpl;
import com.brirevan.wechat.observer.ProgressNotifier;
import com.brirevan.wechat.view.IChatVideoUploadView;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 视频上传
 */
public class ChatVideoUploadPresenter extends BasePresenter<IChatVideoUploadView> {

    private static final String TAG = "ChatVideoUploadPresenter";
    /**
     * Maps a message id to the ICloudApi upload id of its cover or its video, so cancelUpload can
     * stop uploads that have already started.
     */
    private final Map<String, String> coverUploadIds;
    private final Map<String, String> videoUploadIds;
    /**
     * Maps a message id to a two-entry map of status codes under KEY_VIDEO and KEY_COVER; a
     * missing entry and STATUS_UPLOADING (0) both mean not finished.
     */
    private final HashMap<String, HashMap<String, Integer>> uploadStatusMap;
    private IDialogMsgService mDialogMsgService;
    private StrategyVideoTypeMsg videoMsgCommand;

    public ChatVideoUploadPresenter(IChatVideoUploadView view) {
        super(view);
        coverUploadIds = new HashMap<>();
        videoUploadIds = new HashMap<>();
        uploadStatusMap = new HashMap<>();
        mDialogMsgService = DialogMsgServiceImpl.getService(mApplicationContext);
        ChatStrategyManager messageCommand = ChatStrategyManager.getInstance();
        // The video strategy builds the dialog message, applies tokens and parses stored messages
        // back into VideoMsg objects.
        videoMsgCommand = (StrategyVideoTypeMsg) messageCommand
                .getStrategyByMsgType(ChatMsgType.MsgType.VIDEO);
    }

    /**
     * 开始上传前，需要请求后台，得到上传的Token
     */
    public void startVideoUpload(String videoFilePath, String videoCoverPath, long videoLength, int localVideoType,
                                 Long currentDialogId, boolean isSingleChat) {

        VideoTokenParam uploadTokenParam = buildTokenParam(videoCoverPath, isSingleChat, currentDialogId);

        VideoMsg videoMsg = new VideoMsg();
        videoMsg.setLocalVideoPath(videoFilePath);
        videoMsg.setLocalCoverPath(videoCoverPath);
        videoMsg.setVideoLength(videoLength);
        videoMsg.setVideoType(localVideoType);
        videoMsg.setVideoHadDownload(true);

        DialogMsg videoDialogMsg = videoMsgCommand.buildDialogMsg(mApplicationContext, videoMsg, currentDialogId,
                isSingleChat);
        if (videoDialogMsg == null) {
            LogUtil.e(TAG, "videoDialogMsg is null,stop getTokenToUpload video file");
            return;
        }
        // The message is stored before any upload starts; the result of the insert is only logged,
        // and the upload proceeds either way.
        boolean isCreateDialogMsg = mDialogMsgService.insertDialogMsg(videoDialogMsg);

        LogUtil.d(TAG, "send video msg start:start upload video file,msgId-" + videoDialogMsg.getMsgId() + "  create video dialog msg is success:" +
                isCreateDialogMsg + "   " + videoDialogMsg);

        // A fresh empty status map starts both parts as pending; it has to exist before
        // requestTokenAndUpload, whose callbacks read it.
        uploadStatusMap.put(videoDialogMsg.getMsgId(), new HashMap<String, Integer>(2));
        requestTokenAndUpload(uploadTokenParam, videoMsg, videoDialogMsg);
    }

    private VideoTokenParam buildTokenParam(String videoCoverPath, boolean isSingleChat, Long currentDialogId) {
        VideoTokenParam uploadTokenParam = new VideoTokenParam();
        uploadTokenParam.setFormat(".mp4");
        // The send type follows the view's chat mode ("3" single, "1" group), while the dialog
        // type follows the isSingleChat argument (3 or 4). The md5 sent is that of the cover file.
        String sendFrom = mIView.isSingleChat() ? "3" : "1";
        uploadTokenParam.setSendType(sendFrom);
        uploadTokenParam.setIconFormat(".webp");
        String videoCoverMd5 = ChatFileUtil.getFileMd5(videoCoverPath);
        uploadTokenParam.setMd5(videoCoverMd5);
        uploadTokenParam.setDialogType(isSingleChat ? 3 : 4);

        List<Long> dialogIds = new ArrayList<>();
        Long currentSingleChatId = ChatManager.getInstance().getCurrentSingleChatId();
        // Single chats send two ids, the dialog id then the current single-chat id, e.g.
        // [dialogId, singleChatId]; group chats send only the dialog id.
        if (isSingleChat) {
            dialogIds.add(currentDialogId);
            dialogIds.add(currentSingleChatId);
        } else {
            dialogIds.add(currentDialogId);
        }
        uploadTokenParam.setDialogIds(dialogIds);
        LogUtil.d(TAG, "video token param:" + uploadTokenParam);
        return uploadTokenParam;
    }

    /**
     * 重新上传，这里的上传是完整的从刚开始上传的过程
     */
    public void retryUpload(VideoMsg videoMsg) {
        DialogMsg videoDialogMsg = mDialogMsgService.findMessageById(videoMsg.getMsgId());
        // Only messages stored with status 3, which cancelUpload and failed uploads set, can be
        // retried. The status is set back to 1 before restarting, and a failed update is only
        // logged.
        if (videoDialogMsg.getMsgStatus() != 3) {
            LogUtil.w(TAG, "dialog msg not failure: " + videoDialogMsg.getMsgId());
            return;
        }
        videoDialogMsg.setMsgStatus(1);
        boolean isUpdate = mDialogMsgService.updateDialogMsg(videoDialogMsg);
        if (!isUpdate) {
            LogUtil.w(TAG, "update dialog msg state failure");
        }

        // Replacing the status map clears any cancelled or failed marks from the earlier attempt.
        // The VideoMsg keeps its upload flags, so a part uploaded last time is marked success
        // without being sent again; chat type 1 selects single-chat tokens.
        uploadStatusMap.put(videoDialogMsg.getMsgId(), new HashMap<String, Integer>(2));
        VideoTokenParam uploadTokenParam = buildTokenParam(videoMsg.getLocalCoverPath(), videoMsg.getChatType() == 1,
                videoDialogMsg.getDialogId());
        requestTokenAndUpload(uploadTokenParam, videoMsg, videoDialogMsg);

    }

    public void cancelUpload(@NonNull VideoMsg videoMsg) {
        LogUtil.i(TAG, "cancel upload: " + videoMsg);
        String msgId = videoMsg.getMsgId();
        // 更新到发送失败状态
        DialogMsg dialogMsg = mDialogMsgService.findMessageById(msgId);
        dialogMsg.setMsgStatus(3);
        mDialogMsgService.updateDialogMsg(dialogMsg);
        
        // Only uploads that have started have an id. A cancel made before the token arrives finds
        // none, and the cancelled statuses set below make onNext skip the uploads.
        String coverUploadId = coverUploadIds.get(msgId);
        if (coverUploadId != null) {
            ICloudApi.cancel(mApplicationContext, coverUploadId);
        }
        
        String videoUploadId = videoUploadIds.get(msgId);
        if (videoUploadId != null) {
            ICloudApi.cancel(mApplicationContext, videoUploadId);
        }

        // Marking both parts cancelled makes finishUploadIfReady store status 3 and return without
        // telling the view.
        HashMap<String, Integer> status = uploadStatusMap.get(msgId);
        if (status == null) {
            LogUtil.i(TAG, "illegal status: status == null");
        } else {
            status.put(KEY_COVER, STATUS_CANCELLED);
            status.put(KEY_VIDEO, STATUS_CANCELLED);
        }
    }

    //请求后台，得到上传token后，进行上传操作
    private void requestTokenAndUpload(VideoTokenParam uploadTokenParam, final VideoMsg videoMsg, final DialogMsg videoDialogMsg) {
        // The token request is bound to the "on_destroy" life event under this TAG, which
        // onDestroy cancels, and its results are handled on the main thread.
        VideoTokenServiceImpl.getVideoTokenService(mApplicationContext).getUploadToken(uploadTokenParam).compose(RxLifeManager.getInstance()
                .<VideoTokenVo>bindLifeEvent(TAG, "on_destroy"))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new HttpSubscriber<VideoTokenVo>() {
            @Override
            public void onHttpError(HttpBusinessException e, CodeWapper codeWapper) {
                // A token failure marks both parts failed, so finishUploadIfReady settles at once,
                // stores status 3 and tells the view to hide the message.
                super.onHttpError(e, codeWapper);
                LogUtil.e(TAG, e);
                HashMap<String, Integer> statusMap = uploadStatusMap.get(videoDialogMsg.getMsgId());
                statusMap.put(KEY_VIDEO, STATUS_FAILURE);
                statusMap.put(KEY_COVER, STATUS_FAILURE);
                finishUploadIfReady(videoMsg, videoDialogMsg);
            }

            @Override
            public void onNext(VideoTokenVo videoTokenVo) {
                super.onNext(videoTokenVo);
                LogUtil.d(TAG, "videoTokenVo:" + videoTokenVo);
                // A null token ends here, leaving both statuses pending and the message as it was
                // stored.
                if (videoTokenVo == null) {
                    return;
                }
                final VideoMsg uploadingVideoMsg = videoMsgCommand.applyUploadToken(videoMsg, videoTokenVo);
                final HashMap<String, Integer> statusMap = uploadStatusMap.get(videoDialogMsg.getMsgId());
                if (statusMap == null) {
                    LogUtil.i(TAG, "illegal status: status == null");
                    return;
                }
                Integer videoStatus = statusMap.get(KEY_VIDEO);
                Integer coverStatus = statusMap.get(KEY_COVER);
                // If cancelUpload ran while the token request was in flight, nothing is uploaded.
                if (videoStatus != null && videoStatus == STATUS_CANCELLED
                        || coverStatus != null && coverStatus == STATUS_CANCELLED) {
                    LogUtil.i(TAG, "upload has cancel, do not process next procedure");
                    return;
                }
                // The video is started before the cover. Each helper either starts an upload and
                // marks its part pending, or marks the part success when the VideoMsg says it was
                // already uploaded.
                uploadVideoIfNeeded(uploadingVideoMsg, videoDialogMsg);
                uploadCoverIfNeeded(uploadingVideoMsg, videoDialogMsg);
            }
        });
    }

    private void uploadCoverIfNeeded(VideoMsg uploadingVideoMsg, DialogMsg videoDialogMsg) {
        HashMap<String, Integer> statusMap = uploadStatusMap.get(videoDialogMsg.getMsgId());
        if (!uploadingVideoMsg.isCoverHadUpload()) {
            statusMap.put(KEY_COVER, STATUS_UPLOADING);
            String coverKey = MsgUtil.getResourceKey(uploadingVideoMsg.getIcon());
            String coverToken = uploadingVideoMsg.getUploadCoverToken();
            uploadCover(uploadingVideoMsg, coverToken, coverKey, uploadingVideoMsg.getLocalCoverPath(), videoDialogMsg);
        } else {
            statusMap.put(KEY_COVER, STATUS_SUCCESS);
        }
    }

    private void uploadVideoIfNeeded(VideoMsg uploadingVideoMsg, DialogMsg videoDialogMsg) {
        String videoToken = uploadingVideoMsg.getUploadVideoToken();
        HashMap<String, Integer> statusMap = uploadStatusMap.get(videoDialogMsg.getMsgId());

        if (!uploadingVideoMsg.isVideoHadUpload()) {
            statusMap.put(KEY_VIDEO, STATUS_UPLOADING);
            String videoKey = MsgUtil.getResourceKey(uploadingVideoMsg.getSource());
            uploadVideo(uploadingVideoMsg, videoToken, videoKey, uploadingVideoMsg.getLocalVideoPath(), videoDialogMsg);
        } else {
            statusMap.put(KEY_VIDEO, STATUS_SUCCESS);
        }
    }

    private void uploadCover(final VideoMsg uploadingVideoMsg, String coverToken, String coverKey, String localCoverPath, final DialogMsg videoDialogMsg) {
        String uploadId = ICloudApi.uploadMediaWithToken(mApplicationContext, coverKey, coverToken, localCoverPath,
                new OnUpLoadListener() {
                    @Override
                    public void onProgress(String transId, double percent) {
                        // At 100% progress the status stays pending (0); only onSuccess or
                        // onFailure settles it.
                        if (percent == 1) {
                            HashMap<String, Integer> statusMap = uploadStatusMap.get(videoDialogMsg.getMsgId());
                            statusMap.put(KEY_COVER, STATUS_UPLOADING);
                        }
                    }

                    @Override
                    public void onSuccess(String transId) {
                        HashMap<String, Integer> statusMap = uploadStatusMap.get(videoDialogMsg.getMsgId());
                        statusMap.put(KEY_COVER, STATUS_SUCCESS);
                        finishUploadIfReady(uploadingVideoMsg, videoDialogMsg);
                    }

                    @Override
                    public void onFailure(String transId, int errorCode, String errorMsg) {
                        HashMap<String, Integer> statusMap = uploadStatusMap.get(videoDialogMsg.getMsgId());
                        statusMap.put(KEY_COVER, STATUS_FAILURE);
                        finishUploadIfReady(uploadingVideoMsg, videoDialogMsg);
                        LogUtil.e(TAG,"statusCode:" + errorCode + "  upload cover fail." + errorMsg);
                    }
                });
        // The returned upload id is stored for cancelUpload.
        coverUploadIds.put(videoDialogMsg.getMsgId(), uploadId);
    }

    private void uploadVideo(final VideoMsg uploadingVideoMsg, String videoToken, String videoKey, String localVideoPath, final DialogMsg videoDialogMsg) {
        String cloudId = ICloudApi.uploadMediaWithToken(mApplicationContext, videoKey, videoToken, localVideoPath,
                new OnUpLoadListener() {
                    @Override
                    public void onProgress(String transId, double percent) {
                        // Progress is published as a whole percentage, e.g. 0.456 becomes 45;
                        // onSuccess publishes 100.
                        ProgressNotifier.publish(videoDialogMsg.getMsgId(), (int) (percent * 100));
                        if (percent == 1) {
                            HashMap<String, Integer> statusMap = uploadStatusMap.get(videoDialogMsg.getMsgId());
                            statusMap.put(KEY_VIDEO, STATUS_UPLOADING);
                        }
                    }

                    @Override
                    public void onSuccess(String transId) {
                        HashMap<String, Integer> statusMap = uploadStatusMap.get(videoDialogMsg.getMsgId());
                        statusMap.put(KEY_VIDEO, STATUS_SUCCESS);
                        ProgressNotifier.publish(videoDialogMsg.getMsgId(), 100);
                        finishUploadIfReady(uploadingVideoMsg, videoDialogMsg);
                    }

                    @Override
                    public void onFailure(String transId, int errorCode, String errorMsg) {
                        HashMap<String, Integer> statusMap = uploadStatusMap.get(videoDialogMsg.getMsgId());
                        statusMap.put(KEY_VIDEO, STATUS_FAILURE);
                        finishUploadIfReady(uploadingVideoMsg, videoDialogMsg);
                        LogUtil.e(TAG,"statusCode:" + errorCode + "  upload video  fail." + errorMsg);
                    }
                });
        videoUploadIds.put(videoDialogMsg.getMsgId(), cloudId);
    }

    private void finishUploadIfReady(VideoMsg uploadingVideoMsg, DialogMsg videoDialogMsg) {
        HashMap<String, Integer> statusMap = uploadStatusMap.get(videoDialogMsg.getMsgId());
        // Missing statuses count as 0, the same value as STATUS_UPLOADING, so this waits until
        // both parts are settled. Example: video success (1) with cover 0 returns here; when the
        // cover then fails (2), the message is stored with status 3, the video marked uploaded and
        // the cover not.
        int isVideoUploadType = statusMap.get(KEY_VIDEO) == null ? 0 : statusMap.get(KEY_VIDEO);
        int isCoverUploadType = statusMap.get(KEY_COVER) == null ? 0 : statusMap.get(KEY_COVER);

        LogUtil.d(TAG, "isVideoUploadType:" + isVideoUploadType + "   isCoverUploadType:" + isCoverUploadType);
        if (isVideoUploadType == 0 || isCoverUploadType == 0) {
            LogUtil.d(TAG, "wait other getTokenToUpload.");
            return;
        }

        boolean isAllSuccess = true;
        if (isVideoUploadType == STATUS_FAILURE || isCoverUploadType == STATUS_FAILURE
                || isVideoUploadType == STATUS_CANCELLED || isCoverUploadType == STATUS_CANCELLED) {
            isAllSuccess = false;
        }

        // These flags are what a later retry reads to skip parts already uploaded.
        uploadingVideoMsg.setVideoHadUpload(isVideoUploadType == STATUS_SUCCESS);
        uploadingVideoMsg.setCoverHadUpload(isCoverUploadType == STATUS_SUCCESS);

        // The stored message body is UTF-8 JSON of a TextMessage; the updated VideoMsg is
        // serialised into its new content and written back. If the body does not parse, nothing is
        // updated and the view is not told.
        TextMessage textMessage = JsonUtil.fromJSON(new String(videoDialogMsg.getMsg(), Charset.forName("utf-8")), TextMessage.class);
        if (textMessage == null) {
            LogUtil.e("textMessage is null.");
            return;
        }
        textMessage.setMsgNewContent(JsonUtil.toJSON(uploadingVideoMsg));
        videoDialogMsg.setMsg(textMessage.toJSON().getBytes(Charset.forName("utf-8")));

        // Status 1 only when both parts succeeded; any failure or cancel stores 3, which makes the
        // message eligible for retryUpload.
        videoDialogMsg.setMsgStatus(isAllSuccess ? 1 : 3);

        boolean isUpdateDialogMsg = mDialogMsgService.updateDialogMsg(videoDialogMsg);
        LogUtil.d(TAG, "upload video and cover file is :" + isAllSuccess +
                "   update dialog msg:" + isUpdateDialogMsg + "   textMessage:" + textMessage);

        // The database is updated even without a view; only the notifications below need it.
        if (mIView == null) return;
        if (isVideoUploadType == STATUS_CANCELLED || isCoverUploadType == STATUS_CANCELLED) {
            // 视频的发送处于取消的状态
            LogUtil.i(TAG, "upload is cancel, do not process next procedure");
            return;
        }
        // On success the message is parsed again from the updated record, so the view sends a
        // VideoMsg carrying the upload result.
        if (isAllSuccess) {
            VideoMsg videoMsg = videoMsgCommand.parseVideoMsg(videoDialogMsg);
            mIView.sendVideoDirect(videoMsg);
        } else {
            mIView.hidePhotoMsg();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the token requests bound under this TAG.
        RxLifeManager.getInstance().cancelSubscribe(TAG, "on_destroy");
    }

    /**
     * Any value other than 0 counts as settled in finishUploadIfReady; FAILURE and CANCELLED both
     * lead to message status 3.
     */
    private static final int STATUS_UPLOADING = 0;
    private static final int STATUS_SUCCESS = 1;
    private static final int STATUS_FAILURE = 2;
    private static final int STATUS_CANCELLED = 3;
    private static final String KEY_VIDEO = "video";
    private static final String KEY_COVER = "cover";
}
