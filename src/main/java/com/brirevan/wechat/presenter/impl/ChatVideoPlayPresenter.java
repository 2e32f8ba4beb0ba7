/*
 * Plays one chat short video through a VideoPlayManager backed by a QiniuVideoPlayer, and turns
 * player callbacks into updates on the IChatVideoPlayView. judgeVideoAndStart decides whether a
 * local file, a stored download URL, a refreshed URL or a "deleted" state applies, and
 * refreshVideoUrl writes a new URL back into the stored message before playing it. The isPrepared
 * flag is cleared by prepareAndStart and set by onPrepared, and resumeOrStart reads it to choose
 * between resuming and preparing again. onVideoEnd records in the database that the video is
 * cached locally. The downloadThenSave pair copies a cached or freshly downloaded file into DCIM;
 * the RxJava work is tied to the TAG and SAVE_VIDEO_TAG keys that onDestroy cancels.
 */
package com.brirevan.wechat.presenter.impl;

import com.brirevan.wechat.common.util.ImageUtil;
import com.brirevan.wechat.common.util.MsgUtil;
import com.brirevan.wechat.model.impl.VideoDownloadServiceImpl;
import com.brirevan.wechat.model.imodel.videochat.VideoDownloadService;
import com.brirevan.wechat.statistics.ChatBehaviorReporter;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.brirevan.common.base.BasePresenter;
import com.brirevan.common.http.HttpBusinessException;
import com.brirevan.common.http.HttpSubscriber;
import com.brirevan.common.util.ResUtil;
import com.brirevan.common.util.RxLifeManager;
import com.brirevan.common.util.SystemDateUtil;
import com.brirevan.component.api.icloud.ICloudApi;
import com.brirevan.component.api.icloud.callback.OnDownLoadListener;
import com.brirevan.data.common.util.FileUtils;
import com.brirevan.http.bean.CodeWapper;
import com.brirevan.log.LogUtil;
import com.brirevan.watch.util.JsonUtil;
import com.brirevan.wechat.R;
import com.brirevan.wechat.common.util.VideoPathUtil;
import com.brirevan.wechat.manager.chatmsgcommand.ChatMsgCommand;
import com.brirevan.wechat.manager.chatmsgcommand.ChatStrategyManager;
import com.brirevan.wechat.manager.video2.PlayerCallback;
import com.brirevan.wechat.manager.video2.VideoConfig;
import com.brirevan.wechat.manager.video2.VideoConstants;
import com.brirevan.wechat.manager.video2.VideoPlayer;
import com.brirevan.wechat.manager.video2.QiniuVideoPlayer;
import com.brirevan.wechat.manager.video2.VideoPlayManager;
import com.brirevan.wechat.model.entities.db.DialogMsg;
import com.brirevan.wechat.model.entities.net.CloudFileResource;
import com.brirevan.wechat.model.entities.net.VideoDownloadParam;
import com.brirevan.wechat.model.entities.net.VideoDownloadRes;
import com.brirevan.wechat.model.entities.view.ChatMsg;
import com.brirevan.wechat.model.entities.view.VideoMsg;
import com.brirevan.wechat.model.imodel.IDialogMsgService;
import com.brirevan.wechat.model.impl.DialogMsgServiceImpl;
import com.brirevan.wechat.view.IChatVideoPlayView;
import com.brirevan.widget.phone.dialog.DialogUtil;
import com.brirevan.widget.phone.dialog.bean.LoadingDialogBean;
import com.brirevan.widget.phone.dialog.childrenDialog.LoadingDialog;

import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * @description 聊天视频播放逻辑
 */
public class ChatVideoPlayPresenter extends BasePresenter<IChatVideoPlayView> implements PlayerCallback {

    /**
     * Log tag that is also the RxLifeManager key for the URL refresh request, cancelled with the
     * "on_destroy" event in onDestroy.
     */
    private static final String TAG = "ChatVideoPlayPresenter";
    /**
     * RxLifeManager key for the save-to-gallery pipeline; a new save cancels the previous one
     * under this key, and so does onDestroy.
     */
    public static final String SAVE_VIDEO_TAG = "tag_save_short_video";

