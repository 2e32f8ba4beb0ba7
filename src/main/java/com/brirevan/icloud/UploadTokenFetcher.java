package com.brirevan.icloud;

import android.content.Context;

import com.brirevan.common.http.HttpBusinessException;
import com.brirevan.common.http.HttpRxJavaCallback;
import com.brirevan.common.http.HttpSubscriber;
import com.brirevan.component.api.icloud.callback.OnUpLoadTokenListener;
import com.brirevan.http.bean.CodeWapper;
import com.brirevan.http.business.HttpServiceProxy;
import com.brirevan.icloud.bean.UploadTokenBean;
import com.brirevan.icloud.http.UploadTokenHttpService;
import com.brirevan.icloud.http.UploadTokenParam;
import com.brirevan.icloud.token.UploadTokenStore;
import com.brirevan.log.LogUtil;
import com.brirevan.watch.util.JsonUtil;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 从服务器获取上传凭证；拿到的凭证按手表存入 UploadTokenStore，再交给监听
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
}
