package com.brirevan.component.api.icloud;

import android.content.Context;

import com.brirevan.component.api.icloud.bean.ThumbnailFormat;
import com.brirevan.component.api.icloud.callback.OnDownLoadListener;
import com.brirevan.component.api.icloud.callback.OnDownLoadTokenListener;
import com.brirevan.component.api.icloud.callback.OnUpLoadListener;
import com.brirevan.component.api.icloud.callback.OnUpLoadThumbTokenListener;
import com.brirevan.component.api.icloud.callback.OnUpLoadTokenListener;

import java.util.List;

/**
 * 云存储组件对外提供的业务接口：上传、下载及其令牌
 */
public interface ICloudService {

    void getUploadToken(Context context, int type, OnUpLoadTokenListener listener);

    void getUploadSelfPhotoToken(Context context, ThumbnailFormat thumbnailFormat, OnUpLoadThumbTokenListener listener);

    /**
     * @return 上传标识，用于取消
     */
    String upLoadFile(Context context, int type, String key, String filePath, OnUpLoadListener listener);

    /**
     * 上传并覆盖云端同名文件
     *
     * @return 上传标识，用于取消
     */
    String upLoadFileByCover(Context context, int type, String key, String filePath, OnUpLoadListener listener);

    /**
     * @return 上传标识，用于取消
     */
    String uploadMediaWithToken(Context context, String key, String token, String filePath, OnUpLoadListener listener);

    void cancel(Context context, String uploadId);

    void getDownloadToken(Context context, int type, List<String> keys, Integer width, Integer height,
                          int mode, String format, OnDownLoadTokenListener listener);

    void getDownloadTokenWithoutLimit(Context context, int type, List<String> keys, Integer width, Integer height,
                                      OnDownLoadTokenListener listener);

    void downLoadForFile(Context context, String url, String fileDir, String fileName, OnDownLoadListener listener);
}