    /**
     * Wrapper that receives the playback engine in init; every playback control in this presenter
     * goes through it.
     */
    private VideoPlayManager player;

    /**
     * Set when prepareAndStart runs, so onFirstFrameRendered can report how long the first frame
     * took to appear.
     */
    private long startTimeMillis;

    /**
     * Strategy for the current message's content type; it is looked up again each time before a
     * message is converted or re-serialized.
     */
    private ChatMsgCommand msgCommand;

    private final IDialogMsgService mDialogMsgService;
    private final VideoDownloadService videoChatService;
    /**
     * False from prepareAndStart until the engine calls onPrepared; resumeOrStart prepares again
     * while it is false.
     */
    private boolean isPrepared;
    /**
     * Guards the re-download path so that only one download runs at a time; both download
     * callbacks reset it.
     */
    private boolean isDownloading = false;

    /**
     * init() runs before mDialogMsgService is assigned, which works because init only touches the
     * view and the player.
     */
    public ChatVideoPlayPresenter(IChatVideoPlayView iView) {
        super(iView);
        player = new VideoPlayManager();
        videoChatService = VideoDownloadServiceImpl.getVideoDownloadService(mApplicationContext);
        init();
        mDialogMsgService = DialogMsgServiceImpl.getService(mApplicationContext);
    }

    /**
     * Releases the player first, then cancels both tagged subscriptions, so no pending URL refresh
     * or save can call the view after it is gone.
     */
    @Override
    public void onDestroy() {
        player.destroy();
        RxLifeManager.getInstance().cancelSubscribe(TAG, "on_destroy");
        RxLifeManager.getInstance().cancelSubscribe(SAVE_VIDEO_TAG, "on_stop");
        super.onDestroy();
        LogUtil.d(TAG, "destroy");
    }

    /**
     * 判断视频是否已删除或下载地址是否过期，可用时设置播放源
     *
     * @param videoMsg 视频消息
     * @param filePath 保存到本地的路径
     * @param isFromLocalRecord 是否为本地录制的视频
     */
    public boolean judgeVideoAndStart(VideoMsg videoMsg, String filePath, boolean isFromLocalRecord) {
        if (mIView == null) {
            return false;
        }
        LogUtil.d(TAG, "judgeVideoIsDeleteThenStart:" + videoMsg);
        // Holds whether the message is flagged as already downloaded; a message with no source
        // gets a URL deadline of 0, so any current time counts as expired.
        boolean videoIsDelete = videoMsg.isVideoHadDownload();
        long videoUrlDeadline = null == videoMsg.getSource() ? 0 : videoMsg.getSource().getUrlDeadline();

        // A missing insert time falls back to now, which keeps the six-day window below open for
        // such messages.
        long videoInsertTime = null == videoMsg.getInsertTime() ? SystemDateUtil.getCurrentDate().getTime() : videoMsg.getInsertTime();
        // Videos recorded locally have no remote copy, so the file's presence alone decides
        // between playing and marking it deleted.
        if (isFromLocalRecord) {
            //是本地录屏的视频进行文件存在判断
            if (!FileUtils.isFileExists(filePath)) {
                LogUtil.d(TAG, "local record video file is delete:" + filePath);
                markVideoDeleted(mIView.getMsgId());
                return false;
            } else {
                LogUtil.d(TAG, "本地小视频正常的准备流程启动");
                setDataSource(filePath);
                return true;
            }
        } else {
            //拿到当前时间
            long curTimeMillis = SystemDateUtil.getCurrentDate().getTime();
            // Not yet downloaded: the remote URL must be within the retention window and not past
            // its deadline before it is handed to the player.
            if (!videoIsDelete) {
                //视频没有下载保存到本地，需要网络请求下载
                //用当前时间和插入时间6天后的零点比较，大于就失败，小于就放行
                LogUtil.d(TAG, "msgId:" + mIView.getMsgId() + "  videoUrlDeadline:" + videoUrlDeadline + "  curTime:" + curTimeMillis + "  videoInsertTime:" + videoInsertTime);
                // The cutoff is midnight, default time zone, at the start of the day six days
                // after insertion. Example: inserted at 15:00 on the 1st gives a cutoff of 00:00
                // on the 7th, and opening it at 00:01 on the 7th fails.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date(videoInsertTime));
                calendar.add(Calendar.DAY_OF_MONTH, 6);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                calendar.set(Calendar.SECOND, 0);
                long time = curTimeMillis - calendar.getTime().getTime();
                // Past the cutoff the message is marked deleted in the database and the view shows
                // failure; the player is not prepared.
                if (time > 0) {
                    //超过7天的视频下载地址已失效，
                    LogUtil.d(TAG, "video is over 7 day time,open fail.");
                    markVideoDeleted(mIView.getMsgId());
                    return false;
                }
                // Within the window but past the URL deadline, a new URL is requested and false is
                // returned; playback then starts asynchronously from the refresh callback.
                if (curTimeMillis > videoUrlDeadline) {
                    //视频下载地址过期就刷新视频地址
                    LogUtil.d(TAG, "video is over time,get new video url.");
                    refreshVideoUrl(MsgUtil.getResourceKey(videoMsg.getSource()), mIView.getMsgId());
                    return false;
                }
            } else {
                //视频已经下载保存到本地，再次打开时就不需要网络请求下载了
                //检查文件存不存在
                if (!FileUtils.isFileExists(filePath)) {
                    //本地文件不存在时，判断videoUrlDeadline是否过期
                    if (curTimeMillis > videoUrlDeadline) {
                        //视频下载地址过期就刷新视频地址
                        LogUtil.d(TAG, "video is over time,get new video url.");
                        // Downloaded but the file is gone with an expired URL: refresh as well. If
                        // the URL is still valid, the method falls through and prepares filePath.
                        refreshVideoUrl(MsgUtil.getResourceKey(videoMsg.getSource()), mIView.getMsgId());
                        return false;
                    }
                }
            }

            // Reached only when no earlier branch returned, so filePath is prepared even when it
            // is a remote location rather than a local file.
            LogUtil.d(TAG, "网络小视频正常的准备流程启动");
            setDataSource(filePath);
            return true;
        }
    }

