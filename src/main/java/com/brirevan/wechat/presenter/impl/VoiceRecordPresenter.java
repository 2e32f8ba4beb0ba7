/*
 * Drives press-and-hold voice recording for the chat screen and turns each press into a voice
 * message that is sent in slices. A press checks the audio permission and initializes the recorder
 * once. It creates a SliceSender, plays a press tone and, if the finger is still down, starts the
 * recorder 100 ms later. RecordListener receives the recorder callbacks and passes each frame to
 * the message service as a slice of the current sender. touchUp and touchCancel choose between
 * stopping, which keeps the message, and cancelling, which deletes it. viewHandler queues the
 * start, the 100 ms volume refresh and the delayed hide of the too-short dialog, and the flags
 * touchDown, maxTimeReached, permissionRequested and recorderInitSuccess link these steps.
 */
package com.brirevan.wechat.presenter.impl;

import com.brirevan.wechat.statistics.ChatBehaviorReporter;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.brirevan.audio.recorder.AudioPacket;
import com.brirevan.audio.recorder.RecorderManager;
import com.brirevan.common.base.BasePresenter;
import com.brirevan.common.base.voiceplay.PlayVoiceOutputManager;
import com.brirevan.common.permission.OnPermissionRequestListener;
import com.brirevan.common.util.PermissionUtil;
import com.brirevan.common.util.ResUtil;
import com.brirevan.common.util.SystemDateUtil;
import com.brirevan.component.WeChatComponent;
import com.brirevan.im.core.common.voice.SliceSender;
import com.brirevan.log.Log;
import com.brirevan.log.LogUtil;
import com.brirevan.wechat.view.IVoiceRecordView;
import com.brirevan.wechat.R;
import com.brirevan.wechat.manager.ChatManager;
import com.brirevan.wechat.manager.voice.PlayControlManager;
import com.brirevan.wechat.model.entities.db.DialogMsg;
import com.brirevan.wechat.model.entities.view.VoiceMessage;
import com.brirevan.wechat.model.imodel.IDialogMsgService;
import com.brirevan.wechat.model.impl.DialogMsgServiceImpl;
import com.brirevan.wechat.ui.activity.ChatActivity;
import com.brirevan.widget.phone.dialog.DialogUtil;
import com.brirevan.widget.phone.dialog.bean.DoubleBtnConfirmBean;
import com.brirevan.widget.phone.dialog.bean.RecordDialogBean;
import com.brirevan.widget.phone.dialog.childrenDialog.RecordDialog;
import com.brirevan.widget.phone.toast.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VoiceRecordPresenter extends BasePresenter<IVoiceRecordView> {

    private static final String TAG = "VoiceRecordPresenter";

    /**
     * Built once in the constructor and reused for every press; only its scene, text and volume
     * picture change between recordings.
     */
    private final RecordDialog recordDialog;

    /**
     * Set by both touchActionDown and touchUp, so a new press within 250 ms of the last press or
     * release is ignored.
     */
    private long lastTouchTime;

    /**
     * Passed unchanged to createVoiceSender, initRecorder and startRecord.
     */
    private int recordMode;

    private final IDialogMsgService mDialogMsgService;

    /**
     * Held in milliseconds; setRecordTime multiplies by 1000 and startRecordVoice passes it to the
     * recorder as the limit.
     */
    private int recordTime;

    /**
     * Replaced on each press by createSliceSender and read later by stopRecord, cancelRecord,
     * onFrame and the send listener, so it always refers to the most recent press.
     */
    private SliceSender sliceSender;

    /**
     * 录音是否初始化成功，默认没有初始化成功
     */
    private boolean recorderInitSuccess;

    private ViewHandler viewHandler;

    private RecorderManager recorder;

    /**
     * Reset in runRecording and set only in touchUp, to the time from recordStartTime to the
     * release.
     */
    private long touchLength = 0;

    /**
     * 录音时长到录音最大时长
     */
    private boolean maxTimeReached = false;

    private Dialog doubleBtnDialog;

    /**
     * Taken in runRecording before the press tone plays, so the durations measured in touchUp and
     * touchCancel include the tone and the 100 ms start delay.
     */
    private long recordStartTime;

    /**
     * Set true in runRecording and false on release or cancel; the tone's onComplete reads it to
     * decide whether recording should still start.
     */
    private boolean touchDown;
    /**
     * 是否请求过停止录音
     */
    private boolean stopRequested;
    /**
     * 录音权限申请
     */
    private boolean permissionRequested;

    /**
     * 启动录音Runnable
     */
    private Runnable startRecordRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtil.d(TAG, " ------startRecordRunnable------");
            LogUtil.d(TAG, "初始化，麦克风是否是静音的（该值并不一定可靠）：" +
                    PlayVoiceOutputManager.getInstance().isMicrophoneMute());
            // Posted 100 ms after the press tone completes; touchCancel and resetRecordState
            // remove it, so a release inside that gap prevents the start.
            startRecordVoice();
        }
    };

    // 每100ms按当前音量刷新录音弹框
    private Runnable volumeRunnable = new Runnable() {
        @Override
        public void run() {
            if (null == mIView) {
                return;
            }

            // When isSearchEnabled is true the dialog shows the volume level, otherwise it shows
            // the cancel state; both branches post the next run, so the loop continues until the
            // callback is removed.
            if (mIView.isSearchEnabled()) {
                double amplitude = recorder.getVolume();
                // Thresholds map the amplitude to pictures 1 to 7; an amplitude of 23 fails the
                // tests for 15 and 22 and passes the test for 24, so picture 3 is shown.
                if (amplitude < 15.0) {
                    recordDialog.setVolumePic(1);
                } else if (amplitude < 22) {
                    recordDialog.setVolumePic(2);
                } else if (amplitude < 24) {
                    recordDialog.setVolumePic(3);
                } else if (amplitude < 26) {
                    recordDialog.setVolumePic(4);
                } else if (amplitude < 28) {
                    recordDialog.setVolumePic(5);
                } else if (amplitude < 30) {
                    recordDialog.setVolumePic(6);
                } else {
                    recordDialog.setVolumePic(7);
                }
                postVolumeUpdate();
            } else {
                // At the time limit the plain cancel picture replaces the cancel scene, the same
                // choice onTouchMove makes outside the record area.
                if (recorder.isTimeLimitReached()) {
                    recordDialog.setCancelPic();
                } else {
                    recordDialog.setCancelScene();
                }
                postVolumeUpdate();
            }
        }
    };

    private Runnable hideShortTimeRunnable = new Runnable() {
        @Override
        public void run() {
            dismissRecordDialog();
        }
    };

    /**
     * 被取消的语音缓存的Id
     */
    private List<String> cancelledMsgIds = new ArrayList<>(10);

    public VoiceRecordPresenter(IVoiceRecordView iView) {
        super(iView);

        Activity ctx = mIView.getActivity();
        recordDialog = DialogUtil.makeRecordDialog(ctx, new RecordDialogBean(ctx.getString(R.string.record_length_too_short)
                , ctx.getString(R.string.slide_up_to_cancel)
                , ctx.getString(R.string.loosen_finger_to_cancel)
                , ctx.getString(R.string.still_has_seconds)), false);
        mDialogMsgService = DialogMsgServiceImpl.getService(mApplicationContext);
        viewHandler = new ViewHandler(this);
        recorder = RecorderManager.getInstance(mApplicationContext);
        // Mode 1 is the default until setRecordMode is called, and it applies to senders and
        // recordings created afterwards.
        setRecordMode(1);
        // 如果单聊，那么就赋值60秒的录音时长
        if (ChatManager.getInstance().isCurrentSingleChat()) {
            setRecordTime(60);
        } else {
            // Any chat that is not a single chat gets a limit of 15 s, which is stored as 15000
            // ms.
            setRecordTime(15);
        }
        // The same value, 16000, is passed as both the sample rate and the encoder bitrate.
        setAudioParams(16000, 16000);
    }

    public void setRecordTime(int recordTime) {
        // Converts seconds to milliseconds, so 60 becomes 60000.
        this.recordTime = recordTime * 1000;
    }

    /**
     *
     * @param sampleRate 采样率
     * @param bitRate 比特率
     */
    public void setAudioParams(int sampleRate, int bitRate){
        // Forwarded to the shared RecorderManager instance, so the settings also affect any other
        // user of that singleton.
        recorder.setSampleRate(sampleRate);
        recorder.setEncoderBitrate(bitRate);
    }

    @Override
    public void onDestroy() {
        // Clearing the handler first drops any queued start or volume runnable before the recorder
        // is stopped and destroyed, so neither runs against a destroyed recorder.
        super.onDestroy();
        cancelledMsgIds.clear();
        if (viewHandler != null) {
            viewHandler.removeCallbacksAndMessages(null);
        }
        stop();
        RecorderManager.destroy();
        dismissDoubleBtnDialog();
        dismissRecordDialog();
    }

    private void dismissDoubleBtnDialog() {
        DialogUtil.dismissDialog(doubleBtnDialog);
    }

    public void stop() {
        // Calls stopRecord only while recording, so an idle presenter posts no show-result update.
        if (recorder.isRecording()) {
            stopRecord();
        }
    }

    public void setRecordMode(int recordMode) {
        this.recordMode = recordMode;
    }

    /**
     * 显示设置开启录音权限弹框
     */
    private void showPermissionDialog(@NonNull final Context ctx, int title, int content) {
        // Without a view the dialog is not built, because its text and settings intent need the
        // activity passed in.
        if (null == mIView) {
            return;
        }
        // Closes any earlier confirm dialog so that doubleBtnDialog always holds the only one on
        // screen.
        dismissDoubleBtnDialog();
        String titleStr = ResUtil.getString(ctx, title);
        String contentStr = ResUtil.getString(ctx, content);
        String cancelStr = ctx.getResources().getString(R.string.cancel);
        String trueStr = ctx.getResources().getString(R.string.go_setting);
        DoubleBtnConfirmBean doubleBtnConfirmBean = new DoubleBtnConfirmBean(
                titleStr, contentStr,
                cancelStr, trueStr);
        doubleBtnConfirmBean.setClickListener(new DoubleBtnConfirmBean.OnClickListener() {
            @Override
            public void onLeftClick(Dialog dialog, View view) {
                DialogUtil.dismissDialog(dialog);
            }

            @Override
            public void onRightClick(Dialog dialog, View view) {
                DialogUtil.dismissDialog(dialog);
                // 录音初始化成功，不再跳到设置进行一次提权；录音初始化失败，再跳去设置。
                if(recorderInitSuccess){
                    LogUtil.w(TAG, " record init success.");
                }else {
                    Intent intent = new Intent();
                    // Opens the system details page for this package; FLAG_ACTIVITY_NEW_TASK is
                    // added because ctx may be a non-activity Context.
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    Uri uri = Uri.fromParts("package", ctx.getPackageName(), null);
                    intent.setData(uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ctx.startActivity(intent);
                }
            }
        });
        doubleBtnDialog = DialogUtil.makeDoubleBtnConfirmDialog(ctx, doubleBtnConfirmBean, false);
        DialogUtil.showDialog(doubleBtnDialog);
    }

    private class ProxySendVoiceListener implements IDialogMsgService.VoiceSendListener {
        /**
         * Captured when the sender is created, so the elapsed time reported is the time from that
         * press to the callback.
         */
        private final long startTime;
        private final String mSessionType;
        private final boolean isSender;
        private final Long dialogId;

        private ProxySendVoiceListener(long startTime, String sessionType, boolean isSender, Long dialogId) {
            this.startTime = startTime;
            mSessionType = sessionType;
            this.isSender = isSender;
            this.dialogId = dialogId;
        }

        @Override
        public void onVoiceSliceSent(String msgId, long accountId, long syncKey, VoiceMessage voiceMessage) {
            LogUtil.d(TAG, "录音上传成功");
            // Reports a "Success" result with the elapsed milliseconds; the group id comes from
            // the presenter's current sliceSender, not from the one that made this listener.
            ChatBehaviorReporter.reportMessageSend(mApplicationContext, isSender, sliceSender.getGroupId()
                    , 2, SystemDateUtil.getCurrentDate().getTime() - startTime, "Success", mSessionType, dialogId);
            ChatBehaviorReporter.reportSend("3", "msgId=" + msgId + "" + "   accountId=" + accountId + "  syncKey=" + syncKey, "success", WeChatComponent.getContext());
        }

        @Override
        public void onVoiceSent(String msgId, long accountId, VoiceMessage dialogMsg) {
            // This callback reports a "Failure" result and logs the upload as failed, passing the
            // message's string form as the detail.
            ChatBehaviorReporter.reportMessageSend(mApplicationContext, isSender, sliceSender.getGroupId()
                    , 2, SystemDateUtil.getCurrentDate().getTime() - startTime, "Failure", mSessionType, dialogId);
            ChatBehaviorReporter.reportSend("3", "msgId=" + msgId + "" + "   accountId=" + accountId, dialogMsg.toString(), WeChatComponent.getContext());

            LogUtil.d(TAG, "录音上传失败");
        }
    }

    /**
     * Returns false when there is no view or no dialog id, and shows a toast in the second case.
     * Otherwise it returns true even if createVoiceSender gave null, and startRecordVoice then
     * logs the null sender and does not record.
     */
    private boolean createSliceSender() {
        if (null == mIView) {
            return false;
        }
        final Long dialogId = mIView.getChatDialogId();
        if (dialogId == null) {
            LogUtil.w(TAG, "dialogid is null");
            ToastUtil.toastNormal(R.string.dialog_get_failure, Toast.LENGTH_SHORT);
            return false;
        }
        // isDetailVisible is stored as the sender flag and reported with the message;
        // startRecordVoice reads the same flag again for RecordListener.
        final boolean isSender = mIView.isDetailVisible();
        final long startTime = SystemDateUtil.getCurrentDate().getTime();
        final String mSessionType = ChatManager.getInstance().getSessionType();
        sliceSender = mDialogMsgService.createVoiceSender(dialogId, isSender, recordMode
                , ChatManager.getInstance().getSenderId(), new ProxySendVoiceListener(startTime, mSessionType, isSender, dialogId));
        if (null != sliceSender) {
            LogUtil.d(TAG, "this record voice msgId:" + sliceSender.getGroupId());
        }
        return true;
    }

    /**
     * 点击过快，返回true不可以点击
     */
    private boolean isClickTooFast() {
        // A 250 ms window: a press 200 ms after the last touch returns true and is ignored.
        return System.currentTimeMillis() - lastTouchTime < 250;
    }

    /**
     * Always returns true, even for an ignored press. There are three paths: with permission and
     * an initialized recorder it records at once; with permission only it initializes
     * asynchronously and records when onSuccess arrives; without permission it asks for it and
     * does not record on this press.
     */
    public boolean touchActionDown() {
        if (isClickTooFast()) {
            LogUtil.w(TAG, "isNotAllowClick");
            return true;
        }
        lastTouchTime = System.currentTimeMillis();

        PlayControlManager.getInstance().stop();
        LogUtil.i(TAG, " ------touchActionDown 播放录音提示音，准备录制------");
        // init前默认未请求权限
        permissionRequested = false;
        // 1. 申请录音权限
        boolean hasAudioPermission = PermissionUtil.checkAudioPermission(mApplicationContext);
        if (hasAudioPermission) {
            // 2. recorder init
            if (recorderInitSuccess) {
                runRecording();
            } else {
                LogUtil.d(TAG, " -----已经授权，进行初始化录音资源，自动开启录制------");
                recorder.initRecorder(new RecorderManager.InitCallback() {
                    @Override
                    public void onSuccess() {
                        recorderInitSuccess = true;
                        LogUtil.d(TAG, "init record success");
                        runRecording();
                    }

                    @Override
                    public void onFailed(int i) {
                        // A failed initialization only logs; the flag stays false, so the next
                        // press tries initRecorder again.
                        recorderInitSuccess = false;
                        LogUtil.e(TAG, "InitCallback i" + i);
                    }
                }, ChatManager.getInstance().getCacheVersion(mApplicationContext), true, recordMode);
            }
        } else {
            if(null !=mIView) PermissionUtil.requestRecordPermission(mIView.getActivity(), new OnPermissionRequestListener() {
                @Override
                public void onGrantedResult(boolean b) {
                    // Set whatever the user answers; the touchUp of this press then cancels
                    // instead of treating the press as a recording.
                    permissionRequested = true;
                    LogUtil.d(TAG, "用户授权成功:" + b);
                    if (!b) {
                        showPermissionDialog(mIView.getActivity(), R.string.chat_permission_dialog_title
                                , R.string.chat_permission_dialog_message);
                    }
                }
            });
        }
        return true;
    }

    /**
     * 播放按下提示音，播放完成后仍按住时开始录音
     */
    private void runRecording() {
        LogUtil.d(TAG, " ------runRecording------");
        // Resets the per-press timers and the time-limit flag before the sender is created and the
        // tone plays.
        recordStartTime = System.currentTimeMillis();
        touchLength = 0;
        maxTimeReached = false;
        if (null != mIView) {
            mIView.showSearchLoading();
        }
        touchDown = true;
        // Created before the tone so a message id exists from the start of the press; the result
        // is only acted on when the tone completes.
        final boolean sliceCreated = createSliceSender();
        PlayControlManager.getInstance().playRingtone(R.raw.chat_press, new PlayControlManager.PlayStateListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onStop() {

            }

            @Override
            public void onComplete() {
                // If the finger was lifted during the tone, touchDown is false and nothing is
                // started or cancelled here.
                if (touchDown) { // 按住后为true，松开动作见 touchUp / touchCancel
                    if(sliceCreated){
                        viewHandler.postDelayed(startRecordRunnable, 100);
                    }else{
                        // Without a sender the press cannot record, so the cancel clears the
                        // loading state and the dialog.
                        cancelRecord();
                    }
                }else {
                    LogUtil.d(TAG, "is not touch down.");
                }
            }

            @Override
            public void onBeforeSwitch() {
                LogUtil.d(TAG, "preparing: " );
            }
        });
    }

    /**
     * Returns false when not recording, which also stops the volume loop, or when there is no
     * dialog; otherwise it updates the dialog for the finger's position and returns true.
     */
    public boolean onTouchMove(boolean isInRecordArea) {
        if (!recorder.isRecording()) {
            viewHandler.removeCallbacks(volumeRunnable);
            return false;
        } else if (recordDialog == null) {
            LogUtil.d(TAG, "mRecordDialog == null");
            return false;
        } else if (isInRecordArea) {
            // At or near the limit the text is left as is, so the remaining-time countdown is not
            // overwritten by resetText.
            if (recorder.isTimeLimitReached() || recorder.isNearTimeLimit()) {

            } else {
                recordDialog.resetText();
            }
        } else if (recorder.isTimeLimitReached()) {
            recordDialog.setCancelPic();
        } else {
            recordDialog.setCancelScene();
        }
        return true;
    }

    public boolean touchCancel(boolean isInRecordArea) {
        // Measured from recordStartTime, which is set in runRecording, not from when the recorder
        // actually started.
        long touchSpan = System.currentTimeMillis() - recordStartTime;
        if (null != mIView) {
            mIView.hideSearchLoading();
        }
        touchDown = false;
        // Under 200 ms only the pending start and volume runnables are removed; the recorder is
        // not touched, and the tone's onComplete sees touchDown false. For example, a cancel 150
        // ms after the press starts nothing.
        if (touchSpan < 200) {
            LogUtil.d(TAG, " mViewHandler.removeCallbacks(volumeRunnable);");
            viewHandler.removeCallbacks(volumeRunnable);
            viewHandler.removeCallbacks(startRecordRunnable);
        } else if(isInRecordArea){
            LogUtil.d(TAG, "---touchActionCancel---- start：stopRecord ....");
            stopRecord();
        } else {
            LogUtil.d(TAG, "---touchActionCancel----  start：cancelRecord ....");
            cancelRecord();
        }
        return true;
    }

    public boolean touchUp(boolean isInRecordArea) {
        // The first check returns early when this press showed the permission request, since no
        // recording was set up for it.
        if(permissionRequested){
            permissionRequested = false;
            cancelRecord();
            LogUtil.d(TAG, "未初始化录音 这一次申请权限弹框，所以取消录制的动作....");
            return true;
        }
        lastTouchTime = System.currentTimeMillis();
        touchDown = false;
        // onTimeLimit already stopped the recording, so this release only clears the flag and
        // hides the loading state and returns false.
        if (maxTimeReached) {
            LogUtil.d(TAG, "isMaxTime return ....");
            maxTimeReached = false;
            if (null != mIView) {
                mIView.hideSearchLoading();
            }
            return false;
        }
        touchLength = System.currentTimeMillis() - recordStartTime;
        LogUtil.d(TAG, "touchLength:" + touchLength + "  isInRecordArea:" + isInRecordArea + "   mRecorderManager.isRecording()"+recorder.isRecording());
        // Covers a release during the tone or during the 100 ms delay, where the recorder never
        // started; cancelling removes the message the sender may have stored.
        if (!recorder.isRecording()) {
            cancelRecord();
            return true;
        }
        // A release 800 ms after the press inside the area cancels the recording and shows the
        // too-short dialog for 1 s; outside the area it cancels without the dialog.
        if (touchLength < 1000) {//不足一秒，未录成功。
            LogUtil.d("touchLength < 1000 if ....");
            cancelRecord();
            if (isInRecordArea) {
                showTooShortDialog();
            }
            if (null != mIView) {
                mIView.hideSearchLoading();
            }
            viewHandler.removeCallbacks(volumeRunnable);
            viewHandler.removeCallbacks(startRecordRunnable);
        } else {
            LogUtil.d(TAG, "touchLength < 1000 else ....");
            // One second or more: releasing inside the area sends the recording, and releasing
            // outside it discards the recording.
            if (isInRecordArea) {
                stopRecord();
            } else {
                cancelRecord();
            }
        }
        return true;
    }

    public void setStopRequested(boolean stopRequested) {
        // stopRecord clears this flag; only the setter and stopRecord touch it in the presenter.
        this.stopRequested = stopRequested;
    }

    /**
     * 开始录音
     */
    private void startRecordVoice() {
        // Runs 100 ms after the tone, so the view may already be gone; cancelling then deletes the
        // message the sender created.
        if (null == mIView) {
            cancelRecord();
            return;
        }
        LogUtil.i(TAG, "--------------------------record voice start--------------------------");
        final boolean isSender = mIView.isDetailVisible();

        if (sliceSender != null) {
            // A zero limit is replaced with 60000 ms before the recorder starts.
            if (recordTime == 0) {
                LogUtil.w(TAG, "recordTime == 0");
                recordTime = 60000;
            }
            // The listener takes the view's activity; RecordListener keeps an activity reference
            // only when that activity is a ChatActivity.
            recorder.startRecord(recordTime, new RecordListener(this,mIView.getActivity(),isSender), recordMode);
            LogUtil.d(TAG, String.format(Locale.ENGLISH, "sliceSender voice msgId:%s  recordTime:%d", sliceSender.getGroupId(), recordTime));
        } else {
            LogUtil.w(TAG, "sliceSender is null");
        }
    }

    public boolean isRecording() {
        // Also false when the recorder reference is null.
        return null != recorder && recorder.isRecording();
    }

    public void stopRecord() {
        LogUtil.i(TAG, "--------------------------record voice end--------------------------");
        if (stopRequested) {
            stopRequested = false;
        }
        if (mIView != null) {
            mIView.hideSearchLoading();
        }
        // resetRecordState removes the start and volume runnables and closes the dialog before the
        // recorder stops.
        resetRecordState();
        if (recorder.isRecording()) {
            recorder.stopRecord();
        }
        // The result is shown through the handler queue rather than inline, and only if a view and
        // a sender still exist when it runs.
        viewHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != mIView && null!=sliceSender) {
                    mIView.showSearchResult(sliceSender.getGroupId());
                }
            }
        });
    }

    public void cancelRecord() {
        LogUtil.i(TAG, "--------------------------record voice cancel--------------------------");
        if (null != mIView) {
            mIView.hideSearchLoading();
        }
        // The view, runnable and dialog cleanup is the same as in stopRecord; only the handling of
        // the recorder and of the stored message differs.
        resetRecordState();
        if (recorder.isRecording()) {
            recorder.cancel();
        }
        // 未发送成功的语音消息，记下Id并从本地删除
        if (null != sliceSender) {
            // Read from the current sender, which belongs to the press being cancelled because
            // each press replaces sliceSender.
            String groupId = sliceSender.getGroupId();
            if (!TextUtils.isEmpty(groupId)) {
                DialogMsg dialogMsg = DialogMsgServiceImpl.getService(mApplicationContext).findMessageById(groupId);
                LogUtil.d(TAG, "cancel sliceSender voice msgId:" + dialogMsg);
                // Messages whose status equals 2 are left in place. Any other message found is
                // deleted and its id remembered, so late frames from the recorder do not write it
                // back. A null lookup result leaves nothing to delete, but its id is still remembered.
                if(null==dialogMsg || !dialogMsg.getMsgStatus().equals(2)){
                    cancelledMsgIds.add(groupId);
                    if (null != dialogMsg) {
                        DialogMsgServiceImpl.getService(mApplicationContext).deleteMsgById(groupId);
                    }
                }
            } else {
                LogUtil.w(TAG, "cancel sliceSender voice msgId is null");
            }
        }
    }

    public void setRecorderInitSuccess(boolean recorderInitSuccess) {
        // RecordListener.onError passes false, so the next press runs initRecorder again.
        this.recorderInitSuccess = recorderInitSuccess;
        LogUtil.d(TAG, "mIsRecorderInitSuccess:" + recorderInitSuccess);
    }

    private void postVolumeUpdate() {
        // volumeRunnable reposts itself through this method, making a 100 ms loop that
        // resetRecordState, onTouchMove and touchUp stop by removing the callback.
        viewHandler.postDelayed(volumeRunnable, 100);
    }

    private void showTooShortDialog() {
        LogUtil.d(TAG, "short time show");
        // The dialog is reused in its too-short scene and closed by hideShortTimeRunnable after
        // 1000 ms.
        recordDialog.setTooShortScene();
        DialogUtil.showDialog(recordDialog);
        viewHandler.postDelayed(hideShortTimeRunnable, 1000);
    }

    /**
     * Called from onStarted so a hide queued by showTooShortDialog does not close the dialog of the
     * next recording.
     */
    public void cancelHideShortTimeDialog() {
        if (hideShortTimeRunnable == null) {
            return;
        }
        viewHandler.removeCallbacks(hideShortTimeRunnable);
    }

    private void dismissRecordDialog() {
        if (null != recordDialog) {
            DialogUtil.dismissDialog(recordDialog);
        }
    }

    /**
     * Shared by stopRecord and cancelRecord, so both end every pending runnable and close the
     * dialog before touching the recorder.
     */
    private void resetRecordState() {
        if (null != viewHandler) {
            viewHandler.removeCallbacks(volumeRunnable);
            viewHandler.removeCallbacks(startRecordRunnable);
        }
        dismissRecordDialog();
    }

    /**
     * The presenter uses this handler only to post and remove runnables; handleMessage just logs
     * any message it receives.
     */
    public static class ViewHandler extends Handler {

        private WeakReference<VoiceRecordPresenter> presenterRef;

        public ViewHandler(VoiceRecordPresenter presenter) {
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            Log.w(TAG, "Unknown msg: " + msg.toString());
        }
    }

    /**
     * Holds the presenter and activity weakly, so callbacks after either is collected return
     * early. activityRef stays null for a non-ChatActivity context, and then the frame, finish,
     * stop and time callbacks do nothing.
     */
    private static class RecordListener implements RecorderManager.RecordCallback{
        WeakReference<VoiceRecordPresenter> presenterRef;
        WeakReference<ChatActivity> activityRef;
        private final boolean isSender;

        RecordListener(final VoiceRecordPresenter presenter, Context context, boolean isSender){
            presenterRef = new WeakReference<>(presenter);
            if(context instanceof ChatActivity){
                ChatActivity ctx = (ChatActivity) context;
                activityRef = new WeakReference<>(ctx);
            }
            this.isSender = isSender;
        }

        @Override
        public void onError(final int errorCode) {
            LogUtil.d(TAG, "StartRecorderListener onFailed-----errorCode=" + errorCode);
            final VoiceRecordPresenter presenter = presenterRef.get();
            if (null == presenter) {
                LogUtil.w(TAG, "presenter is gc...");
                return;
            }

            // The recording is cancelled, which deletes its stored message, and marked as not
            // initialized before the view is checked, so this runs even without a view.
            presenter.cancelRecord();
            presenter.setRecorderInitSuccess(false);
            if (null == presenter.mIView) {
                return;
            }
            // Only error codes -2 and -1001 show the settings dialog; any other code just cancels.
            if (errorCode == -2 || errorCode == -1001) {
                presenter.showPermissionDialog(presenter.mIView.getActivity(), R.string.chat_permission_dialog_title
                        , R.string.chat_permission_dialog_message);
            }
            // Releases the keep-screen-on request made in onStarted.
            PlayVoiceOutputManager.getInstance().cancelKeepScreenOn(presenter.mIView.getActivity(), false);
        }

        @Override
        public void onStarted() {
            LogUtil.d(TAG, "StartRecorderListener -----presenter onStarted...");
            VoiceRecordPresenter presenter = presenterRef.get();
            if (null == presenter) {
                LogUtil.d(TAG, "presenter is gc...");
                return;
            }
            if (null != presenter.mIView) {
                presenter.mIView.clearSearch();
            }
            // Removes a hide still queued from an earlier too-short press, then shows the dialog
            // with volume picture 1 and starts the volume loop.
            presenter.cancelHideShortTimeDialog();
            if (null != presenter.recordDialog) {
                presenter.recordDialog.resetText();
                presenter.recordDialog.setVolumePic(1);
                DialogUtil.showDialog(presenter.recordDialog);
                LogUtil.d(TAG, "StartRecorderListener-----mRecordDialog showDialog");
            }
            presenter.postVolumeUpdate();
            PlayVoiceOutputManager.getInstance().keepScreenOn(presenter.mIView.getActivity(), false);
        }

        @Override
        public void onFrame(AudioPacket frame, long dataSize, int datasize) {
            VoiceRecordPresenter presenter = presenterRef.get();
            if (null == activityRef || null == activityRef.get()) {
                return;
            }

            if (null == presenter) {
                LogUtil.d(TAG, "presenter is gc...");
                return;
            }
            //取消语音中
            if(presenter.cancelledMsgIds.contains(presenter.sliceSender.getGroupId())){
                LogUtil.w(TAG, "don't continue insert a  dialog msg, it maybe cancel before first insert msg.");
                return;
            }
            // Each frame is sent as one slice of the current sender, with the isSender flag fixed
            // when the listener was created.
            DialogMsgServiceImpl.getService(activityRef.get()).sendVoiceSlice(presenter.sliceSender, isSender, frame, datasize);
        }

        @Override
        public void onFinished() {
            LogUtil.d(TAG, "StartRecorderListener-----onStop");
            VoiceRecordPresenter presenter = presenterRef.get();
            if (null == activityRef || null == activityRef.get()) {
                return;
            }
            if (null == presenter) {
                LogUtil.d(TAG, "presenter is gc...");
                return;
            }
            // onFinished and onStopped both release the keep-screen-on request made in onStarted.
            PlayVoiceOutputManager.getInstance().cancelKeepScreenOn(presenter.mIView.getActivity(), false);
        }

        @Override
        public void onStopped() {
            LogUtil.d(TAG, "cancelRecord");
            VoiceRecordPresenter presenter = presenterRef.get();
            if (null == activityRef||null==activityRef.get()) {
                return;
            }
            if (null == presenter) {
                LogUtil.d(TAG, "presenter is gc...");
                return;
            }
            PlayVoiceOutputManager.getInstance().cancelKeepScreenOn(presenter.mIView.getActivity(), false);
        }

        /**
         * 返回剩余录音时间
         *
         * @param remainingSeconds 剩余录音时间
         */
        @Override
        public void onTimeLeft(final int remainingSeconds) {
            if (null == presenterRef || null == presenterRef.get()) {
                return;
            }
            if (null == activityRef || null == activityRef.get()) {
                return;
            }
            final VoiceRecordPresenter presenter = presenterRef.get();
            // The update runs on the activity's UI thread because the dialog is changed from this
            // callback.
            activityRef.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null == presenter || null == presenter.mIView || null == presenter.recordDialog) {
                        return;
                    }
                    // The countdown shows only while isSearchEnabled is true, the same check
                    // volumeRunnable uses to choose between the volume and cancel pictures.
                    if (presenter.mIView.isSearchEnabled()) {
                        presenter.recordDialog.setTheRestRecordTime(remainingSeconds);
                    }
                }
            });
        }

        @Override
        public void onTimeLimit() {
            LogUtil.d(TAG, "onMaxTime ");
            if (null == presenterRef || null == presenterRef.get()) {
                return;
            }
            if (null == activityRef || null == activityRef.get()) {
                return;
            }
            activityRef.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The flag is set before stopRecord so that the release that follows returns
                    // early in touchUp instead of stopping or cancelling again.
                    presenterRef.get().maxTimeReached = true;
                    presenterRef.get().stopRecord();
                    LogUtil.d(TAG, "  activity.stopRecord()");
                }
            });
        }

        @Override
        public void onRawData(byte[] bytes, short[] shorts, int i) {

        }
    }

    /** A phone call interrupted the screen: set before the recording is cancelled for it. */
    private boolean phoneInterrupted;

    public void setPhoneInterrupted(boolean phoneInterrupted) {
        // The flag is kept only for isPhoneInterrupted; nothing else in the presenter reads it.
        this.phoneInterrupted = phoneInterrupted;
    }

    /** Whether the last cancel came from a phone call rather than from the user. */
    public boolean isPhoneInterrupted() {
        return phoneInterrupted;
    }
}
