package com.brirevan.component.api.icloud;

import android.content.Context;

import com.brirevan.component.api.icloud.bean.ThumbnailFormat;
import com.brirevan.component.api.icloud.callback.OnDownLoadListener;
import com.brirevan.component.api.icloud.callback.OnDownLoadTokenListener;
import com.brirevan.component.api.icloud.callback.OnUpLoadListener;
import com.brirevan.component.api.icloud.callback.OnUpLoadThumbTokenListener;
import com.brirevan.component.api.icloud.callback.OnUpLoadTokenListener;
import com.brirevan.component.core.ComponentNotFoundException;
import com.brirevan.component.core.Router;
import com.brirevan.log.LogUtil;

import java.util.List;

/**
 * 云存储组件对外提供的调用入口。组件未注册时，带回调的调用以失败回调结束
 */
public class ICloudApi {

    private static final String TAG = "ICloudApi";

    private static final String NOT_FOUND = "cloud component not found";

    public static void getUploadToken(Context context, int type, OnUpLoadTokenListener listener) {
        try {
            Router.getService(ICloudService.class).getUploadToken(context, type, listener);
        } catch (ComponentNotFoundException e) {
            LogUtil.e(TAG, e);
            listener.onFailure(NOT_FOUND);
        }
    }

    public static void getUploadSelfPhotoToken(Context context, ThumbnailFormat thumbnailFormat,
                                               OnUpLoadThumbTokenListener listener) {
        try {
            Router.getService(ICloudService.class).getUploadSelfPhotoToken(context, thumbnailFormat, listener);
        } catch (ComponentNotFoundException e) {
            LogUtil.e(TAG, e);
            listener.onFailure(NOT_FOUND);
        }
    }

    public static String upLoadFile(Context context, int type, String key, String filePath, OnUpLoadListener listener) {
        try {
            return Router.getService(ICloudService.class).upLoadFile(context, type, key, filePath, listener);
        } catch (ComponentNotFoundException e) {
            LogUtil.e(TAG, e);
            listener.onFailure(key, -1, NOT_FOUND);
            return null;
        }
    }

    public static String upLoadFileByCover(Context context, int type, String key, String filePath,
                                           OnUpLoadListener listener) {
        try {
            return Router.getService(ICloudService.class).upLoadFileByCover(context, type, key, filePath, listener);
        } catch (ComponentNotFoundException e) {
            LogUtil.e(TAG, e);
            listener.onFailure(key, -1, NOT_FOUND);
            return null;
        }
    }

    public static String uploadMediaWithToken(Context context, String key, String token, String filePath,
                                              OnUpLoadListener listener) {
        try {
            return Router.getService(ICloudService.class).uploadMediaWithToken(context, key, token, filePath, listener);
        } catch (ComponentNotFoundException e) {
            LogUtil.e(TAG, e);
            listener.onFailure(key, -1, NOT_FOUND);
            return null;
        }
    }

    public static void cancel(Context context, String uploadId) {
        try {
            Router.getService(ICloudService.class).cancel(context, uploadId);
        } catch (ComponentNotFoundException e) {
            LogUtil.e(TAG, e);
        }
    }

    /**
     * 图片下载地址，mode 为下载方式，format 为文件后缀
     */
    public static void getBitmapDownloadToken(Context context, List<String> keys, Integer width, Integer height,
                                              int mode, String format, OnDownLoadTokenListener listener) {
        getDownloadToken(context, 0, keys, width, height, mode, format, listener);
    }

    public static void getDownloadToken(Context context, int type, List<String> keys, Integer width, Integer height,
                                        int mode, String format, OnDownLoadTokenListener listener) {
        try {
            Router.getService(ICloudService.class)
                    .getDownloadToken(context, type, keys, width, height, mode, format, listener);
        } catch (ComponentNotFoundException e) {
            LogUtil.e(TAG, e);
            listener.onFailure(NOT_FOUND);
        }
    }

    /**
     * 下载地址，宽高为0时不缩放
     */
    public static void getDownloadToken(Context context, int type, List<String> keys, int width, int height,
                                        OnDownLoadTokenListener listener) {
        getDownloadToken(context, type, keys, width == 0 ? null : width, height == 0 ? null : height,
                100, null, listener);
    }

    public static void getDownloadTokenWithoutLimit(Context context, int type, List<String> keys, Integer width,
                                                    Integer height, OnDownLoadTokenListener listener) {
        try {
            Router.getService(ICloudService.class)
                    .getDownloadTokenWithoutLimit(context, type, keys, width, height, listener);
        } catch (ComponentNotFoundException e) {
            LogUtil.e(TAG, e);
            listener.onFailure(NOT_FOUND);
        }
    }

    public static void downLoadForFile(Context context, String url, String fileDir, String fileName,
                                       OnDownLoadListener listener) {
        try {
            Router.getService(ICloudService.class).downLoadForFile(context, url, fileDir, fileName, listener);
        } catch (ComponentNotFoundException e) {
            LogUtil.e(TAG, e);
            listener.onError(-1, NOT_FOUND);
        }
    }
}
