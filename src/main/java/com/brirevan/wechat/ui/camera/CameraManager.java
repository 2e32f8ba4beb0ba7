/*
 * Wraps camera access for the camera screen. Queries for camera count, presence, info and opening
 * are passed to a CameraProvider, while this class keeps the chosen facing direction and a Camera
 * reference. It also picks picture and preview sizes from the sizes a Camera reports and applies
 * them through its Parameters. It releases cameras by stopping the preview, clearing the preview
 * callbacks and calling release.
 */
package com.brirevan.wechat.ui.camera;

import android.content.Context;
import android.hardware.Camera;

import com.brirevan.common.util.ListUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.wechat.model.imodel.CameraModel;
import com.brirevan.wechat.model.impl.CameraProvider;
import com.brirevan.widget.phone.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 相机管理
 */
public class CameraManager implements CameraModel {
    public static final  String               TAG              = "CameraManager";
    /**
     * Upper bound, in pixels, on each side of a chosen picture size.
     */
    private static final int                  MAX_PICTURE_SIZE = 2000;
    private              Context              mContext;      //上下文
    private              CameraModel         cameraSource;  // Camera实体
    /**
     * Set only through setCamera; releaseCamera releases it and then clears it.
     */
    private              Camera               camera;        // 摄像头
    private              CameraDirection      direction;     //摄像头朝向



    /**
     *构造函数
     * @param context   传入上下文
     */
    protected CameraManager(Context context) {
        this.mContext = context;
        this.cameraSource  = new CameraProvider();
        // The round trip through the ordinal yields CAMERA_BACK, so a new manager starts with the
        // back camera.
        this.direction = CameraDirection.valueOf(CameraDirection.CAMERA_BACK.ordinal());
    }

    void setCamera(Camera camera){this.camera = camera;}     //直接set Camera

    CameraDirection getDirection() {  return direction;  }   //获取摄像头朝向

    void setDirection(CameraDirection direction) { this.direction = direction;   }    //设置摄像头朝向

    @Override
    public int getNumberOfCameras() {
        return cameraSource.getNumberOfCameras();
    }

    @Override
    public Camera openCamera(int idx) throws Exception {
        return cameraSource.openCamera(idx);
    }

    @Override
    public boolean hasCamera(int facing) {
        return cameraSource.hasCamera(facing);
    }

    @Override
    public void getCameraInfo(int cameraId, Camera.CameraInfo cameraInfo) {
        cameraSource.getCameraInfo(cameraId,cameraInfo);
    }


