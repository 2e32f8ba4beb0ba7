/*
 * Runs the short-video capture screen. It shows a camera preview with a hold-to-record button,
 * then a playback view with confirm and cancel buttons for the recorded clip.
 * ChatVideoRecordPresenter drives the camera and encoder and reports back through the view and
 * IRecordCallback methods, while ChatVideoPlayPresenter plays the finished file. The flags
 * recording, previewVisible, sendReady and saving track which phase the screen is in and gate the
 * buttons. onCreate creates the presenters before onStart runs their one-time init, and confirming
 * the clip sends a VideoSaveEvent to chat module observers under MSG_SAVE_VIDEO before the screen
 * closes.
 */
package com.brirevan.wechat.ui.mediabrowse;

import com.brirevan.wechat.statistics.ChatBehaviorReporter;
import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brirevan.common.base.BaseActivity;
import com.brirevan.common.permission.OnPermissionRequestListener;
import com.brirevan.common.permission.PermissionDialog;
import com.brirevan.common.util.ListUtil;
import com.brirevan.common.util.PermissionUtil;
import com.brirevan.common.util.RxLifeManager;
import com.brirevan.common.util.time.TimeUtils;
import com.brirevan.common.widget.titlebarview.TitleBarView;
import com.brirevan.component.api.wechat.IChatModuleObserve;
import com.brirevan.data.common.util.FileUtils;
import com.brirevan.data.fresco.utils.DensityUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.wechat.observer.ChatModuleObserverManager;
import com.brirevan.wechat.event.bean.VideoSaveEvent;
import com.brirevan.wechat.view.IChatVideoRecordView;
import com.brirevan.wechat.view.IChatVideoPlayView;
import com.brirevan.wechat.R;
import com.brirevan.wechat.manager.videorecord.IRecordCallback;
import com.brirevan.wechat.presenter.impl.ChatVideoPlayPresenter;
import com.brirevan.wechat.presenter.impl.ChatVideoRecordPresenter;
import com.brirevan.wechat.ui.widget.ChatPlayVideoView;
import com.brirevan.wechat.ui.widget.CircleRecordView;
import com.brirevan.wechat.ui.widget.FocusIndicator;
import com.brirevan.widget.phone.dialog.DialogUtil;
import com.brirevan.widget.phone.stickyHeaderList.util.SizeConvertUtil;
import com.brirevan.widget.phone.toast.ToastUtil;
import com.brirevan.widget.utils.util.AccessibilityUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 小视频录制页面
 */
public class ChatVideoRecordActivity extends BaseActivity implements IChatModuleObserve, IChatVideoRecordView, IChatVideoPlayView, IRecordCallback {
    /**
     * Also used as the group name for this screen's RxLifeManager subscriptions.
     */
    private static final String TAG = "ChatVideoRecordActivity";

    /**
     * Observer message codes. MSG_PHONE is registered in onCreate and unregistered in onDestroy so
     * that call notifications stop recording; MSG_SAVE_VIDEO is the code the save event is
     * broadcast with.
     */
    private static final int MSG_PHONE = 1;// 来电通知
    private static final int MSG_SAVE_VIDEO = 8;
    /**
     * Keys for the Rx subscriptions bound in RxLifeManager. The permission request uses
     * LIFE_ON_DESTROY and is cancelled in onDestroy; the start-tip timer uses LIFE_ON_STOP and is
     * cancelled by cancelHintSubscribe.
     */
    private static final String LIFE_ON_DESTROY = "on_destroy";
    private static final String LIFE_ON_STOP = "on_stop";
    private Dialog permissionDialog;

    private TitleBarView titleBar;
    private GLSurfaceView previewView;// 拍摄时的预览
    private SimpleDraweeView captureView;// 封面预览
    private FrameLayout playLayout;
    private ChatPlayVideoView videoPlayView;
    private CircleRecordView recordView;
    private FocusIndicator focusIndicator;
    private LinearLayout switchCameraLayout;
    private TextView timeTipText;
    private View recordEndLayout;
    private ImageView confirmButton, cancelButton;
    private View shadeView;