    /**
     * Only prepares the source; starting playback is left to the player's own configuration or to
     * a later start call.
     */
    public void setDataSource(String filePath) {
        player.prepare(filePath);
    }

    /**
     * Runs the lookup and update synchronously on the calling thread, because no subscribeOn is
     * set, and delivers the result to the main thread so showFailed runs there.
     */
    private void markVideoDeleted(final String msgId) {
        LogUtil.i(TAG, "showVideoIsDelete: " + msgId);
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                DialogMsg dialogMsg = mDialogMsgService.findMessageById(msgId);
                if (dialogMsg != null) {
                    // Status value 9 is written onto the stored message; messages that are missing
                    // are skipped, and the failure is still shown.
                    dialogMsg.setMsgStatus(9);
                    mDialogMsgService.updateDialogMsg(dialogMsg);
                }
                subscriber.onNext("");
                subscriber.onCompleted();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                // The view may have been detached while the database work ran, so it is checked
                // again before use.
                if (mIView != null) {
                    mIView.showFailed();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                LogUtil.e(e);
            }
        });
    }

    /**
     * Requests a fresh download URL for the resource key, persists it into the stored message
     * JSON, and then prepares the player with it; every failure path ends in showLoadFailed.
     */
    public void refreshVideoUrl(String videoKey, final String msgId) {
        VideoDownloadParam body = new VideoDownloadParam();
        body.setKey(videoKey);
        // The request type is passed as the literal 1.
        body.setType(1);
        // The request is bound to TAG/"on_destroy" so that onDestroy cancels it, and results are
        // handled on the main thread.
        videoChatService.getDownloadUrl(body)

                .compose(RxLifeManager.getInstance().bindLifeEvent(TAG, "on_destroy"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpSubscriber() {

                    @Override
                    public void onHttpError(HttpBusinessException httpBusinessException, CodeWapper codeWapper) {
                        super.onHttpError(httpBusinessException, codeWapper);
                        LogUtil.e(TAG, httpBusinessException);
                        showLoadFailed();
                    }

                    @Override
                    public void onNext(Object videoDownloadRes) {
                        handleDownloadResult((VideoDownloadRes) videoDownloadRes);
                    }

                    public void handleDownloadResult(VideoDownloadRes videoDownloadRes) {
                        // Calls super.onNext so that HttpSubscriber's own handling still runs
                        // before the result is processed.
                        super.onNext(videoDownloadRes);
                        LogUtil.d(TAG, "videoDownloadRes:" + videoDownloadRes);
                        if (videoDownloadRes == null) {
                            showLoadFailed();
                            return;
                        }
                        List<VideoDownloadRes.UrlsBean> urlList = videoDownloadRes.getUrls();
                        // An empty or missing URL list is treated the same as a failed request.
                        if (urlList != null && urlList.size() > 0) {
                            String videoUrl = "";
                            // The deadline starts at now plus one hour (3600 × 1000 = 3,600,000
                            // ms) and is replaced by the server deadline of the chosen entry.
                            long deadLine = SystemDateUtil.getCurrentDate().getTime();
                            deadLine += 3600 * 1000L;
                            // The first entry with a non-empty download URL wins; null entries and
                            // blank URLs are skipped.
                            for (VideoDownloadRes.UrlsBean urlsBean : urlList) {
                                if (urlsBean != null && !TextUtils.isEmpty(urlsBean.getDownloadUrl())) {
                                    videoUrl = urlsBean.getDownloadUrl();
                                    deadLine = urlsBean.getUrlDeadline();
                                    //选择第一个就退出
                                    break;
                                }
                            }
                            // The message is reloaded from the database, so the URL is written
                            // into the stored copy and not into the VideoMsg that
                            // judgeVideoAndStart was given.
                            DialogMsg dialogMsg = mDialogMsgService.findMessageById(msgId);
                            msgCommand = ChatStrategyManager.getInstance().getStrategyByMsgType(dialogMsg.getMsgContentType());
                            ChatMsg chatMsg = msgCommand.convertToChatMsg(dialogMsg);

                            VideoMsg videoMsg = null;
                            if (chatMsg instanceof VideoMsg) {
                                videoMsg = (VideoMsg) chatMsg;
                            }
                            // Only video messages carry a CloudFileResource to update; any other
                            // content type ends in failure.
                            if (videoMsg == null) {
                                showLoadFailed();
                                return;
                            }
                            CloudFileResource source = videoMsg.getSource();
                            if (source == null) {
                                showLoadFailed();
                                return;
                            }
                            LogUtil.d(TAG, "videoDownloadRes choose  videoUrl:" + videoUrl);
                            // The view is checked before persisting, so nothing is written once
                            // the screen has gone.
                            if (mIView == null) {
                                return;
                            }
                            if (TextUtils.isEmpty(videoUrl)) {
                                showLoadFailed();
                                return;
                            }
                            // The new URL and deadline go on the source first, so the JSON built
                            // below carries them into the database and the next judgeVideoAndStart
                            // sees a valid deadline.
                            source.setDownloadUrl(videoUrl);
                            source.setUrlDeadline(deadLine);

                            msgCommand = ChatStrategyManager.getInstance().getStrategyByMsgType(dialogMsg.getMsgContentType());

                            // The message body is stored as the UTF-8 bytes of the strategy's JSON
                            // text form of the updated VideoMsg.
                            byte[] msg = JsonUtil.toJSON(msgCommand.getTextMessage(videoMsg, mApplicationContext))
                                    .getBytes(Charset.forName("utf-8"));
                            dialogMsg.setMsg(msg);
                            boolean updateStatus = mDialogMsgService.updateDialogMsg(dialogMsg);
                            LogUtil.d(TAG, "  msgId:" + msgId + "   update msg download urlsBean success-" + updateStatus);
                            // Playback starts from the remote URL whatever updateDialogMsg
                            // returns; the update result is only logged.
                            if (player != null) {
                                setDataSource(videoUrl);
                            }
                        } else {
                            showLoadFailed();
                        }
                    }
                });
    }

    /**
     * Failure is shown by clearing the hint text on the view.
     */
    private void showLoadFailed() {
        LogUtil.d(TAG, "show video load fail ");
        if (mIView == null) {
            return;
        }
        mIView.setHintText("");
    }


    /**
     * Builds the Qiniu engine with the received-video cache directory, display mode 0 and this
     * presenter as the callback, then installs it. It does nothing when there is no view, which
     * leaves the player without an engine.
     */
    public void init() {
        if (mIView == null) {
            return;
        }
        VideoPlayer playerEngine = new QiniuVideoPlayer();
        playerEngine.setConfig(new VideoConfig.Builder()
                .setCachePath(VideoConstants.RECEIVED_VIDEO_DIR)
                .setDisplayMode(0)
                .setCallback(this)
                .build());

        player.setPlayer(playerEngine);
    }

    /**
     * 对外暴露的播放器生命周期方法
     */
    public void onPause() {
        player.pause();
    }

    /**
     * After resuming, the capture mode is hidden and the view shows its sending state again, the
     * same as after prepareAndStart.
     */
    public void onResume() {
        player.resume();
        hideCaptureView();
        updatePlaybackView();
    }

    public void stopPlayer() {
        player.stop();
    }

    public void startPlayback(String videoPath) {
        LogUtil.d(TAG, "start videoPath:" + videoPath);
        prepareAndStart(videoPath, false);
    }

    /**
     * Resumes without re-preparing only when onPrepared has fired since the last prepareAndStart;
     * otherwise the source is prepared from scratch.
     */
    public void resumeOrStart(String videoPath) {
        if (!isPrepared) {
            restartPlayback(videoPath);
        } else {
            LogUtil.d(TAG, "video start mIsPrepared:" + isPrepared);
            player.start(false);
        }
    }

    public void restartPlayback(String videoPath) {
        LogUtil.d(TAG, "restart videoPath:" + videoPath + "  mIsPrepared:" + isPrepared);
        prepareAndStart(videoPath, false);
    }

    // 开始播放前的准备工作
    public void prepareAndStart(String videoPath, boolean startNow) {
        if (mIView == null) {
            return;
        }
        // The view shows the loading state until onFirstFrameRendered or onBufferingEnd clears it.
        mIView.setPlaying(true);
        // Cleared before prepare so that resumeOrStart does not treat an earlier preparation as
        // covering this source.
        isPrepared = false;
        player.prepare(videoPath);
        // startNow is passed straight to the player; startPlayback and restartPlayback both pass
        // false.
        player.start(startNow);
        startTimeMillis = System.currentTimeMillis();
        updatePlaybackView();
    }

    public void reset() {
        player.reset();
    }

    /**
     * 隐藏Capture模式
     */
    private void hideCaptureView() {
        LogUtil.d(TAG, "setCaptureVisibility:" + false);
        if (mIView == null) {
            return;
        }
        mIView.setSelected(false);
    }

    public void seekTo(int time) {
        player.seekTo(time);
    }

    public int getCurrentPosition() {
        // Returns 0 when there is no player, so callers can poll progress without checking for
        // one.
        return player != null ? player.getCurrentPosition() : 0;
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    /**
     * Shows the sending state on the view, used after both starting and resuming playback.
     */
    private void updatePlaybackView() {
        if (mIView == null) {
            return;
        }
        mIView.showSending();
    }

    /******************************
     * 播放器回调方法
     ******************************/

    @Override
    public View getCoverView() {
        // No cover view is supplied to the player.
        return null;
    }

    @Override
    public View getView() {
        // The player draws into the view's video surface, or gets null once the view is detached.
        return mIView == null ? null : mIView.getVideoView();
    }

    @Override
    public void onProgressUpdate(int bufferLength, int currentPosition) {
        if (mIView == null) {
            return;
        }
        mIView.updateProgress(bufferLength, currentPosition);
    }

    /**
     * The error is reported to statistics only while a view is attached; with no view it is just
     * logged.
     */
    @Override
    public void onError(String msg, int errorCode) {
        LogUtil.e(TAG, msg + "  error code:" + errorCode);
        if (mIView == null) {
            return;
        }
        mIView.setHintText(" error code:" + errorCode);
        ChatBehaviorReporter.reportVideoPlayError(mApplicationContext, errorCode, msg);
    }

    @Override
    public void onCompletion() {
        if (mIView == null) {
            return;
        }
        mIView.showSent();
    }

    @Override
    public void onVideoEnd() {
        if (mIView == null) {
            return;
        }
        // An empty message id means the video was recorded locally and has no database row whose
        // download flag could change.
        String msgId = mIView.getMsgId();
        if (TextUtils.isEmpty(msgId)) {
            LogUtil.d(TAG, " record mode ,don't update download type");
            return;
        }
        DialogMsg dialogMsg = mDialogMsgService.findMessageById(msgId);
        msgCommand = ChatStrategyManager.getInstance().getStrategyByMsgType(dialogMsg.getMsgContentType());
        ChatMsg chatMsg = msgCommand.convertToChatMsg(dialogMsg);

        VideoMsg videoMsg = null;
        if (chatMsg instanceof VideoMsg) {
            videoMsg = (VideoMsg) chatMsg;
        }

        if (videoMsg == null) {
            LogUtil.e(TAG, " onAllCacheSaveToLocal videoMsg == null");
            return;
        }
        // Already flagged, so only the item refresh is needed and nothing is written to the
        // database.
        if (videoMsg.isVideoHadDownload()) {
            LogUtil.i(TAG, "onAllCacheSaveToLocal videoMsg.isVideoHadDownload():" + videoMsg.isVideoHadDownload());
            mIView.showItem();
            return;
        }
        // Sets the flag and re-serializes the whole message in the same UTF-8 JSON form
        // refreshVideoUrl uses, so later opens take the downloaded branch of judgeVideoAndStart.
        videoMsg.setVideoHadDownload(true);
        byte[] msg = JsonUtil.toJSON(msgCommand.getTextMessage(videoMsg, mApplicationContext)).getBytes(Charset.forName("utf-8"));
        dialogMsg.setMsg(msg);
        boolean result = mDialogMsgService.updateDialogMsg(dialogMsg);
        LogUtil.d(TAG, " onAllCacheSaveToLocal msgId:" + mIView.getMsgId() + "  update video save cache status:" + result);
        mIView.showItem();
    }

    @Override
    public void onFirstFrameRendered(long asynRenderTime, long videoPlayTime) {
        hideCaptureView();
        if (mIView != null) {
            mIView.setPlaying(false);
        }
        // Time from prepareAndStart to the first frame. Example: started at 1000 ms and rendered
        // at 1450 ms gives 450 ms, reported together with the engine's render time and video
        // length.
        long spendTime = System.currentTimeMillis() - startTimeMillis;
        ChatBehaviorReporter.reportVideoPlaySuccess(mApplicationContext, spendTime, asynRenderTime, videoPlayTime);
        LogUtil.d(TAG, "spendTime:" + spendTime + "   renderTime:" + asynRenderTime + "  videoLength:" + videoPlayTime);
    }

    @Override
    public void onPrepared(int preparedTime) {
        LogUtil.d(TAG, "onPreparedSuccess preparedTime:" + preparedTime);
        if (mIView == null) {
            return;
        }
        // Enables the direct start in resumeOrStart until the next prepareAndStart clears it.
        isPrepared = true;
        // The player's I/O cache size is set to 10240000 once preparation has finished.
        player.setIOCacheSize(10240000L);
        mIView.setPlayProgress(preparedTime);
    }

    /**
     * Buffering start and end switch the view's loading state on and off.
     */
    @Override
    public void onBufferingStart() {
        if (mIView == null) {
            return;
        }
        mIView.setPlaying(true);
    }

    @Override
    public void onBufferingEnd() {
        if (mIView == null) {
            return;
        }
        mIView.setPlaying(false);
    }

    /**
     * 下载视频并持久化保存
     */
    public void downloadThenSave(final Activity activity, final boolean original, final String videoPath, final String msgId, final Subscriber subscriber) {
        // Cancels any save still in flight, so only the latest request reports to its subscriber.
        RxLifeManager.getInstance().cancelSubscribe(SAVE_VIDEO_TAG, "on_stop");
        // Runs on the io scheduler and delivers the message to the main thread; both the success
        // and the failure outcome arrive through onNext as a localized string.
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                //获取原始的或者处理过的文件绝对路径
                String savePath = VideoPathUtil.getVideoPath(videoPath, original);
                LogUtil.d(TAG, "saveVideoToLocal videoPath." + savePath);
                // An empty resolved path means no cached copy exists, so the work is handed to the
                // download overload, which reports to the same subscriber.
                if (TextUtils.isEmpty(savePath)) {
                    //文件缓存已被清除，需要重新下载视频进行保存
                    LogUtil.d(TAG, "old file is not exist." + savePath);
                    downloadThenSave(activity, videoPath, subscriber, msgId);
                    return;
                }
                // The copy result only chooses between the success and failure strings; no error
                // is emitted.
                boolean success = ImageUtil.copyVideoToDcim(savePath, msgId, mApplicationContext);
                String resultMsg = success ?
                        ResUtil.getString(mApplicationContext, R.string.save_self_photo_success) :
                        ResUtil.getString(mApplicationContext, R.string.save_self_photo_fail);
                subscriber.onNext(resultMsg);
                subscriber.onCompleted();
            }
        }).compose(RxLifeManager.getInstance().bindLifeEvent(SAVE_VIDEO_TAG, "on_stop")).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * Downloads the video into the received-video directory, copies it into DCIM, and shows a
     * loading dialog while it runs; the result message goes to the subscriber.
     */
    public void downloadThenSave(final Activity activity, final String videoPath, final Subscriber<? super String> subscriber, final String msgId) {
        final String saveDir = VideoConstants.RECEIVED_VIDEO_DIR;
        FileUtils.createOrExistsDir(saveDir);
        // The file name is taken from the video path, so a later save of the same video targets
        // the same file.
        final String saveFileName = VideoPathUtil.getFileName(videoPath);
        // While a download is running, a second call returns at once without emitting anything to
        // its subscriber.
        if (isDownloading) {
            LogUtil.w(TAG, "prepareVideo: isDownloading");
            return;
        }
        isDownloading = true;

        // A one-element array lets the UI-thread runnable store the dialog where the listener's
        // callbacks can read it to dismiss it.
        final LoadingDialog[] loadingDialog = new LoadingDialog[1];
        // The dialog is created on the UI thread because this method is called from the io
        // scheduler.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //显示等待加载框
                loadingDialog[0] = DialogUtil.makeLoadingDialog(activity, new LoadingDialogBean(""), false);
                DialogUtil.showDialog(loadingDialog[0]);
            }
        });
        // The target path is built by plain concatenation of directory and file name, so the
        // directory constant must end with its separator for the copy in onFinish to find the
        // file.
        ICloudApi.downLoadForFile(mApplicationContext, videoPath, saveDir, saveFileName,
                new OnDownLoadListener() {
                    @Override
                    public void onProgress(long currentByte, long totalByte) {
                        // Progress is only logged, and only when the byte counts match.
                        if (currentByte == totalByte) {
                            LogUtil.w(TAG, "onProgress: " + currentByte);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String error) {
                        LogUtil.e(TAG, "errorCode:" + errorCode + "  error:" + error);
                        // The flag is reset before reporting, so the user can retry once the
                        // failure has been shown.
                        isDownloading = false;
                        String resultMsg = ResUtil.getString(mApplicationContext, R.string.save_self_photo_fail);
                        subscriber.onNext(resultMsg);
                        subscriber.onCompleted();
                        dismissDialog();
                    }

                    // Dismissal is posted to the UI thread, because the download callbacks may
                    // arrive on another thread.
                    private void dismissDialog() {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtil.dismissDialog(loadingDialog[0]);
                            }
                        });
                    }

                    @Override
                    public void onFinish(byte[] videoData) {
                        LogUtil.i(TAG, "onFinish: " + saveDir + saveFileName);
                        isDownloading = false;
                        // The copy uses the same concatenated path the download wrote to, and the
                        // dialog is dismissed before the result is emitted.
                        boolean success = ImageUtil.copyVideoToDcim(saveDir + saveFileName, msgId, mApplicationContext);
                        String resultMsg = success ?
                                ResUtil.getString(mApplicationContext, R.string.save_self_photo_success) :
                                ResUtil.getString(mApplicationContext, R.string.save_self_photo_fail);
                        dismissDialog();
                        subscriber.onNext(resultMsg);
                        subscriber.onCompleted();
                    }
                });
    }
}
