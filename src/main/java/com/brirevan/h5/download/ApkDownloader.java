package com.brirevan.h5.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.brirevan.common.util.PermissionUtil;
import com.brirevan.data.phone.file.PhoneFolderManager;
import com.brirevan.log.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * @description 支付宝相关util
 */
public class ApkDownloader {

    public static final String APK_DIR = PhoneFolderManager.getRootDir() + "alipay/";

    public static final String APK_FILE_NAME = "alipay.apk";

    private static volatile ApkDownloader instance;

    public static ApkDownloader getInstance() {
        if (instance == null) {
            synchronized (ApkDownloader.class) {
                if (instance == null) {
                    instance = new ApkDownloader();
                }
            }
        }
        return instance;
    }

    /**
     * 下载apk
     *
     * @param url 下载地址
     * @param spaceSize 可用空间
     * @param listener 下载监听器
     * @return 已下载到本地的apk文件
     */
    public File download(String url, long spaceSize, DownloadListener listener) {
        File dirFile = new File(APK_DIR);
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }
        // 目标文件名称
        File downloadFile = new File(APK_DIR, APK_FILE_NAME);
        long fileSize = 0;
        if (downloadFile.exists()) {
            // 已下载大小
            fileSize = downloadFile.length();
        } else {
            try {
                downloadFile.createNewFile();
            } catch (IOException e) {
                notifyError(DownloadListener.ERROR_CREATE_FILE, "create file exception", listener);
                return null;
            }
        }

        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .get()
                .header("RANGE", "bytes=" + fileSize + "-")
                .url(url)
                .build();

        try {
            // 根据返回结果写入文件
            Response response = okHttpClient.newCall(request).execute();
            if (response.isSuccessful()) {
                if (response.code() != 206) {
                    // 服务器未按范围返回，从头写入完整内容
                    fileSize = 0;
                }
                // 返回流（data）
                FileOutputStream fos = new FileOutputStream(downloadFile, fileSize > 0);
                InputStream is = response.body().byteStream();
                // 总大小
                long totalSize = fileSize + response.body().contentLength();
                byte[] buffer = new byte[1024];
                int len;
                if (totalSize > spaceSize && listener != null) {
                    // 空间不足，提前告知LISTENER
                    listener.onError(DownloadListener.ERROR_SPACE_NOT_ENOUGH, "disk space not enough!");
                    is.close();
                    fos.close();
                    return downloadFile;
                }
                while ((len = is.read(buffer)) != -1) {
                    // 写入文件
                    fos.write(buffer, 0, len);
                    fos.flush();
                    if (listener != null) {
                        // 返回下载进度给LISTENER
                        fileSize = fileSize + len;
                        listener.onProgress(fileSize, totalSize);
                    } else {
                        LogUtil.i("listener is null");
                    }
                }
                is.close();
                fos.close();
                if (listener != null) {
                    listener.onSuccess(downloadFile);
                }
                return downloadFile;
            } else {
                LogUtil.d("statusCode:" + response.code());
                notifyError(DownloadListener.ERROR_CONNECT_FAIL, "connect fail," + response.code(), listener);
            }
        } catch (Exception e) {
            LogUtil.e(e);
            notifyError(DownloadListener.ERROR_DOWNLOAD, "download error", listener);
        }
        return null;
    }

    private void notifyError(int errorCode, String errorMsg, DownloadListener listener) {
        if (listener != null) {
            listener.onError(errorCode, errorMsg);
        } else {
            LogUtil.i("listener is null");
        }
    }

    public static void installApk(File apkFile, Context context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri data = PermissionUtil.safeGetUri(context, apkFile);
        intent.setDataAndType(data, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }


    /**
     * @description apk下载监听器
     */
    public interface DownloadListener {
        /**
         * 连接失败错误码
         */
        int ERROR_CONNECT_FAIL = 201;
        /**
         * 空间不足错误码
         */
        int ERROR_SPACE_NOT_ENOUGH = 202;
        /**
         * 创建文件失败错误码
         */
        int ERROR_CREATE_FILE = 203;
        /**
         * 下载失败错误码
         */
        int ERROR_DOWNLOAD = 204;

        /**
         * 下载成功
         */
        void onSuccess(File apkFile);

        /**
         * 下载进度回调
         */
        void onProgress(long finishedSize, long total);

        /**
         * 下载失败
         *
         * @param errorCode 错误码
         */
        void onError(int errorCode, String errorMessage);
    }


}