    private ChatVideoPlayPresenter playPresenter;
    private ChatVideoRecordPresenter recordPresenter;
    private GestureDetector mGestureDetector;

    private String videoPath;// 小视频文件位置
    private String coverPath;// 封面地址

    /**
     * Duration handed over by the record button when recording ends; it goes into the save event
     * and the concat-time report.
     */
    private long recordDuration;// 小视频时长
    /**
     * Wall-clock time at which recording stopped, so showFilePath can measure how long the final
     * file took to arrive.
     */
    private long recordEndTime;// 录制结束时间
    /**
     * Set false when recording ends and true only when the cover path arrives; confirm and cancel
     * are ignored until then.
     */
    private boolean sendReady;// 发送状态
    /**
     * True while the camera preview and record controls are shown, false while the recorded clip
     * plays back; onResume and layoutPreview branch on it.
     */
    private boolean previewVisible;
    /**
     * Guards confirm against a second tap once saving has begun; it is never reset because the
     * screen finishes.
     */
    private boolean saving;//是否正在保存
    private boolean recording;//是否正在录制视频
    private boolean firstStart;//是否首次执行onStart
    /**
     * Set in onPause and cleared in onResume; showFilePath checks it so playback does not start
     * while the screen is hidden.
     */
    private boolean inBackground;//用户是否切换到后台 默认false
    private int screenWidth;
    private int videoHeight;
    /**
     * Stays 0 until first measured in onWindowFocusChanged; updatePreviewLayout may enlarge it on
     * short screens.
     */
    private int previewHeight;
    /**
     * Top-left margins for the focus indicator, computed on tap and applied only when the
     * presenter reports that manual focus started.
     */
    private int focusX;
    private int focusY;

    //有相机权限时才打开录制页面,否则弹出权限提示
    public static void launch(final Activity activity, final LaunchCallback callback) {
        // Asks for camera permission first. Only when it is granted is the screen started, with
        // the bottom-in animation that finish() mirrors, and the optional callback runs after
        // startActivity. On denial a camera permission dialog is shown and nothing is launched.
        PermissionUtil.requestCameraPermission(activity, new OnPermissionRequestListener() {

            @Override
            public void onGrantedResult(boolean granted) {
                if (granted) {
                    Intent intent = new Intent(activity, ChatVideoRecordActivity.class);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.activity_enter_bottom_in, 0);
                    if (callback != null) {
                        callback.onLaunch();
                    }
                } else {
                    DialogUtil.showDialog(PermissionDialog.getCameraPermissionDialog(activity));
                }
            }
        });
    }

    public interface LaunchCallback {
        void onLaunch();
    }

    /**
     * Runs each time the window gains focus, by which point the preview has been measured. The
     * height is captured only while previewHeight is still 0, so a later enlargement from
     * updatePreviewLayout is not overwritten on refocus.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (previewHeight == 0) {
                previewHeight = previewView.getMeasuredHeight();
            }
            LogUtil.d(TAG," onWindowFocusChanged mVideoPreviewHeight-"+previewHeight);
            updatePreviewLayout();
        }
    }

    /**
     * Re-applies the playback sizes, then sizes the GL preview. If the shade is taller than the
     * preview, the height is rebuilt from the width: with screenWidth 1080 and 20 dp converting to
     * 60 px, previewHeight becomes 1140. The preview is then set to screenWidth by previewHeight,
     * centred in its FrameLayout.
     */
    private void updatePreviewLayout() {
        layoutPreview();
        // layoutPreview always hides the shade, so it is shown again here when the preview is the
        // active phase.
        if (previewVisible) {
            shadeView.setVisibility(View.VISIBLE);
        }
        int shadowHeight = shadeView.getMeasuredHeight();
        if (shadowHeight > previewHeight) {
            //在小高度机型上，阴影的height会大于预览的高度，此时按屏幕宽度重新计算预览高度
            previewHeight = screenWidth + SizeConvertUtil.dpTopx(this, 20);
        }
        LogUtil.d(TAG,"change mVideoPreviewHeight for small height phone:mVideoPreviewHeight-"+previewHeight + "  shadowHeight:" + shadowHeight);

        android.widget.FrameLayout.LayoutParams layoutParams = new android.widget.FrameLayout.LayoutParams(screenWidth, previewHeight);
        layoutParams.gravity = Gravity.CENTER;
        previewView.setLayoutParams(layoutParams);
    }

