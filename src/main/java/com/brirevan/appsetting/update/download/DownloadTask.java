package com.brirevan.appsetting.update.download;

import android.os.Handler;
import android.os.Looper;

import com.brirevan.log.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 下载 apk：先写到临时文件，完成后改名为 apk 路径。回调在主线程。
 */
public class DownloadTask {

    private static final String TAG = "DownloadTask";

    /**
     * 下载的进度和结果
     */
    public interface DownloadListener {
        void onProgress(int progress);

        void onSuccess();

        void onFailed();

        void onPaused();

        void onCanceled();
    }

    private final String apkFilePath;
    private final String tempFilePath;
    private final String downloadUrl;
    private final DownloadListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean canceled;
    private volatile Call call;

    public DownloadTask(String apkFilePath, String tempFilePath, String downloadUrl, DownloadListener listener) {
        this.apkFilePath = apkFilePath;
        this.tempFilePath = tempFilePath;
        this.downloadUrl = downloadUrl;
        this.listener = listener;
    }

    public void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }, "apk-download").start();
    }

    public void cancel() {
        canceled = true;
        Call current = call;
        if (current != null) {
            current.cancel();
        }
    }

    private void download() {
        File temp = new File(tempFilePath);
        try {
            File parent = temp.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                throw new IOException("cannot create " + parent);
            }
            call = new OkHttpClient().newCall(new Request.Builder().url(downloadUrl).build());
            Response response = call.execute();
            try {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    throw new IOException("http code " + response.code());
                }
                long total = body.contentLength();
                InputStream in = body.byteStream();
                OutputStream out = new FileOutputStream(temp);
                try {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int lastProgress = -1;
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        if (canceled) {
                            break;
                        }
                        out.write(buffer, 0, len);
                        done += len;
                        if (total > 0) {
                            final int progress = (int) (done * 100 / total);
                            if (progress != lastProgress) {
                                lastProgress = progress;
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onProgress(progress);
                                    }
                                });
                            }
                        }
                    }
                } finally {
                    out.close();
                }
            } finally {
                response.close();
            }
            if (canceled) {
                temp.delete();
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCanceled();
                    }
                });
                return;
            }
            File apk = new File(apkFilePath);
            if (apk.exists()) {
                apk.delete();
            }
            File apkParent = apk.getParentFile();
            if (apkParent != null && !apkParent.exists()) {
                apkParent.mkdirs();
            }
            if (!temp.renameTo(apk)) {
                throw new IOException("cannot move " + temp + " to " + apk);
            }
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess();
                }
            });
        } catch (Exception e) {
            LogUtil.e(TAG, "download failed: " + downloadUrl, e);
            temp.delete();
            post(new Runnable() {
                @Override
                public void run() {
                    if (canceled) {
                        listener.onCanceled();
                    } else {
                        listener.onFailed();
                    }
                }
            });
        }
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
