package com.brirevan.component.serviceimpl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brirevan.common.http.HttpBusinessException;
import com.brirevan.common.http.HttpSubscriber;
import com.brirevan.component.api.icloud.ICloudService;
import com.brirevan.component.api.icloud.bean.NetThumbnailBean;
import com.brirevan.wechat.model.entities.net.CloudFileResource;
import com.brirevan.component.api.icloud.bean.ThumbnailFormat;
import com.brirevan.component.api.icloud.callback.OnDownLoadListener;
import com.brirevan.component.api.icloud.callback.OnDownLoadTokenListener;
import com.brirevan.component.api.icloud.callback.OnUpLoadListener;
import com.brirevan.component.api.icloud.callback.OnUpLoadThumbTokenListener;
import com.brirevan.component.api.icloud.callback.OnUpLoadTokenListener;
import com.brirevan.icloud.QiniuCloudUploader;
import com.brirevan.icloud.UploadTokenFetcher;
import com.brirevan.http.bean.CodeWapper;
import com.brirevan.log.LogUtil;
import com.brirevan.wechat.model.entities.net.VideoDownloadParam;
import com.brirevan.wechat.model.entities.net.VideoDownloadRes;
import com.brirevan.wechat.model.entities.net.VideoTokenParam;
import com.brirevan.wechat.model.entities.net.VideoTokenVo;
import com.brirevan.wechat.model.imodel.videochat.VideoDownloadProxy;
import com.brirevan.wechat.model.imodel.videochat.VideoTokenProxy;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 云存储服务：上传交给七牛上传器；上传令牌由云端令牌接口获取，图片令牌与下载地址由媒体令牌与下载地址接口获取；下载按地址保存到本地文件
 */
public class CloudServiceImpl implements ICloudService {

    private static final String TAG = "CloudServiceImpl";

    private final OkHttpClient downloadClient = new OkHttpClient();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void getUploadToken(Context context, int type, OnUpLoadTokenListener listener) {
        UploadTokenFetcher.getUploadToken(context, type, null, listener);
    }

    /**
     * 图片与缩略图的上传令牌，和视频一样由媒体转存令牌接口发放：原图对应 source，缩略图对应 icon
     */
    @Override
    public void getUploadSelfPhotoToken(Context context, ThumbnailFormat thumbnailFormat,
                                        final OnUpLoadThumbTokenListener listener) {
        VideoTokenParam param = new VideoTokenParam();
        param.setFormat(thumbnailFormat.getFormat());
        param.setIconFormat(thumbnailFormat.getSmallPicFormat());
        param.setDialogType(thumbnailFormat.getDialogType());
        param.setDialogIds(thumbnailFormat.getDialogIds());
        new VideoTokenProxy(context).getUploadToken(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpSubscriber<VideoTokenVo>() {
                    @Override
                    public void onNext(VideoTokenVo tokenVo) {
                        listener.onSuccess(toThumbnailBean(tokenVo));
                    }

                    @Override
                    public void onHttpError(HttpBusinessException e, CodeWapper codeWapper) {
                        LogUtil.e(TAG, "get photo upload token fail:" + codeWapper);
                        listener.onFailure(String.valueOf(codeWapper));
                    }
                });
    }

    private NetThumbnailBean.FileRef toFileRef(CloudFileResource resource) {
        if (resource == null) {
            return null;
        }
        NetThumbnailBean.FileRef ref = new NetThumbnailBean.FileRef();
        ref.setKey(resource.getKey());
        ref.setDownloadUrl(resource.getDownloadUrl());
        ref.setUrlDeadline(resource.getUrlDeadline());
        return ref;
    }

    private NetThumbnailBean toThumbnailBean(VideoTokenVo tokenVo) {
        if (tokenVo == null) {
            return null;
        }
        NetThumbnailBean bean = new NetThumbnailBean();
        bean.setSource(toFileRef(tokenVo.getSource()));
        bean.setSmallPic(toFileRef(tokenVo.getIcon()));
        bean.setType(tokenVo.getType());
        bean.setUploadToken(tokenVo.getUploadToken());
        bean.setWangSuUrl(tokenVo.getWangSuUrl());
        bean.setZone(tokenVo.getZone());
        return bean;
    }