/**
 * Registers for call notifications, marks the first start and the preview phase, builds views,
 * presenters and listeners, then asks for camera and microphone permissions. init must run here
 * because onStart already uses recordPresenter.
 */
@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_video_recorder);
    ChatModuleObserverManager.getInstance().registerObserver(this, MSG_PHONE);
    firstStart = true;
    previewVisible = true;
    init();
    requestPermission();
}

    private void requestPermission() {
        // Emitted items are collected into one list, which onNext treats as the permissions not
        // granted. A non-empty list shows the dialog, kept in a field so releaseDialogs can
        // dismiss it.
        PermissionUtil.requestPermission(this, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
            .toList()
            .compose(RxLifeManager.getInstance().<List<String>>bindLifeEvent(TAG, LIFE_ON_DESTROY))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<List<String>>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    LogUtil.e(TAG, e);
                }

                @Override
                public void onNext(List<String> list) {
                    LogUtil.d(TAG, "not granted:" + list);
                    if (!ListUtil.isEmpty(list)) {
                        permissionDialog = PermissionDialog.getPermissionDialog(ChatVideoRecordActivity.this, getString(R.string.short_video_permission_not_success));
                        DialogUtil.showDialog(permissionDialog);
                    }
                }
            });
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.activity_exit_bottom_out);
    }

