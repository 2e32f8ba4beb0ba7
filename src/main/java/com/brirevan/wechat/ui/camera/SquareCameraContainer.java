/*
 * Hosts the chat camera preview in a frame as wide as the screen, and turns taps, camera
 * preparation and camera switches into focus requests on that preview. Each focus request goes
 * through a shared focus controller, which stays locked while an autofocus runs and is unlocked
 * one second after the result arrives. A captured frame is decoded, rotated (and mirrored for the
 * front camera) and clipped on an IO thread. The result is then handed on the main thread to the
 * owning activity, along with the unclipped rotated image. savePhoto later writes, compresses and
 * reports the chosen bitmap. onStart and onStop must bracket use: they create and release the
 * shutter sound, and onStop drops pending focus tasks.
 */
package com.brirevan.wechat.ui.camera;

import com.brirevan.wechat.common.util.ImageUtil;
import com.brirevan.wechat.statistics.ChatPageReporter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ExifInterface;
import android.media.SoundPool;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brirevan.data.common.util.FileUtils;
import com.brirevan.data.common.util.ImageUtils;
import com.brirevan.data.phone.file.PhoneFolderManager;
import com.brirevan.log.LogUtil;
import com.brirevan.log.util.UUIDUtil;
import com.brirevan.wechat.R;
import com.brirevan.wechat.common.util.CameraFocusController;
import com.brirevan.wechat.ui.widget.FocusImageView;
import com.brirevan.widget.phone.utils.ScreenUtil;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SquareCameraContainer extends FrameLayout implements CameraOperation, CameraLifecycle {

    /**
     * Log tag used by every LogUtil call in this class.
     */
    public static final String TAG = "SquareCameraContainer";
    private Context mContext;
    /**
     * Held weakly so this view does not keep the activity reachable; every use checks both the
     * reference and its target for null.
     */
    private WeakReference<CameraActivity> activityRef;
    private CameraView cameraView;
    private ImageView bgImageView;
    private AudioManager mAudioManager;
    /**
     * 聚焦切换处理
     */
    private Handler mHandler;
    /**
     * Full rotated capture, kept so the activity can receive it beside the clipped copy; written
     * on the IO thread and read on the main thread when the result is delivered.
     */
    private Bitmap rotatedBitmap;
    /**
     * Singleton obtained with the application context, so its focus-lock state is shared with any
     * other user of the same controller.
     */
    private CameraFocusController cameraHelper;
    /**
     * 对焦布局
     */
    private FocusImageView focusImageView;
    private SoundPool soundPool;
    private int soundId;
    /**
     * False until the SoundPool reports the shutter sample loaded; takePicture skips the sound
     * while it is false.
     */
    private boolean soundLoaded;
    /**
     * Runs when an autofocus started by focusWithDelay finishes. It shows success or failure on
     * the focus indicator, then releases the lock after 1000 ms, so taps during that second are
     * ignored.
     */
    private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            if (success) {
                focusImageView.onFocusSuccess();
            } else {
                focusImageView.onFocusFailed();
            }
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    cameraHelper.unlockFocus();
                }
            }, 1000);
        }
    };
    /**
     * The preview is stopped before the data is processed, so the preview does not keep running
     * while the still is decoded.
     */
    private final Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            cameraView.stopPreview();
            processPictureData(data);
        }
    };


    public SquareCameraContainer(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public SquareCameraContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    /**
     * Called by both constructors. The Handler is bound to the constructing thread's looper, which
     * is the UI thread for a view, so every posted focus runnable runs there.
     */
    void init() {
        mHandler = new Handler();
        inflate(mContext, R.layout.view_chat_camera_container, this);
        cameraView = (CameraView) findViewById(R.id.cameraView);
        bgImageView = (ImageView) findViewById(R.id.iv_take_photo_bg);
        focusImageView = (FocusImageView) findViewById(R.id.focusImageView);
        cameraHelper = CameraFocusController.getInstance(mContext.getApplicationContext());
        // A focus request from the controller focuses at (w/2, w/2), where w is the screen width
        // in pixels; for w = 1080 that is (540, 540).
        cameraHelper.setFocusListener(new CameraFocusController.FocusListener() {
            @Override
            public void onFocus() {
                int width = ScreenUtil.getPxWidth(mContext) / 2;
                Point point = new Point(width, width);
                focusAt(point);
            }
        });
        cameraView.setOnCameraPrepareListener(new CameraView.OnCameraPrepareListener() {
            @Override
            public void onPrepare(CameraManager.CameraDirection direction) {
                // Only the back camera gets an automatic focus after preparation, delayed 800 ms
                // after the prepare callback.
                if (direction == CameraManager.CameraDirection.CAMERA_BACK) {

                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int width = ScreenUtil.getPxWidth(mContext) / 2;
                            Point point = new Point(width, width);
                            focusAt(point);
                        }
                    }, 800);
                }
            }
        });
        cameraView.setSwitchCameraCallBack(new CameraView.SwitchCameraCallBack() {
            @Override
            public void onSwitchCamera(boolean switchCameraDirection) {
                // Focus is requested 300 ms after a switch, and only when the callback reports
                // true.
                if (switchCameraDirection) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int width = ScreenUtil.getPxWidth(mContext) / 2;

                            Point point = new Point(width, width);
                            focusAt(point);
                        }
                    }, 300);
                }
            }
        });
        cameraView.setPictureCallback(pictureCallback);
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Only the finger-up event focuses, at the lift point. Returning true for every action
        // keeps this view receiving the rest of each gesture.
        if ((event.getAction() & MotionEvent.ACTION_MASK) != MotionEvent.ACTION_UP) {
            LogUtil.d(TAG, "onTouchEvent: ");
        } else {
            focusAt(new Point((int) event.getX(), (int) event.getY()));
        }
        return true;
    }

    /**
     * The camera view gets the activity directly as well as through this weak reference.
     */
    public void setActivity(CameraActivity activity) {
        activityRef = new WeakReference<CameraActivity>(activity);
        if (cameraView != null) {
            cameraView.setActivity(activity);
        }
    }

    /**
     * Width is forced to the screen width and height to width times getAspectRatio, ignoring the
     * parent's specs; e.g. 1080 wide on a 1080x1920 screen gives 1080x1440.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = ScreenUtil.getPxWidth(mContext);
        int height = (int) (ScreenUtil.getPxWidth(mContext) * getAspectRatio(mContext));
        LogUtil.d(TAG, "onMeasure: width" + width + "height:" + height);
        this.setMeasuredDimension(width, height);
    }

    private void focusAt(final Point point) {
        focusWithDelay(point, false);
    }

    /**
     * A reverse request waits 300 ms, any other runs on the next handler pass. Focus is skipped
     * while the controller is locked. The lock and the indicator animation start only when the
     * camera view accepts the focus request, so a refused request leaves focus unlocked.
     */
    public void focusWithDelay(final Point point, boolean isReverse) {
        long delay = isReverse ? 300 : 0;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!cameraHelper.isFocusLocked()) {
                    if (cameraView.focusOnPoint(point, autoFocusCallback)) {
                        cameraHelper.lockFocus();
                        focusImageView.startFocus(point);
                    }
                }
            }
        }, delay);
    }

    @Override
    public void switchCamera() {
        cameraView.switchCamera();
    }


    @Override
    public void reopenCamera() {
        LogUtil.d(TAG, "reTakePhoto: ");
        cameraView.reopenCamera();
    }

    @Override
    public void onDestroy() {
        cameraView.onDestroy();
    }

    /**
     * The shutter sound plays whether or not the capture started. At a system volume of 0 it plays
     * with both channels at 0, otherwise at 0.2.
     */
    @SuppressWarnings("deprecation")
    @Override
    public boolean takePicture() {
        onTakePhotoStart();
        boolean canTakePicture = cameraView.takePicture();
        if (soundLoaded) {
            int currentV = mAudioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
            LogUtil.d(TAG, "takePicture: currentVoice" + currentV);
            if (currentV == 0) {
                soundPool.play(soundId, 0f, 0f, 1, 0, 1f);
            } else {
                soundPool.play(soundId, (float) 0.2, (float) 0.2, 1, 0, 1f);
            }
        }
        // A refused capture releases the focus lock here, because no picture callback will follow.
        if (!canTakePicture) {
            cameraHelper.unlockFocus();
        }
        onTakePhotoEnd();

        return canTakePicture;
    }

    /**
     * Empty hook run before the capture request.
     */
    public void onTakePhotoStart() {
    }

    /**
     * Empty hook run right after the capture request returns, not after the picture arrives.
     */
    public void onTakePhotoEnd() {
    }

    @Override
    public int getMaxZoom() {
        return cameraView.getMaxZoom();
    }

    @Override
    public void setZoom(int zoom) {
        cameraView.setZoom(zoom);
    }

    @Override
    public int getZoom() {
        return cameraView.getZoom();
    }

    public void setClickTakeEnabled(boolean clickTakeEnabled) {
        cameraView.setHasClickTake(clickTakeEnabled);
    }

    public void hideBgImage() {
        bgImageView.setVisibility(View.GONE);
    }

    @Override
    public void releaseCamera() {
        if (cameraView != null) {
            cameraView.releaseCamera();
        }
    }

    /**
     * Recreates the SoundPool if onStop released it, so the shutter sound is available again after
     * each restart.
     */
    @Override
    public void onStart() {
        LogUtil.d(TAG, "onStart: ");
        cameraHelper.onStart();
        if (cameraView != null) {
            cameraView.onStart();
        }
        soundPool = getSoundPool();
    }

    @Override
    public void onStop() {
        LogUtil.d(TAG, "onStop: ");
        cameraHelper.onStop();
        // Drops every pending focus, prepare and unlock runnable, so none of them touch the camera
        // after it stops.
        mHandler.removeCallbacksAndMessages(null);
        if (cameraView != null) {
            cameraView.onStop();
        }
        if (soundPool != null) {
            soundPool.release();
            soundPool.stop(soundId);
            // Nulling the pool lets the next onStart build a fresh one through getSoundPool.
            soundPool = null;
        }
        if (loadCompleteListener != null) {
            loadCompleteListener = null;
        }
    }

    /**
     * Builds the pool only when none exists, allowing up to 5 streams on the music stream. It
     * loads the shutter sample and resets soundLoaded until the load callback fires. A listener is
     * created here when onStop has cleared the field.
     */
    private SoundPool getSoundPool() {
        if (soundPool == null) {
            soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
            soundId = soundPool.load(mContext, R.raw.camera_take, 1);
            soundLoaded = false;
            if (loadCompleteListener == null) {
                loadCompleteListener = new SoundPool.OnLoadCompleteListener() {
                    @Override
                    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                        soundLoaded = true;
                    }
                };
            }
            soundPool.setOnLoadCompleteListener(loadCompleteListener);
        }
        return soundPool;
    }

    /**
     * Default load listener; it is replaced only after onStop has set the field to null.
     */
    SoundPool.OnLoadCompleteListener loadCompleteListener = new SoundPool.OnLoadCompleteListener() {
        @Override
        public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
            soundLoaded = true;
        }
    };

    //旋转生成bitmap
    public Bitmap rotateBitmap(Bitmap bitmap, boolean isFront) {
        // The rotation comes from the camera view's picture rotation. The matrix turns the image
        // about its centre, and for the front camera it also mirrors the image horizontally about
        // the centre. Filtering is turned on only for the back camera. A null bitmap returns null
        // before any matrix work.
        System.gc();
        int degree = cameraView.getPicRotation();
        if (bitmap == null) {
            return null;
        }
        LogUtil.d(TAG, "rotateBitmap: " + degree);
        Matrix rotateMatrix = new Matrix();
        rotateMatrix.setRotate(degree, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        if (isFront) {
            rotateMatrix.postScale(-1, 1, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                rotateMatrix, !isFront);
    }

    /**
     * Null data is only logged. Decoding, rotating and clipping run on an IO thread, and delivery
     * to the activity happens on the main thread.
     */
    private void processPictureData(final byte[] data) {

        if (data == null) {
            LogUtil.w(TAG, "saveToRotateBitmap: data is null");
            return;
        }
        Observable.create(new Observable.OnSubscribe<Bitmap>() {
            @Override
            public void call(Subscriber<? super Bitmap> subscriber) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                rotatedBitmap = rotateBitmap(bitmap, !cameraView.isBackCamera());
                LogUtil.d(TAG, "call: " + rotatedBitmap);
                Bitmap bit;
                // The clip bounds scale with the rotated width; for a width of 1080, topRemove is
                // 112 and bottomAdd is 1215.
                int with = rotatedBitmap.getWidth();
                try {
                    int topRemove = (int) (with * 0.104166667f);
                    int bottomAdd = (int) (with * 1.125f);
                    bit = ImageUtils.clip(rotatedBitmap, 0, topRemove, with, bottomAdd);
                } catch (IllegalArgumentException e) {
                    LogUtil.w(TAG, "clip bitmap IllegalArgumentException");
                    bit = rotatedBitmap;
                }
                subscriber.onNext(bit);
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bitmap>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG, e);
                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        onPictureReady(bitmap);
                    }


                    // The activity receives the unclipped rotated image as its original and the
                    // clipped one for display; with no live activity both are dropped.
                    public void onPictureReady(Bitmap bitmap) {
                        LogUtil.d(TAG, "onNext: " + bitmap);
                        if (activityRef != null && activityRef.get() != null) {
                            activityRef.get().setOriginalBitmap(rotatedBitmap);
                            activityRef.get().showPhoto(bitmap);
                        } else {
                            LogUtil.w(TAG, "sendToServer: mActivity == null || mActivity.get() == null");
                        }
                    }
                });

    }

    /**
     * 保存照片
     */
    public void savePhoto(Bitmap bitmap) {
        long t = System.currentTimeMillis();
        File outFile = getOutputMediaFile().getAbsoluteFile();
        //保存图片.
        ImageUtil.saveBitmap(bitmap, outFile.getAbsolutePath());
        //压缩.
        setPictureDegreeZero(outFile.getAbsolutePath());
        String sendPath = ImageUtil.compressImage(outFile.getAbsolutePath());
        LogUtil.d(TAG, "sendToServer: " + sendPath);
        if (!sendPath.equals(outFile.getAbsolutePath())) {
            FileUtils.deleteFile(outFile);
        }
        if (activityRef != null && activityRef.get() != null) {

            activityRef.get().setPath(sendPath);
            long delay = System.currentTimeMillis() - t;
            LogUtil.d(TAG, "sendToServer: " + delay);
            ChatPageReporter.reportTakePhotoTime(mContext, delay);

        } else {
            LogUtil.w(TAG, "sendToServer: mActivity == null || mActivity.get() == null");
        }
    }

    /**
     * 设置图片旋转角度为0
     *
     * @param filePath
     */
    private void setPictureDegreeZero(String filePath) {
        try {
            ExifInterface exifInterface = new ExifInterface(filePath);
            // 修正图片的旋转角度，设置其不旋转。这里也可以设置其旋转的角度，可以传值过去，
            // 例如旋转90度，传值ExifInterface.ORIENTATION_ROTATE_90，需要将这个值转换为String类型的
            exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, "no");
            exifInterface.saveAttributes();
        } catch (IOException e) {
            LogUtil.e(e);
        }
    }

    /**
     * Each call returns a new path named IMG_ plus a UUID, with no extension, under a picture
     * folder in the app directory; the file is created when it does not yet exist.
     */
    private File getOutputMediaFile() {
        File mediaStorageDir;
        final String name = UUIDUtil.getUUID();
        String path = PhoneFolderManager.getWeiChatDir() + File.separator
                + "picture" + File.separator + "IMG_" + name;
        mediaStorageDir = new File(path);
        if (!mediaStorageDir.exists()) {
            FileUtils.createOrExistsFile(mediaStorageDir);
        }
        return mediaStorageDir;
    }

    /**
     * Sizes the background image to screen width by 4/3 of that width on its current layout
     * params; e.g. 1080 wide gives a height of 1440.
     */
    public void setBgBitmap(Bitmap bitmap) {
        int width = ScreenUtil.getPxWidth(mContext);
        bgImageView.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams layoutParams = (LayoutParams) bgImageView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = 4 * width / 3;
        bgImageView.setImageBitmap(bitmap);
    }

    /**
     * Returns 4:3 portrait (height over width) when the screen is at least 4:3 tall, otherwise
     * 3:4. For 1080x1920, 5760 >= 4320 gives 1.3333334; for 1920x1080, 3240 < 7680 gives 0.75.
     */
    public float getAspectRatio(Context mContext) {
        int width = ScreenUtil.getPxWidth(mContext);
        int height = ScreenUtil.getPxHeight(mContext);
        if (height * 3 >= width * 4) {
            return 1.3333334f;
        } else {
            return 0.75f;
        }
    }
}