    @Override
    public String upLoadFile(Context context, int type, String key, String filePath, OnUpLoadListener listener) {
        return QiniuCloudUploader.getInstance(context).uploadFileWithStoredToken(type, key, filePath, listener);
    }

    @Override
    public String upLoadFileByCover(Context context, int type, String key, String filePath, OnUpLoadListener listener) {
        // 覆盖上传需要带目标key重新申请令牌
        return QiniuCloudUploader.getInstance(context).uploadFile(type, key, filePath, listener);
    }

    @Override
    public String uploadMediaWithToken(Context context, String key, String token, String filePath,
                                       OnUpLoadListener listener) {
        return QiniuCloudUploader.getInstance(context).uploadMediaWithToken(context, key, token, filePath, listener);
    }

    @Override
    public void cancel(Context context, String uploadId) {
        QiniuCloudUploader.getInstance(context).cancelUpload(uploadId);
    }

    @Override
    public void getDownloadToken(Context context, int type, List<String> keys, Integer width, Integer height,
                                 int mode, String format, OnDownLoadTokenListener listener) {
        requestDownloadUrls(context, type, keys, listener);
    }

    @Override
    public void getDownloadTokenWithoutLimit(Context context, int type, List<String> keys, Integer width,
                                             Integer height, OnDownLoadTokenListener listener) {
        requestDownloadUrls(context, type, keys, listener);
    }

    /**
     * 逐个key向下载地址接口换取带令牌的下载地址，结果与keys顺序一致
     */
    private void requestDownloadUrls(Context context, final int type, List<String> keys,
                                     final OnDownLoadTokenListener listener) {
        final VideoDownloadProxy proxy = new VideoDownloadProxy(context);
        Observable.from(keys)
                .concatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String key) {
                        VideoDownloadParam param = new VideoDownloadParam();
                        param.setKey(key);
                        param.setType(type);
                        return proxy.getDownloadUrl(param).map(new Func1<VideoDownloadRes, String>() {
                            @Override
                            public String call(VideoDownloadRes res) {
                                if (res == null || res.getUrls() == null || res.getUrls().isEmpty()) {
                                    return null;
                                }
                                return res.getUrls().get(0).getDownloadUrl();
                            }
                        });
                    }
                })
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpSubscriber<List<String>>() {
                    @Override
                    public void onNext(List<String> urls) {
                        listener.onSuccess(urls);
                    }

                    @Override
                    public void onHttpError(HttpBusinessException e, CodeWapper codeWapper) {
                        LogUtil.e(TAG, "get download url fail:" + codeWapper);
                        listener.onFailure(String.valueOf(codeWapper));
                    }
                });
    }

    /**
     * 下载文件到 fileDir/fileName，进度与结果在主线程回调
     */
    @Override
    public void downLoadForFile(Context context, String url, final String fileDir, final String fileName,
                                final OnDownLoadListener listener) {
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            LogUtil.e(TAG, "bad download url:" + url, e);
            listener.onError(-1, "bad url");
            return;
        }
        downloadClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e(TAG, "download fail:" + call.request().url(), e);
                postError(listener, -1, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        postError(listener, response.code(), response.message());
                        return;
                    }
                    final byte[] bytes = saveToFile(body, new File(fileDir, fileName), listener);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFinish(bytes);
                        }
                    });
                } catch (IOException e) {
                    LogUtil.e(TAG, "save download fail:" + fileName, e);
                    postError(listener, -1, String.valueOf(e.getMessage()));
                }
            }
        });
    }

    private byte[] saveToFile(ResponseBody body, File target, final OnDownLoadListener listener) throws IOException {
        File dir = target.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("can not create dir " + dir);
        }
        final long total = body.contentLength();
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        try (InputStream in = body.byteStream(); FileOutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            long done = 0;
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                content.write(buffer, 0, read);
                done += read;
                final long progress = done;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onProgress(progress, total);
                    }
                });
            }
        }
        return content.toByteArray();
    }

    private void postError(final OnDownLoadListener listener, final int code, final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(code, msg);
            }
        });
    }
}