@Override
protected void onStart() {
    super.onStart();
    // recordPresenter.init() runs only on the first onStart, so returning from the background does
    // not initialise the camera again; later restarts rely on onResume.
    if (firstStart) {
        firstStart = false;
        recordPresenter.init();
    }
}

    @Override
    protected void onResume() {
        super.onResume();
        inBackground = false;
        // In the playback phase the recorded file at videoPath is prepared and played again;
        // otherwise the camera preview resumes.
        if (!previewVisible) {
            playPresenter.prepareAndStart(videoPath, true);
        } else {
            recordPresenter.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marked before both presenters pause, so a file path that arrives while paused is stored
        // but not played.
        inBackground = true;
        recordPresenter.onPause();
        playPresenter.onPause();
    }

@Override
protected void onStop() {
    super.onStop();
    // Stops the pending start-tip timer and any recording in progress on the record button.
    cancelHintSubscribe();
    recordView.stopRecord();
}

@Override
protected void onDestroy() {
    super.onDestroy();
    // Teardown mirrors onCreate: the call observer is removed, both presenters and the record
    // button are destroyed, and the permission subscription bound to LIFE_ON_DESTROY is cancelled.
    ChatModuleObserverManager.getInstance().unregisterObserver(this, MSG_PHONE);
    recordPresenter.onDestroy();
    playPresenter.onDestroy();
    recordView.destroy();
    RxLifeManager.getInstance().cancelSubscribe(TAG, LIFE_ON_DESTROY);
}

    @Override
    protected void releaseDialogs() {
        DialogUtil.dismissDialog(permissionDialog);
    }

    private void init() {
        // Order matters: views must be found before initData creates the presenters, and
        // initEvent's listeners call both.
        initView();
        initData();
        initEvent();
    }

    private void initData() {
        playPresenter = new ChatVideoPlayPresenter(this);
        recordPresenter = new ChatVideoRecordPresenter(this);
    }

    private void initView() {
        titleBar = (TitleBarView) findViewById(R.id.tbv_title);
        previewView = (GLSurfaceView) findViewById(R.id.gls_video_preview);
        captureView = (SimpleDraweeView) findViewById(R.id.sdv_video_capture);
        playLayout = (FrameLayout) findViewById(R.id.fl_play_layout);
        videoPlayView = (ChatPlayVideoView) findViewById(R.id.plv_video_play);
        recordView = (CircleRecordView) findViewById(R.id.crv_video_recorder);
        recordEndLayout = findViewById(R.id.ll_record_end_layout);
        cancelButton = (ImageView) findViewById(R.id.iv_record_cancel);
        confirmButton = (ImageView) findViewById(R.id.iv_record_confirm);
        switchCameraLayout = (LinearLayout) findViewById(R.id.ll_switch_camera);
        timeTipText = (TextView) findViewById(R.id.tv_chat_record_time_tip);
        focusIndicator = (FocusIndicator) findViewById(R.id.fi_focus_view);
        shadeView = findViewById(R.id.tpiv_image_shade);
        initHintTimer();
    }

    private void initHintTimer(){
        // Shows the start tip and hides it after 3 seconds unless recording has begun by then. The
        // timer is bound to LIFE_ON_STOP, so onStop or the start of recording cancels it early.
        showStartTip();
        Observable.timer(3, TimeUnit.SECONDS)
                .compose(RxLifeManager.getInstance().<Long>bindLifeEvent(TAG, LIFE_ON_STOP))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        if (!recording){
                            hideTimeTip();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.e(throwable);
                    }
                });
    }

    /**
     * 大图片或则拍摄时的摄像头预览显示方式
     * 默认显示拍摄状态
     */
    private void layoutPreview() {
        screenWidth = DensityUtil.getDisplayWidth(this);
        // Playback and cover views get a fixed box whose height is 9/8 of the width: a 1080 px
        // wide screen gives 1080 * 9 / 8 = 1215 px. Multiplying before dividing keeps the integer
        // result exact to within one pixel.
        videoHeight = screenWidth * 9 / 8;

        android.widget.FrameLayout.LayoutParams layoutParams = new android.widget.FrameLayout.LayoutParams(screenWidth, videoHeight);
        layoutParams.gravity = Gravity.CENTER;
        videoPlayView.setLayoutParams(layoutParams);
        captureView.setLayoutParams(layoutParams);

        // Chooses record or playback controls from previewVisible without the button animation.
        // The shade is then hidden in both cases, and updatePreviewLayout shows it again for the
        // preview phase.
        if (previewVisible) {
            setPlayLayoutVisible(View.GONE, false);
            setRecordViewsVisible(View.VISIBLE);
        } else {
            setPlayLayoutVisible(View.VISIBLE, false);
            setRecordViewsVisible(View.GONE);
        }
        shadeView.setVisibility(View.GONE);

    }

    private void initEvent() {
        mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // The stored margins centre the indicator on the tap: with a 100 px indicator and
                // a tap at x 500, focusX is 450. They are applied later in onManualFocusStart; the
                // presenter gets the raw tap point and the indicator size.
                focusX = (int) e.getX() - focusIndicator.getWidth() / 2;
                focusY = (int) e.getY() - focusIndicator.getHeight() / 2;
                recordPresenter.manualFocus(focusIndicator.getWidth(), focusIndicator.getHeight(), (int) e.getX(), (int) e.getY());
                return false;
            }
        });

        previewView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mGestureDetector.onTouchEvent(event);
                // Every touch on the preview is consumed and fed to the detector, so only single
                // taps trigger manual focus.
                return true;
            }
        });

        switchCameraLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Camera switches are ignored while the record button animates; otherwise the
                // button is reset, the camera switched and the focus indicator cleared.
                if (recordView.isAnimating()) {
                    LogUtil.d(TAG, "isLayoutAnimRunning");
                    return;
                }
                LogUtil.d(TAG, "switch camera");
                recordView.cancel();
                recordPresenter.switchCamera();
                focusIndicator.resetFocus();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only works once the cover path has arrived; resetRecording then discards
                // the clip and returns to the camera.
                if (!sendReady) {
                    LogUtil.d(TAG, "发送的小视频信息未准备完毕,不允许取消");
                    return;
                }
                resetRecording();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!sendReady) {
                    LogUtil.d(TAG, "发送的小视频信息未准备完毕 ,不允许发送");
                    return;
                }
                // saving stays true until the screen closes, so a double tap cannot save or
                // broadcast twice. The presenter keeps the current record before the event is
                // sent.
                if (saving) {
                    LogUtil.d(TAG, "is start save video");
                    return;
                }
                LogUtil.d(TAG, "save video notify ChatActivity");
                saving = true;
                recordPresenter.saveCurrentRecord();
                saveAndFinish();
            }
        });

        recordView.setOnRecordTouchListener(new CircleRecordView.OnRecordTouchListener() {
            @Override
            public void onRecordProgress(double progress, long recordDurationMS, long totalDurationMS) {
                // Shows elapsed time in the recording colour, replacing the start tip's text and
                // colour.
                timeTipText.setText(TimeUtils.convertToSecondTime(ChatVideoRecordActivity.this, recordDurationMS));
                timeTipText.setTextColor(getResources().getColor(R.color.chat_video_fafafa));
            }

            @Override
            public void onStart() {
                LogUtil.d(TAG, "record onStart");

                //无障碍朗读文字
                AccessibilityUtils.SendAndHandleAccessibilityEvent(ChatVideoRecordActivity.this, recordView, AccessibilityEvent.TYPE_VIEW_CLICKED, getString(R.string.stop_recording));

                // The recording flag makes start idempotent: a repeated onStart only refreshes the
                // tip and keeps the first recording. The screen stays on until recording stops.
                if (!recording) {
                    recording = true;
                    recordPresenter.startRecording();
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }

                timeTipText.setVisibility(View.VISIBLE);
                // Cancelling the hint timer keeps the 3-second timeout from blanking the
                // elapsed-time text.
                cancelHintSubscribe();
            }

            @Override
            public void onRecordFinished(long recordDurationMS) {
                recordDuration = recordDurationMS;
                LogUtil.d(TAG, "record onEnd");

                // Switches at once to the playback phase, with confirm and cancel sliding out.
                // Sending stays disabled until the presenter reports the cover path.
                setPlayLayoutVisible(View.VISIBLE, true);
                setSendReady(false);
                setRecordViewsVisible(View.GONE);

                if (recording) {
                    recordPresenter.stopRecording();
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                    // Taken here so showFilePath can report the time from stop to file arrival.
                    recordEndTime = System.currentTimeMillis();
                    recording = false;
                }
                // The camera is paused in every case, including when no recording was active.
                recordPresenter.onPause();
                previewVisible = false;
            }

@Override
public void onRecordTooShort() {
    LogUtil.i(TAG, "record onCancel");
    // A clip that is too short is discarded through the presenter, and the screen stays in the
    // preview phase with the start tip shown again.
    if (recording) {
        recordPresenter.cancelRecording();
        recording = false;
    }
    previewVisible = true;
    showStartTip();
}
});
}

