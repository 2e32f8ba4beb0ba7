package com.brirevan.icloud;

import android.content.Context;

import com.brirevan.component.api.icloud.callback.OnUpLoadListener;

/**
 * 云存储上传的接口：每次上传返回一个标记，可用它取消该上传；结果通过 OnUpLoadListener 回调
 */
public abstract class BaseCloudUploader {

    /**
     * 上传字节数组到 toPath，上传凭证取缓存的，没有时先获取
     */
    public abstract String uploadBytes(int watchId, String toPath, byte[] bytes, OnUpLoadListener listener);

    /**
     * 用调用方给的凭证上传文件
     */
    public abstract String uploadMediaWithToken(Context context, String key, String token, String filePath,
                                                OnUpLoadListener listener);

    /**
     * 上传文件，每次获取新的上传凭证
     */
    public abstract String uploadFile(int watchId, String key, String path, OnUpLoadListener listener);

    /**
     * 上传文件，上传凭证取缓存的，没有时先获取
     */
    public abstract String uploadFileWithStoredToken(int watchId, String key, String path, OnUpLoadListener listener);
}