    private boolean hasFrontCamera() {    //判断摄像头是否存在/前
        return hasCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    private boolean hasBackCamera() {     //判断摄像头是否存在/后
        return hasCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    boolean hasBothCameras() {            //判断前后摄像头是否都存在
        // Both checks go to the provider; the activity uses this result to decide whether camera
        // switching is offered.
        return hasFrontCamera() && hasBackCamera();
    }

    public enum CameraDirection {         //摄像头朝向枚举 /前 /后
        CAMERA_BACK,
        CAMERA_FRONT;

        /**
         * Cycles through the constants in declaration order and wraps at the end: CAMERA_BACK
         * gives CAMERA_FRONT and CAMERA_FRONT gives CAMERA_BACK.
         */
        public CameraDirection next() {
            int cur = ordinal();
            int len = CameraDirection.values().length;
            return CameraDirection.values()[(cur + 1) % len];
        }

        public static CameraDirection valueOf(int direction) {
            // Indexes values() directly, so an argument outside 0..1 throws
            // ArrayIndexOutOfBoundsException.
            return CameraDirection.values()[direction];
        }
    }

    void resetDirection() {
       // Reassigns the current direction to itself, so the value is unchanged.
       setDirection(getDirection());
    }

    /**
     * 设置相机的picturesize以尽可能最大并匹配预览比例
     *
     * @param camera    摄像头
     * @param width     预览宽
     * @param height    预览高
     */
    void setFitPictureSize(Camera camera,int width,int height) {
        // Any exception from the search or from setParameters is logged, and the camera keeps its
        // previous picture size.
        Camera.Parameters params = camera.getParameters();
        try {
            Camera.Size fitSize = findPictureSize(camera,width,height);
            params.setPictureSize(fitSize.width, fitSize.height);
            camera.setParameters(params);
            LogUtil.i(TAG,"setFitPicSize:" + fitSize.width+"*"+fitSize.height);
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
    }

    private Camera.Size findPictureSize(Camera camera,int width,int height) throws Exception {
        Camera.Parameters params = camera.getParameters();
        List<Camera.Size> pictureSizes = params.getSupportedPictureSizes();
        Camera.Size fitSize = null;
        for (Camera.Size s : pictureSizes) {

            // Only sizes with exactly the same aspect ratio as width:height pass, and
            // cross-multiplying avoids rounding. Example for 4:3: 1920x1080 is skipped, 4000x3000
            // exceeds the cap, and of 1600x1200 and 1280x960 the wider 1600x1200 wins.
            if(s.width*height!=s.height*width) continue;

            if (s.width <= MAX_PICTURE_SIZE   //不超过最大尺寸
                    && s.height <= MAX_PICTURE_SIZE
                    && (fitSize == null ||  s.width > fitSize.width )) { //取宽度最大者
                fitSize = s;
            }
        }
        // With no match under the cap, the first supported size is used whatever its ratio or
        // size. An empty list throws here, and setFitPictureSize catches the exception.
        if (fitSize == null){    //都不满足时取第一个
            return pictureSizes.get(0);
        }
        return fitSize;
    }


    /**
     * 设置相机预览分辨率，取面积最接近屏幕宽度4:3区域的4:3分辨率
     *
     * @param camera  摄像头
     */
    void setFitPreviewSize(Camera camera) {
        Camera.Parameters params = camera.getParameters();
        try {
            Camera.Size fitPreSize = findPreviewSize(params);
            // When no 4:3 preview size exists, the preview size is left as it was.
            if (fitPreSize != null) {
                LogUtil.i(TAG,"setFitPreSize:" + fitPreSize.width+"*"+fitPreSize.height);
                params.setPreviewSize(fitPreSize.width, fitPreSize.height);
                camera.setParameters(params);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
    }


    private Camera.Size findPreviewSize(Camera.Parameters params) {
        List<Camera.Size> previewSizes = params.getSupportedPreviewSizes();

        List<Camera.Size> supportSize = new ArrayList<>();      //获取支持4:3的分辨率
        for(Camera.Size fitSize : previewSizes){
            // The check is cross-multiplied, so only exact 4:3 sizes such as 640x480 or 1440x1080
            // are kept.
            if(fitSize.width * 3 == 4 * fitSize.height){
                supportSize.add(fitSize);
            }
        }

        if(ListUtil.isEmpty(supportSize)){
            return null;
        }

        int xScreenWidth = ScreenUtil.getPxWidth(mContext);         //以屏幕宽度的4:3面积为目标
        // The target is the area of a 4:3 region as wide as the screen, e.g. 1080*1080*4/3 =
        // 1555200 for a 1080 px screen.
        int xPreviewWidth = xScreenWidth * xScreenWidth * 4 / 3; // target area
        // The search starts from the first candidate's distance, and strict less-than means ties
        // keep the earlier size. If nothing beats the first, resultSize stays null and the first
        // is returned below. Example: with 640x480 first the starting distance is 1248000;
        // 1440x1080 gives 0 and is chosen.
        int result = Math.abs(supportSize.get(0).width * supportSize.get(0).height - xPreviewWidth);
        Camera.Size resultSize = null;
        for(Camera.Size fitSize : supportSize){
            int absValue = fitSize.width * fitSize.height - xPreviewWidth;
            if(Math.abs(absValue) < result){
                result = Math.abs(absValue);
                resultSize = fitSize;
            }
        }

        if(resultSize == null){
            return supportSize.get(0);
        }else{
            return resultSize;
        }
    }


    /**
     * 释放相机资源
     */
    void releaseCamera() {
        // The field is cleared only after release returns; if any step throws, the exception is
        // logged.
        if( camera != null) {
            try {
                camera.stopPreview();
                camera.setPreviewCallback(null);
                camera.setPreviewCallbackWithBuffer(null);
                camera.release();
                camera = null;
            }catch (Exception e){
               LogUtil.e(TAG, e);
            }
        }
    }

    /**
     * 释放相机资源
     */
    void releaseCameraInstance(Camera camera) {
        // Releases the given camera without touching the stored field, so a camera held in the
        // field still needs releaseCamera.
        if (camera != null) {
            try{
                camera.stopPreview();
                camera.setPreviewCallback(null);
                camera.setPreviewCallbackWithBuffer(null);
                camera.release();
            }catch(Exception e){
                LogUtil.e(TAG, e);
            }
        }
    }

}