/**
 * Returns from playback to the camera: the controls come back with animation, the camera resumes
 * and the player stops. The presenter then cancels and deletes its files, and the cover image is
 * deleted by path. Both the cancel button and encode failure use this.
 */
private void resetRecording() {
        setPlayLayoutVisible(View.GONE, true);
        setRecordViewsVisible(View.VISIBLE);
        showStartTip();
        previewVisible = true;
        recordPresenter.onResume();

        playPresenter.stopPlayer();

        recordPresenter.cancelRecording();
        recordPresenter.deleteRecordFiles();
        FileUtils.deleteFile(coverPath);
        }

private void hideTimeTip(){
        timeTipText.setText("");
        timeTipText.setVisibility(View.INVISIBLE);
        }

private void showStartTip(){
        timeTipText.setText(getString(R.string.chat_record_start_tip));
        timeTipText.setTextColor(getResources().getColor(R.color.telinquiry_time_out_help));
        timeTipText.setVisibility(View.VISIBLE);
        }

private void cancelHintSubscribe(){
        RxLifeManager.getInstance().cancelSubscribe(TAG, LIFE_ON_STOP);
        }

private void saveAndFinish() {
        // Builds the save event from the file path, cover path and duration collected during
        // recording, broadcasts it to chat module observers, then closes the screen.
        VideoSaveEvent videoInfo = new VideoSaveEvent();
        videoInfo.setRecordVideoPath(videoPath);
        videoInfo.setVideoCapturePath(coverPath);
        videoInfo.setVideoLength(recordDuration);
        ChatModuleObserverManager.getInstance().notifyObservers(videoInfo, MSG_SAVE_VIDEO);
        finish();
        }

