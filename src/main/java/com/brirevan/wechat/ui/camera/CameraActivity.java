/*
 * Runs a full-screen custom camera screen that captures one photo and returns its file path to the
 * caller. onCreate binds the views and a CameraManager, then initView starts the tip fade,
 * initData hands this activity to the SquareCameraContainer, and initListener wires camera
 * switching and the capture button. When the capture button's release animation ends, the
 * container is asked to take a picture and the screen swaps to confirm/cancel buttons. The
 * captured bitmap, background bitmap and path reach this class through its public setters and
 * showPhoto. Confirm saves the bitmap on an IO thread and finishes with the path; cancel recycles
 * both bitmaps and reopens the camera.
 */
package com.brirevan.wechat.ui.camera;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirevan.common.barlibrary.ImmersionBar;
import com.brirevan.common.base.BaseActivity;
import com.brirevan.common.util.ResUtil;
import com.brirevan.common.util.RxLifeManager;
import com.brirevan.common.widget.titlebarview.TitleBarView;
import com.brirevan.data.fresco.utils.DensityUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.wechat.R;
import com.brirevan.wechat.ui.widget.TakePhotoClickView;
import com.brirevan.widget.phone.dialog.DialogUtil;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 自定义相机页面
 */
public class CameraActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Also the key under which the tip fade-out timer is registered with RxLifeManager, so that
     * onStop can cancel it.
     */
    public final static String TAG = "CameraActivity";
    /*顶部toolbar*/
    private TitleBarView         titleBar;
    private ImageView            backButton;
    /*中间图片展示*/
    private RelativeLayout       savePhotoContainer;
    private RelativeLayout       takePhotoContainer;
    private TextView             tipText;
    private TakePhotoClickView   takePhotoButton;
    private ImageView            switchCameraButton;
    private SquareCameraContainer cameraContainer;
    /*底部按钮*/
    private RelativeLayout       bottomBar;
    private LinearLayout         takePhotoLayout;
    /*拍照完成按钮*/
    private ImageView            confirmButton;
    private ImageView            cancelButton;
    private Bitmap               bitmap;    //拍照后的照片
    private Bitmap               bgBitmap;    //预览背景图片
    private String               path;    //拍照后的照片的真实路径

    private Dialog         dialog;
    /**
     * Created with the activity on the main thread and used for the delayed re-enable of the
     * switch button; onDestroy removes all of its pending callbacks.
     */
    private Handler        handler           = new Handler();

    private CameraManager cameraManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_take_photo);
        /* titleBar 控件初始化 */
        backButton = (ImageView) findViewById(R.id.iv_titleBarView_left);
        titleBar = (TitleBarView) findViewById(R.id.titleBar_take_SelfPhoto_top);
        /*底部view*/
        takePhotoContainer = (RelativeLayout) findViewById(R.id.rl_take_self_photo);
        savePhotoContainer = (RelativeLayout) findViewById(R.id.rl_deal_self_photo);
        tipText = (TextView) findViewById(R.id.tv_click_start_take);
        takePhotoButton = (TakePhotoClickView) findViewById(R.id.tv_take_photo);
        bottomBar = (RelativeLayout) findViewById(R.id.rl_take_photo_bottom);
        takePhotoLayout = (LinearLayout) findViewById(R.id.ll_take_photo);
        confirmButton = (ImageView) findViewById(R.id.iv_confim_take_photo);
        cancelButton = (ImageView) findViewById(R.id.iv_cancle_take_photo);

        backButton.setOnClickListener(this);
        takePhotoButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // Built before initView, initData and initListener because initData resets its direction
        // and initListener asks it whether both cameras exist.
        cameraManager = new CameraManager(this);

        LogUtil.d(TAG, "onCreate");
        // Order matters: initView looks up cameraContainer and switchCameraButton, which initData
        // and initListener then use.
        initView();
        initData();
        initListener();
    }

    /**
     * 全屏沉浸展示
     */
    @Override
    protected void initImmersionBar(){
        mImmersionBar = ImmersionBar.with(this);
        // Hides the system bars so the preview fills the whole screen.
        mImmersionBar.fullScreen(true);
        mImmersionBar.init();
    }

    @Override
    protected boolean isImmersionBarWhite() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 初始化控件
     */
    void initView() {
        titleBar.setLeftIvDrawable(R.drawable.ic_hem);
        titleBar.setTitleBarViewBackground(ResUtil.getColor(this, R.color.blank));
        LogUtil.d(TAG, "initView");
        fadeInTip();
        switchCameraButton = (ImageView) findViewById(R.id.iv_change_take_diraction);
        cameraContainer = (SquareCameraContainer) findViewById(R.id.cameraContainer);
    }

    void initData() {
        cameraManager.resetDirection();
        cameraContainer.setActivity(this);
    }

    private void fadeInTip() {
        // Alpha goes from 0 to 255 linearly over 2 s while the RGB stays fixed. setRepeatMode
        // alone does not repeat, because the repeat count stays at its default of zero, so the
        // animation plays once.
        ValueAnimator fadeInAnimator = ValueAnimator.ofInt(0, 255);
        fadeInAnimator.setDuration(2000);
        fadeInAnimator.setInterpolator(new LinearInterpolator());
        fadeInAnimator.setRepeatMode(ValueAnimator.RESTART);
        fadeInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                tipText.setTextColor(Color.argb((Integer) animation.getAnimatedValue(), 0xff, 0xaa, 0x22));
            }
        });
        fadeInAnimator.start();

        // The fade-out timer starts together with the fade-in, so the tip is fully visible from 2
        // s to 4 s and then fades over 1 s.
        scheduleFadeOutTip();
    }

    private void scheduleFadeOutTip() {
        // Fires fadeOutTip once, 4 s later, on the main thread. Binding it to the "on_stop" event
        // under TAG lets onStop cancel it if it has not fired yet.
        Observable.timer(4000, TimeUnit.MILLISECONDS)
                .compose(RxLifeManager.getInstance().bindLifeEvent(TAG, "on_stop"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object tick) {
                        fadeOutTip();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.e(throwable);
                    }
                });
    }

    private void fadeOutTip() {
        // Mirrors the fade-in: alpha goes from 255 to 0 over 1 s, plays once, and leaves the tip
        // transparent.
        ValueAnimator fadeInAnimator = ValueAnimator.ofInt(0xff, 0);
        fadeInAnimator.setDuration(1000);
        fadeInAnimator.setInterpolator(new LinearInterpolator());
        fadeInAnimator.setRepeatMode(ValueAnimator.RESTART);
        fadeInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                tipText.setTextColor(Color.argb((Integer) animation.getAnimatedValue(), 0xff, 0xaa, 0x22));
            }
        });
        fadeInAnimator.start();
    }

    /**
     * Counts confirm clicks that started a save. Once it reaches 1, further confirms are ignored,
     * and cancel does not reset it, so this activity sends at most one photo.
     */
    int count = 0;
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId ==  R.id.iv_titleBarView_left) {
            finish();
        } else if (viewId ==  R.id.tv_take_photo) {
            // Capture is not started here; it runs from the PhotoViewListener set in initListener
            // once the press animation ends.
            LogUtil.d(TAG, "onClick");
        } else if (viewId ==  R.id.iv_cancle_take_photo) {

            // Both bitmaps are recycled and nulled before returning to capture mode, so onStop
            // sees no background and onDestroy will not recycle them again.
            recycleBitmaps();

            takePhotoContainer.setVisibility(View.VISIBLE);
            showSavePhotoLayout(false);
            takePhotoButton.resetInnerDiameter();
            cameraContainer.hideBgImage();
            // reopenCamera runs on the main thread 50 ms after the views are reset; this timer is
            // not bound to RxLifeManager.
            Observable.timer(50, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long tick) {
                            cameraContainer.reopenCamera();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            LogUtil.e(throwable);
                        }
                    });
        } else if (viewId ==  R.id.iv_confim_take_photo) {
            // A null bitmap counts as empty, and so does one whose rowBytes times height is zero.
            // Either way nothing is sent and count stays unchanged.
            if(bitmap==null  || bitmap.getRowBytes()*bitmap.getHeight() == 0){
                LogUtil.w("CameraActivity","bitmap is null");
                return;
            }else{
                LogUtil.d("CameraActivity","onClick: " + bitmap.getHeight() + "width:"+ bitmap.getWidth()+"rowBytes:"+bitmap.getRowBytes());
            }

            // Duplicate-send guard: the first valid confirm sets count to 1 before the save
            // starts, so taps during the save are dropped.
            if(count>=1) {
                LogUtil.d("CameraActivity", "onClick: had send photo");
                return;
            }else{
                count++;
            }

            // savePhoto runs on an IO scheduler, and returnPhotoResult runs on the main thread
            // only after onNext. An exception thrown by savePhoto goes to the error action and the
            // screen stays open.
            Observable.create(new Observable.OnSubscribe<Object>() {
                @Override
                public void call(Subscriber<? super Object> subscriber) {
                    cameraContainer.savePhoto(bitmap);
                    subscriber.onNext("");
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Object>() {
                        @Override
                        public void call(Object o) {
                            returnPhotoResult();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            LogUtil.e(throwable);
                        }
                    });

        } else {
            LogUtil.i(TAG, "invalid click");
        }
    }


    private void returnPhotoResult() {
        // Returns the path set through setPath under the "path" extra, together with a JPEG MIME
        // type; if no path was set, the extra is null.
        Intent intent = new Intent();
        intent.putExtra("path", getPath());
        intent.putExtra("fileMimeType", "image/jpeg");
        setResult(0x64, intent);   // 返回image
        finish();
    }

    /**
     * 相机初始化后添加监听
     */
    void initListener() {

        // 切换摄像头
        if (cameraManager.hasBothCameras()) {
            // The switch button gets a listener only when both a front and a back camera exist;
            // otherwise taps on it do nothing.
            switchCameraButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button is disabled for 500 ms after each switch so repeated taps cannot
                    // start another switch meanwhile; the handler re-enables it.
                    switchCameraButton.setClickable(false);
                    cameraContainer.switchCamera();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            switchCameraButton.setClickable(true);
                        }
                    }, 500);
                }
            });
        }
        // 捕获动作的监听
        takePhotoButton.setPhotoViewListener(new TakePhotoClickView.PhotoViewListener() {
            @Override
            public void onReleaseStart() {
                // The capture controls are hidden as soon as the release animation starts.
                takePhotoContainer.setVisibility(View.GONE);
            }

            /**
             * 按下和放开 动画结束后，才执行照相
             */
            @Override
            public void onReleaseEnd() {
                LogUtil.d(TAG, "animationEnd:");
                // If takePicture returns false, the screen goes back to capture mode instead of
                // showing confirm/cancel.
                if (cameraContainer.takePicture()) {
                    takePhotoContainer.setVisibility(View.GONE);
                    showSavePhotoLayout(true);
                } else {
                    LogUtil.e(TAG, "take photo fail ");
                    takePhotoContainer.setVisibility(View.VISIBLE);
                    showSavePhotoLayout(false);
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtil.d(TAG, "onStart: " + bgBitmap);
        // A photo still awaiting confirmation is put back as the container's background before the
        // container restarts.
        if (bgBitmap != null) {
            cameraContainer.setBgBitmap(bgBitmap);
        }
        if (cameraContainer != null) {
            cameraContainer.onStart();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.d(TAG, "onStop:");
        // With no pending photo the screen is reset to capture mode; with one, the confirm/cancel
        // layout is kept so onStart can restore it.
        if (bgBitmap == null) {
            takePhotoContainer.setVisibility(View.VISIBLE);
            showSavePhotoLayout(false);
        }

        // Cancels the tip fade-out timer if it has not fired yet.
        RxLifeManager.getInstance().cancelSubscribe(TAG, "on_stop");
        if (cameraContainer != null) {
            cameraContainer.onStop();
        }
    }

    @Override
    public void finish() {
        // The exit animation is applied right after super.finish, so the back arrow and the
        // confirm path both slide out the same way.
        super.finish();
        // finish 时 退出动画
        overridePendingTransition(0, R.anim.activity_exit_bottom_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending switch-button re-enable before the camera is released.
        handler.removeCallbacksAndMessages(null);
        cameraManager.releaseCamera();

        // Only bitmaps that cancel has not already recycled remain here, because recycleBitmaps
        // nulls the fields.
        if (bitmap != null)
            bitmap.recycle();
        if (bgBitmap != null)
            bgBitmap.recycle();
    }

    /**
     * 用于释放对话框
     */
    @Override
    protected void releaseDialogs() {
        DialogUtil.dismissDialog(dialog);
    }

    /**
     * 按退回按钮
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * 移动确认与取消按钮
     *
     * @param isDeal 是否显示确认与取消按钮
     */
    private void showSavePhotoLayout(boolean isDeal) {
        LogUtil.d(TAG, "showSavePhotoLayout: ");
        int width = DensityUtil.getDisplayWidth(this);

        // Only one of the capture row and the confirm/cancel row is visible at a time.
        if(isDeal){
            takePhotoLayout.setVisibility(View.GONE);
            savePhotoContainer.setVisibility(View.VISIBLE);      //图片展示，取消及发送
        }else{
            takePhotoLayout.setVisibility(View.VISIBLE);         //拍照状态展示
            savePhotoContainer.setVisibility(View.GONE);      //图片展示，取消及发送
        }

        // A quarter of the display width, e.g. 270 px on a 1080 px display: confirm slides 270 px
        // right and cancel slides 270 px left from rest over 170 ms.
        int animatorW = width/4;
        if (isDeal) {
            confirmButton.setTranslationX(0);
            confirmButton.animate()
                    .translationX(animatorW)
                    .setInterpolator(new DecelerateInterpolator())
                    .setDuration(170)
                    .start();

            cancelButton.setTranslationX(0);
            cancelButton.animate()
                    .translationX(-animatorW)
                    .setInterpolator(new DecelerateInterpolator())
                    .setDuration(170)
                    .start();

        } else {
            // In capture mode the buttons are animated back toward zero offset over 10 ms.
            confirmButton.setTranslationX(animatorW);
            confirmButton.animate()
                    .translationX(0)
                    .setDuration(10)
                    .start();

            confirmButton.setTranslationX(-animatorW);
            cancelButton.animate()
                    .translationX(0)
                    .setDuration(10)
                    .start();
        }
    }

    /**
     * Takes a View so it matches the click-handler signature, and delegates to onBackPressed.
     */
    public void onExitClicked(View v) {
        onBackPressed();
    }

    /**
     * Starts a capture directly, without the press animation, and ignores takePicture's result, so
     * the layout does not switch here.
     */
    public void onTakePhotoClicked(View v) {
        cameraContainer.takePicture();
    }

    public String getPath() {
        return path;
    }

    /**
     * Holds the photo that confirm sends. Cancel and onDestroy recycle it, so callers should not
     * use it after those.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * The path that returnPhotoResult sends back to the caller and that getCaptureFile wraps.
     */
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Kept across onStop/onStart: a non-null value keeps the confirm layout when the screen stops,
     * and is handed back to the container when it starts.
     */
    public void setBgBitmap(Bitmap bgBitmap) {
        this.bgBitmap = bgBitmap;
    }

    public Bitmap getBgBitmap() {
        return bgBitmap;
    }

    private void recycleBitmaps() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }

        if (bgBitmap != null) {
            bgBitmap.recycle();
            bgBitmap = null;
        }
    }


    /**
     * The photo already taken on this screen, or null while none is waiting to be confirmed.
     */
    public java.io.File getCaptureFile() {
        // No existence check is made; the File only wraps the stored path.
        return path == null ? null : new java.io.File(path);
    }

    /**
     * The whole rotated photo: shown behind the confirm buttons (and again after onStop/onStart).
     */
    public void setOriginalBitmap(Bitmap originalBitmap) {
        // Writes the same field as setBgBitmap.
        this.bgBitmap = originalBitmap;
    }

    /**
     * A photo was taken: keeps the cropped photo for sending, shows the frozen picture and
     * switches to the confirm/cancel buttons.
     */
    public void showPhoto(Bitmap photo) {
        this.bitmap = photo;
        // Uses the cropped photo as the frozen background when no full photo has been set.
        // setOriginalBitmap must therefore come before showPhoto for the full picture to show.
        cameraContainer.setBgBitmap(bgBitmap != null ? bgBitmap : photo);
        showSavePhotoLayout(true);
    }
}
