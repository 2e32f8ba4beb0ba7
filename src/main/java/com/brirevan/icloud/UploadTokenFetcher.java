package com.brirevan.icloud;

import android.content.Context;

import com.brirevan.common.http.HttpBusinessException;
import com.brirevan.common.http.HttpRxJavaCallback;
import com.brirevan.common.http.HttpSubscriber;
import com.brirevan.component.api.icloud.bean.NetThumbnailBean;
import com.brirevan.component.api.icloud.bean.ThumbnailFormat;
import com.brirevan.component.api.icloud.callback.OnDownLoadTokenListener;
import com.brirevan.component.api.icloud.callback.OnUpLoadThumbTokenListener;
import com.brirevan.component.api.icloud.callback.OnUpLoadTokenListener;
import com.brirevan.http.bean.CodeWapper;
import com.brirevan.http.business.HttpServiceProxy;
import com.brirevan.icloud.bean.DownloadUrlBean;
import com.brirevan.icloud.bean.UploadTokenBean;
import com.brirevan.icloud.http.DownloadTokenParam;
import com.brirevan.icloud.http.UploadTokenHttpService;
import com.brirevan.icloud.http.UploadTokenParam;
import com.brirevan.icloud.token.UploadTokenStore;
import com.brirevan.log.LogUtil;
import com.brirevan.watch.util.JsonUtil;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * 从服务器获取云存储凭证：上传凭证（按手表存入 UploadTokenStore 再交给监听）、缩略图上传凭证、下载地址
 */
public class UploadTokenFetcher extends HttpServiceProxy {

    private static final String TAG = "UploadTokenFetcher";

    private UploadTokenFetcher(Context context) {
        super(context);
    }

    public static void getUploadToken(Context context, int watchId, OnUpLoadTokenListener listener) {
        getUploadToken(context, watchId, null, listener);
    }

    public static void getUploadToken(final Context context, final int watchId, String key,
                                      final OnUpLoadTokenListener listener) {
        UploadTokenParam param = new UploadTokenParam();
        param.setWatchId(watchId);
        param.setKey(key);
        final UploadTokenFetcher fetcher = new UploadTokenFetcher(context);
        fetcher.httpClient.createService(UploadTokenHttpService.class)
                .getUploadToken(param)
                .map(new HttpRxJavaCallback<UploadTokenBean>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpSubscriber<UploadTokenBean>() {
                    @Override
                    public void onNext(UploadTokenBean tokenBean) {
                        if (tokenBean == null || tokenBean.token == null) {
                            if (listener != null) {
                                listener.onFailure("upload token is empty");
                            }
                            return;
                        }
                        UploadTokenStore.saveUploadToken(fetcher.context, watchId, JsonUtil.toJSON(tokenBean));
                        if (listener != null) {
                            listener.onSuccess(tokenBean.token);
                        }
                    }

                    @Override
                    public void onHttpError(HttpBusinessException e, CodeWapper codeWapper) {
                        LogUtil.w(TAG, "getUploadToken failed:" + codeWapper, e);
                        if (listener != null) {
                            listener.onFailure(codeWapper == null ? "get upload token fail" : String.valueOf(codeWapper));
                        }
                    }
                });
    }

    public static void getThumbnailUploadToken(Context context, ThumbnailFormat thumbnailFormat,
                                               final OnUpLoadThumbTokenListener listener) {
        UploadTokenFetcher fetcher = new UploadTokenFetcher(context);
        fetcher.httpClient.createService(UploadTokenHttpService.class)
                .getThumbnailUploadToken(thumbnailFormat)
                .map(new HttpRxJavaCallback<NetThumbnailBean>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpSubscriber<NetThumbnailBean>() {
                    @Override
                    public void onNext(NetThumbnailBean thumbnailBean) {
                        if (listener == null) {
                            return;
                        }
                        if (thumbnailBean == null) {
                            listener.onFailure("thumbnail upload token is empty");
                        } else {
                            listener.onSuccess(thumbnailBean);
                        }
                    }

                    @Override
                    public void onHttpError(HttpBusinessException e, CodeWapper codeWapper) {
                        LogUtil.w(TAG, "getThumbnailUploadToken failed:" + codeWapper, e);
                        if (listener != null) {
                            listener.onFailure(codeWapper == null ? "get thumbnail upload token fail" : String.valueOf(codeWapper));
                        }
                    }
                });
    }

    /**
     * 逐个 key 获取下载地址，全部拿到后按 key 的顺序交给监听
     */
    public static void getDownloadToken(Context context, final int type, List<String> keys, final Integer width,
                                        final Integer height, final int mode, final String format, final boolean limit,
                                        final OnDownLoadTokenListener listener) {
        if (keys == null || keys.isEmpty()) {
            if (listener != null) {
                listener.onFailure("no key to download");
            }
            return;
        }
        final UploadTokenFetcher fetcher = new UploadTokenFetcher(context);
        Observable.from(keys)
                .concatMap(new Func1<String, Observable<DownloadUrlBean>>() {
                    @Override
                    public Observable<DownloadUrlBean> call(String key) {
                        DownloadTokenParam param = new DownloadTokenParam();
                        param.setType(type);
                        param.setKey(key);
                        param.setWidth(width);
                        param.setHeight(height);
                        param.setMode(mode);
                        param.setFormat(format);
                        param.setLimit(limit);
                        return fetcher.httpClient.createService(UploadTokenHttpService.class)
                                .getDownloadUrl(param)
                                .map(new HttpRxJavaCallback<DownloadUrlBean>());
                    }
                })
                .map(new Func1<DownloadUrlBean, String>() {
                    @Override
                    public String call(DownloadUrlBean urlBean) {
                        return urlBean == null ? null : urlBean.url;
                    }
                })
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpSubscriber<List<String>>() {
                    @Override
                    public void onNext(List<String> urls) {
                        if (listener == null) {
                            return;
                        }
                        if (urls == null || urls.isEmpty() || urls.contains(null)) {
                            listener.onFailure("download url is empty");
                        } else {
                            listener.onSuccess(urls);
                        }
                    }

                    @Override
                    public void onHttpError(HttpBusinessException e, CodeWapper codeWapper) {
                        LogUtil.w(TAG, "getDownloadToken failed:" + codeWapper, e);
                        if (listener != null) {
                            listener.onFailure(codeWapper == null ? "get download token fail" : String.valueOf(codeWapper));
                        }
                    }
                });
    }
}