private void setRecordViewsVisible(int visibility) {
        // Preview and shade take the given visibility directly. The button, camera switch and time
        // text become INVISIBLE rather than GONE, so they keep their layout space when hidden.
        previewView.setVisibility(visibility);
        shadeView.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
        recordView.setVisibility(View.VISIBLE);
        switchCameraLayout.setVisibility(View.VISIBLE);
        timeTipText.setVisibility(View.VISIBLE);
        } else {
        recordView.setVisibility(View.INVISIBLE);
        switchCameraLayout.setVisibility(View.INVISIBLE);
        timeTipText.setVisibility(View.INVISIBLE);
        }
        }

private void setPlayLayoutVisible(int visibility, boolean needAnim) {
        // The end layout shares the play layout's visibility. Showing with animation slides
        // confirm right and cancel left by a quarter of the screen over 170 ms, for example ±270
        // px on a 1080 px screen. Hiding starts them at those offsets and returns them to 0 in 10
        // ms. Without needAnim the current offsets are left as they are.
        playLayout.setVisibility(visibility);
        recordEndLayout.setVisibility(visibility);
        if (needAnim) {
        //录制结束时，会隐藏录制界面，显示确定和取消界面,此处需要处理下位移动画
        int translateX = screenWidth / 4;
        if (visibility == View.VISIBLE) {
        confirmButton.setTranslationX(0);
        confirmButton.animate().translationX(translateX).setInterpolator(new DecelerateInterpolator()).setDuration(170).start();
        cancelButton.setTranslationX(0);
        cancelButton.animate().translationX(-translateX).setInterpolator(new DecelerateInterpolator()).setDuration(170).start();
        } else {
        confirmButton.setTranslationX(translateX);
        confirmButton.animate().translationX(0).setDuration(10).start();
        cancelButton.setTranslationX(-translateX);
        cancelButton.animate().translationX(0).setDuration(10).start();
        }
        }
        }

private void setSendReady(boolean isenable) {
        sendReady = isenable;
        LogUtil.d(TAG, " isenable:" + isenable);
        }

@Override
public GLSurfaceView getPreviewSurface() {
        return previewView;
        }

@Override
public void startRecord() {
        LogUtil.d(TAG, "onSwitchCameraSuccess");
        // Restarts the record button's count from the start.
        recordView.restartRecordCount();
        }

@Override
public void showFilePath(String filePath) {
        // Reports the time since recordEndTime together with the clip length; a stop at t and a
        // file at t+800 ms reports 800. Playback starts on the UI thread only in the foreground;
        // otherwise onResume plays videoPath later because previewVisible is already false.
        videoPath = filePath;
        long spendTime = System.currentTimeMillis() - recordEndTime;
        ChatBehaviorReporter.reportVideoRecordConcatTime(this, spendTime, recordDuration);
        LogUtil.d(TAG, "spendTime:" + spendTime + "  videoLength:" + recordDuration);

        runOnUiThread(new Runnable() {
        @Override
        public void run() {
        if (!inBackground) {
        playPresenter.prepareAndStart(videoPath, true);
        } else {
        LogUtil.d(TAG, "is go away view");
        }
        }
        });
        }

