/*
 * A SurfaceView that owns one Camera and drives it from its own surface events: surfaceCreated
 * opens the camera for the current direction, configureCamera applies JPEG output, auto focus and
 * CameraManager's sizes, resizes the view to the preview ratio, sets display orientation and
 * starts preview, and surfaceDestroyed releases it. The camera, direction and the two orientation
 * fields are shared state. determineDisplayOrientation fills the orientation fields, and
 * getPicRotation combines them with the sensor reading. setActivity must be called before the
 * surface is created, because surfaceCreated and determineDisplayOrientation dereference the
 * activity. onStart and onStop forward to preview, the lock helper and the orientation sensor.
 */
package com.brirevan.wechat.ui.camera;

import com.brirevan.wechat.statistics.ChatPageReporter;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.util.AttributeSet;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.brirevan.log.LogUtil;
import com.brirevan.wechat.R;
import com.brirevan.wechat.common.util.LockHelper;
import com.brirevan.wechat.ui.camera.CameraManager.CameraDirection;
import com.brirevan.widget.phone.toast.ToastUtil;
import com.brirevan.widget.phone.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class CameraView extends SurfaceView implements SurfaceHolder.Callback,
        CameraLifecycle, CameraOperation {

    public final static String TAG = "CameraView";
    /**
     * Written only by the listener built in listenOrientation, which snaps readings to 0, 90, 180
     * or 270.
     */
    private int mOrientation = 0;
    private Context mContext;
    private CameraManager cameraManager;
    private CameraActivity activity;
    private Camera camera;
    private Camera.PictureCallback pictureCallback;
    private OnCameraPrepareListener prepareListener;
    private CameraDirection direction;
    private LockHelper cameraHelper;
    private SwitchCameraCallBack switchCameraCallback;

    /**
     * Set in determineDisplayOrientation as camera sensor orientation minus display degrees,
     * modulo 360, and read by getPicRotation.
     */
    private int cameraOrientation;//相机画面方向
    private int displayRotation;//表面画面旋转度数，与屏幕方向一致

    /**
     * Holds the last value setZoom applied, not a value read back from the camera, so it stays 0
     * until a setZoom call succeeds.
     */
    private int zoom;//缩放值
    private OrientationSensor orientationSensor;//传感器
    /**
     * Set once a capture has been issued, and cleared only through setHasClickTake.
     */
    private boolean hasClickTake;//拍照标记

    /**
     * The direction starts from CameraManager's, the holder callback makes surface events open and
     * release the camera, and the orientation sensor is enabled here already, before any onStart.
     */
    public CameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.mContext = context;
        this.cameraManager = new CameraManager(this.mContext);
        this.direction = this.cameraManager.getDirection();
        setFocusable(true);
        getHolder().addCallback(this);

        this.cameraHelper = LockHelper.getInstance(this.mContext.getApplicationContext());
        orientationSensor = new OrientationSensor(context);// 注册传感器
        orientationSensor.enable();
    }

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setActivity(CameraActivity activity) {
        this.activity = activity;
    }

    public void setOnCameraPrepareListener(OnCameraPrepareListener listener) {
        prepareListener = listener;
    }

    public void setPictureCallback(Camera.PictureCallback pictureCallback) {
        this.pictureCallback = pictureCallback;
    }

    public void setSwitchCameraCallBack(SwitchCameraCallBack callback) {
        this.switchCameraCallback = callback;
    }

    /**
     * 得到拍摄比例完美的比例（这里的比例并非手机屏幕比例，而是拍出来的照片的尺寸比例，长宽比）
     *
     * @param size 预览图尺寸
     */
    private void adjustView(Camera.Size size) {
        // The view keeps the full screen width, and its height follows the preview ratio with
        // width and height swapped, because preview sizes are given in landscape while the view is
        // portrait. For example, a screen 1080 wide with a 1920x1080 preview gives 1080*1920/1080
        // = 1920. Multiplying before dividing keeps integer precision.
        int screenWidth = ScreenUtil.getPxWidth(mContext);
        int screenHeight = screenWidth * size.width / size.height;

        LogUtil.d(TAG, "adjustView: " + size.width + "height" + size.height);
        //通过动态设置当前SurfaceView的宽高使取景比例变得完美，解决了取景变形问题
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        LogUtil.d(TAG, "adjustView: width" + screenWidth + "hight:" + screenHeight);
        params.width = screenWidth;
        params.height = screenHeight;
        setLayoutParams(params);
    }

    /**
     * 设置预览大小、自动聚焦、按比例显示预览图、设置图片格式为JPEG、设置图片输出大小
     * <p>
     * 主要设置预览大小和照片拍摄格式
     */
    private void configureCamera() {
        Camera.Parameters parameters = camera.getParameters();

        parameters.setPictureFormat(PixelFormat.JPEG);// 2.设置照片拍摄格式为JPEG

        //3.自动聚焦
        if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }

        // A rejected parameter set is only logged, and configuration continues with the sizes
        // below.
        try {
            camera.setParameters(parameters);
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }


        // 4.设置预览比例
        cameraManager.setFitPreviewSize(camera);// 4.1 设置cameraManager的width和height，同步一下大小

        // The size is read back after CameraManager applied its choice, so it reflects what the
        // camera actually accepted.
        Camera.Size previewSize = camera.getParameters().getPreviewSize();// 4.2 获得当前相机预览的大小

        // 4.4 设置图片大小，根据最新一帧预览图的大小
        cameraManager.setFitPictureSize(camera, previewSize.width, previewSize.height);
        // The view is sized from the preview size read back after the picture size was applied.
        Camera.Size pictureSize = camera.getParameters().getPreviewSize();// 4.2 获得当前相机预览的大小
        LogUtil.i(TAG, "adpterSize Picture-->width:" + pictureSize.width + "  height:" + pictureSize.height);
        adjustView(pictureSize);
        // Display orientation is set before preview starts; this step needs the activity to be
        // set.
        determineDisplayOrientation();

        // 4.5 确定显示方向，并开启预览
        camera.startPreview();

        // 4.6 注册相机设置对象
        cameraManager.setCamera(camera);
    }

    /**
     * Does nothing without a camera; failures are logged and swallowed.
     */
    public void startPreview() {
        if (camera != null) {
            try {
                camera.startPreview();
            } catch (Exception e) {
                LogUtil.e(TAG, e);
            }
        }
    }

    /**
     * Does nothing without a camera; failures are logged and swallowed.
     */
    public void stopPreview() {
        if (camera != null) {
            try {
                camera.stopPreview();
            } catch (Exception e) {
                LogUtil.e(TAG, e);
            }
        }
    }

    @Override
    public void releaseCamera() {
        // The field is nulled so the null guards in the preview, zoom and focus methods treat the
        // view as having no camera.
        this.cameraManager.releaseCameraInstance(this.camera);
        this.camera = null;
    }

    @Override
    public void switchCamera() {
        // The direction advances first so the release and reopen target the new camera. The
        // progress flag passed on is true only when the new direction is the back camera.
        direction = direction.next();
        releaseCamera();
        openCamera(direction, direction == CameraDirection.CAMERA_BACK);
    }

    @Override
    public void reopenCamera() {
        // Reopens the same direction through openCameraInternal, so the switch callback is not
        // fired.
        releaseCamera();
        openCameraInternal(direction);
    }

    public boolean isBackCamera() {
        return direction == CameraDirection.CAMERA_BACK;
    }

    @Override
    public boolean takePicture() {
        try {
            // The lock is taken before the capture call. With no camera, the NullPointerException
            // takes the same failure path as a rejected capture.
            cameraHelper.acquireLock();
            camera.takePicture(null, null, pictureCallback);
            orientationSensor.lockOrientation(); // 锁定方向
            hasClickTake = true;
            return true;
        } catch (Exception e) {
            LogUtil.e(TAG, e);
            ToastUtil.toastNormal(R.string.chat_take_photo_fail, 0);

            ChatPageReporter.reportTakePhotoFail(mContext, e.getMessage());//拍照失败上报
            try {
                // After a failed capture the preview is restarted as a recovery attempt; a second
                // failure is only logged.
                this.camera.startPreview();// 相机预览恢复、如果异常就尝试一下
            } catch (Exception e1) {
                LogUtil.e(TAG, e1);
            }
        }
        // Returns false only when the capture call or the steps around it threw.
        return false;
    }

    @Override
    public int getMaxZoom() {
        // Returns -1 when there is no camera or zoom is unsupported.
        if (camera == null) {
            return -1;
        }
        Camera.Parameters parameters = camera.getParameters();
        if (!parameters.isZoomSupported()) {
            return -1;
        }
        // The device maximum is capped at 40: a device reporting 60 gives 40, one reporting 30
        // gives 30.
        return parameters.getMaxZoom() <= 40 ? parameters.getMaxZoom() : 40;
    }

    @Override
    public void setZoom(int zoom) {
        // Without a camera or zoom support the call is silently ignored. The value is not clamped
        // here.
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        if (!parameters.isZoomSupported()) {
            return;
        }
        parameters.setZoom(zoom);
        // Exceptions from setParameters reach the caller, and the stored zoom is updated only
        // after it succeeds.
        camera.setParameters(parameters);
        this.zoom = zoom;
    }

    @Override
    public int getZoom() {
        return zoom;
    }

    public void setHasClickTake(boolean hasClickTake) {
        this.hasClickTake = hasClickTake;
    }

    public int getPicRotation() {
        // The front camera is mirrored, so the device orientation is subtracted instead of added.
        if (!isBackCamera()) {
            // Adding 720 keeps the sum non-negative before the modulo. For example,
            // cameraOrientation 270, displayRotation 0 and sensor 90 give (270+0-90+720)%360 =
            // 180.
            return (cameraOrientation + displayRotation - orientationSensor.getOrientation() + 720) % 360;
        }
        // For example, cameraOrientation 90, sensor 0 and displayRotation 0 give 90.
        return (cameraOrientation + orientationSensor.getOrientation() + displayRotation) % 360;
    }

    private void openCamera(CameraDirection cameraDirection, boolean canShowProgress) {
        // 摄像头编号取方向枚举的序号
        int target = cameraDirection.ordinal();

        try {
            // If opening throws, the error is logged and the field keeps its previous value, which
            // is null after releaseCamera.
            this.camera = this.cameraManager.openCamera(target);// 1.打开摄像头
            this.cameraHelper.closeLock();// 2.打开摄像头后先锁锁屏
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }

        if (this.camera != null) {
            try {
                // The holder is attached before configureCamera because configureCamera starts the
                // preview.
                this.camera.setPreviewDisplay(getHolder());
                configureCamera();// .配置摄像头，主要是设置拍摄分辨率（预览图分辨率）
                // The direction is recorded in CameraManager only after configuration succeeded.
                this.cameraManager.setDirection(cameraDirection);

                // The front camera takes the lock and the back camera releases it.
                if (cameraDirection == CameraDirection.CAMERA_FRONT) {// 3.手动锁屏
                    this.cameraHelper.acquireLock();
                } else {
                    this.cameraHelper.releaseLock();
                }
            } catch (Exception e) {
                LogUtil.e(TAG, e);
            }
        } else {
            LogUtil.e(TAG, "setUpCamera: camera is null");
        }

        // Fires even when opening failed, so the listener must cope with a null camera.
        if (switchCameraCallback != null) {
            switchCameraCallback.onSwitchCamera(canShowProgress);
        }
    }

    /**
     * Performs the same open-and-configure sequence as openCamera, without notifying the switch
     * callback.
     */
    private void openCameraInternal(CameraDirection cameraDirection) {
        // 摄像头编号取方向枚举的序号
        int i = cameraDirection.ordinal();

        try {
            this.camera = this.cameraManager.openCamera(i);// 1.打开摄像头
            this.cameraHelper.closeLock();// 2.打开摄像头后先锁锁屏
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }

        if (this.camera != null) {
            try {
                this.camera.setPreviewDisplay(getHolder());
                configureCamera();// .配置摄像头，主要是设置拍摄分辨率（预览图分辨率）
                this.cameraManager.setDirection(cameraDirection);

                if (cameraDirection == CameraDirection.CAMERA_FRONT) {// 3.手动锁屏
                    this.cameraHelper.acquireLock();
                } else {
                    this.cameraHelper.releaseLock();
                }
            } catch (Exception e) {
                LogUtil.e(TAG, e);
            }
        } else {
            LogUtil.e(TAG, "setUpCamera: camera is null");
        }
    }

    /**
     * The point is expected in camera area coordinates, -1000 to 1000 on each axis.
     */
    protected boolean focusOnPoint(Point point, Camera.AutoFocusCallback autoFocusCallback) {
        if (camera == null) {
            return false;
        }
        // 创建聚焦坐标
        Camera.Parameters parameters = null;
        try {
            parameters = camera.getParameters();
        } catch (Exception e) {
            LogUtil.e(TAG, e);
            return false;
        }

        // Below API 14 no focus area is set, and a plain autoFocus runs.
        if (Build.VERSION.SDK_INT >= 14) {
            if (parameters.getMaxNumFocusAreas() <= 0) {// 不支持区域聚焦，直接聚焦
                return autoFocus(autoFocusCallback);
            }

            LogUtil.i(TAG, "onCameraFocus:" + point.x + "," + point.y);
            List<Camera.Area> focusAreas = new ArrayList<>();
            // Builds a 600x600 square around the point, clipped to the area bounds. For example,
            // (900, -200) gives left 600, top -500, right 1300 clipped to 1000, and bottom 100.
            int left = point.x - 300;
            int top = point.y - 300;
            int right = point.x + 300;
            int bottom = point.y + 300;
            if (left < -1000)
                left = -1000;
            if (top < -1000)
                top = -1000;
            if (right > 1000)
                right = 1000;
            if (bottom > 1000)
                bottom = 1000;

            Rect rect = new Rect(left, top, right, bottom);
            // A single area with weight 100 is used.
            Camera.Area area = new Camera.Area(rect, 100);
            focusAreas.add(area);
            parameters.setFocusAreas(focusAreas);
            try {
                camera.setParameters(parameters);
            } catch (Exception e) {
                LogUtil.e(TAG, e);
                // When the area is rejected the call returns false without focusing.
                return false;
            }
        }
        return autoFocus(autoFocusCallback);
    }

    /**
     * A true result means only that the request was accepted; the focus result arrives through the
     * callback.
     */
    private boolean autoFocus(Camera.AutoFocusCallback autoFocusCallback) {
        try {
            camera.autoFocus(autoFocusCallback);
        } catch (Exception e) {
            LogUtil.e(TAG, e);
            return false;
        }
        return true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        LogUtil.i(TAG, "surfaceCreated");
        // When the activity already holds a captured file, the camera is not reopened.
        if (activity.getCaptureFile() != null) {
            return;
        }
        // Any camera CameraManager still holds is released before a new open is attempted.
        cameraManager.releaseCamera();
        if (camera == null) {
            openCamera(direction, false);// 取得相机设置对象
            // The listener runs after the open attempt even if it failed.
            if (prepareListener != null) {// 摄像头准备回调
                prepareListener.onPrepare(direction);
            }
        }
    }

    /**
     * at least 1 call before {@link #surfaceDestroyed(SurfaceHolder)}
     */
    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        // Surface size changes do not reconfigure the camera.
        LogUtil.i(TAG, "surfaceChanged");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        try {
            // The camera is released before the surface. Any exception is logged so surface
            // teardown continues.
            releaseCamera();

            if (holder != null && Build.VERSION.SDK_INT >= 14) {
                holder.getSurface().release();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
    }

    private void determineDisplayOrientation() {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        // The camera id is the direction ordinal, the same id openCamera uses, so the info matches
        // the opened camera.
        Camera.getCameraInfo(direction.ordinal(), cameraInfo);

        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();//获取窗口管理器当前的旋转角度
        int degrees = 0;

        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                LogUtil.w(TAG, "determineDisplayOrientation: default");
                break;
        }

        int result;
        // The front camera's preview is mirrored, so its result is negated. For example,
        // orientation 270 at degrees 0 gives (270+0)%360 = 270, then (360-270)%360 = 90.
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {// 前置摄像头，对调degrees！
            result = (cameraInfo.orientation + degrees) % 360;
            result = (360 - result) % 360;
        } else {// 后置摄像头
            // For example, a back camera with orientation 90 at 90 degrees of rotation gives 0.
            result = (cameraInfo.orientation - degrees + 360) % 360;
        }

        // This uses the back-camera formula for both facings. For example, a front camera with
        // orientation 270 at 90 degrees gives 180.
        cameraOrientation = (cameraInfo.orientation - degrees + 360) % 360;
        displayRotation = degrees;

        camera.setDisplayOrientation(result);

        LogUtil.i(TAG, "displayOrientation:" + result);
    }

    private void listenOrientation() {
        OrientationEventListener orientationEventListener = new OrientationEventListener
                (this.getContext()) {
            @Override
            public void onOrientationChanged(int rotation) {
                int orientation = 0;
                // Unknown readings such as -1, and readings above 315, map to 0. Readings from 0
                // to 45 also stay at 0 through the initial value. For example, 100 maps to 90.
                if (rotation < 0 || rotation > 360 || (rotation > 315))
                    orientation = 0;// 手机纵向，即垂直
                else if (rotation > 45 && rotation <= 135)
                    orientation = 90;// 手机旋转270度，即底部向右竖起
                else if (rotation > 135 && rotation <= 225)
                    orientation = 180;// 手机旋转180度，即底部向上竖起
                else if (rotation > 225 && rotation <= 315)
                    orientation = 270;// 手机旋转90度，即底部向右侧横屏

                // Only a change of quadrant updates mOrientation.
                if (orientation == mOrientation) {// 顺便提一下，如果想在每次旋转180度时都监听到，这里直接用rotation依次判断就可以了
                    return;
                }
                mOrientation = orientation;
            }
        };
        // The listener is enabled without keeping a reference to it.
        orientationEventListener.enable();

    }

    @Override
    public void onStart() {
        // The lifecycle start resumes the preview, then the lock helper, then the sensor; onStop
        // mirrors this order.
        startPreview();
        cameraHelper.onStart();
        orientationSensor.enable();
    }

    @Override
    public void onStop() {
        stopPreview();
        cameraHelper.onStop();
        orientationSensor.disable();;
    }

    @Override
    public void onDestroy() {

    }

    /**
     * Invoked at the end of openCamera with the progress flag passed to it.
     */
    public interface SwitchCameraCallBack {
        void onSwitchCamera(boolean canShowProgress);
    }

    /**
     * Invoked from surfaceCreated after the first open attempt, with the direction used for it.
     */
    public interface OnCameraPrepareListener {
        void onPrepare(CameraManager.CameraDirection cameraDirection);
    }
}