@Override
public void showCapturePath(String capturePath) {
        // Stores the cover path and enables confirm and cancel on the UI thread; this is the only
        // place sendReady becomes true.
        coverPath = capturePath;
        runOnUiThread(new Runnable() {
        @Override
        public void run() {
        setSendReady(true);
        LogUtil.d(TAG, "发送的小视频信息已准备完毕");
        }
        });
        }

@Override
public void showEncodeFailed(String path, final int errorType){
        // On an encoding failure the user sees a toast, and the screen goes back to the camera
        // with the recorded files removed.
        runOnUiThread(new Runnable() {
@Override
public void run(){
        ToastUtil.toastNormal(R.string.chat_video_hardware_endocer_fail, 1000);
        resetRecording();
        }
        });
        }

@Override
public void stopRecord() {
        // Shows the encoder failure toast and closes the screen.
        runOnUiThread(new Runnable() {
@Override
public void run(){
        ToastUtil.toastNormal(R.string.chat_video_hardware_endocer_fail, 1000);
        }
        });
        finish();
        }

@Override
public void pauseRecord() {
        // Only shows a toast; recording state is left as it is.
        runOnUiThread(new Runnable() {
@Override
public void run(){
        ToastUtil.toastNormal(R.string.chat_video_un_support_android_tip, 1000);
        }
        });
        }

@Override
public void updateMaxDuration(long leftTime) {
        LogUtil.d(TAG, "update duration:" + leftTime);
        // Passes the remaining allowed time to the record button's countdown.
        recordView.setMaxCountDownDuration(leftTime);
        }

@Override
public void resumeRecord() {
        // Removes the camera switch button from the layout.
        switchCameraLayout.setVisibility(View.GONE);
        }

@Override
public View getVideoView() {
        return videoPlayView;
        }

@Override
public View getCoverView() {
        return captureView;
        }

@Override
public void showFailed() {
        LogUtil.e(TAG,"record video :showLoadVideoIsDelete");
        }

@Override
public void onAutoFocusStart() {
        }

@Override
public void onAutoFocusStop() {
        }

@Override
public void onManualFocusStart(boolean success) {
        // On success the indicator moves to the tap-centred margins stored in onSingleTapUp and
        // shows its focusing state; otherwise it is reset.
        if (success) {
        LogUtil.i(TAG, "manual focus begin success");
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) focusIndicator.getLayoutParams();
        layoutParams.leftMargin = focusX;
        layoutParams.topMargin = focusY;
        focusIndicator.setLayoutParams(layoutParams);
        focusIndicator.showFocusing();
        } else {
        focusIndicator.resetFocus();
        LogUtil.i(TAG, "manual focus cancel");
        }
        }

@Override
public void onManualFocusStop(boolean success) {
        // Shows the result of the manual focus that onManualFocusStart began.
        if (success) {
        focusIndicator.showFocused();
        } else {
        focusIndicator.showFocusFailed();
        }
        }

@Override
public void onManualFocusCancel() {
        focusIndicator.resetFocus();
        }

@Override
public void onEventDispense(Object event, int what) {
        // An incoming call ends any recording by stopping the record button. The null check
        // matters because the observer is registered before init() binds the views in onCreate.
        if (MSG_PHONE == what) {//来电通知
        LogUtil.d(TAG, "is phone call .");
        if (recordView != null)
        recordView.stopRecord();
        }
        }

        @Override
protected boolean isImmersionBarWhite() {
        return false;
        }

@Override
public void showItem() {
        }

@Override
public void setStatusText(String msgId) {
        }

@Override
public void setSelected(boolean isGroup) {
        }

@Override
public void setPlayProgress(int percent) {
        }

@Override
public void setHintText(String accountId) {
        }

@Override
public void updateProgress(int memberCount, int baseContactCount) {
        }

@Override
public IRecordCallback getRecordManager() {
        // Returns the activity itself as the IRecordCallback.
        return this;
        }

@Override
public void setPlaying(boolean isAutoDownload) {
        }

@Override
public String getMsgId() {
        return null;
        }

@Override
public void showSending() {

        }

@Override
public void showSent() {

        }

        }
