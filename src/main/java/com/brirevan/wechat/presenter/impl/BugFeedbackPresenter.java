/*
 * Submits a bug feedback. judgeSubmitParam checks the network, the view's count and the connection
 * type before it calls submitFeedback. submitFeedback uploads the view's picture paths to the
 * cloud one at a time and collects their keys. It then sends the text, the chat title and those
 * keys through FeedbackModelImpl. Results come back on the main thread, where saveSettings runs on
 * both success and failure.
 */
package com.brirevan.wechat.presenter.impl;

import android.text.TextUtils;

import com.brirevan.common.base.BasePresenter;
import com.brirevan.common.util.NetworkUtil;
import com.brirevan.component.api.icloud.ICloudApi;
import com.brirevan.component.api.icloud.callback.OnUpLoadListener;
import com.brirevan.log.LogUtil;
import com.brirevan.wechat.iview.IBugFeedbackView;
import com.brirevan.wechat.model.impl.FeedbackModelImpl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * 错误提交
 */
public class BugFeedbackPresenter extends BasePresenter<IBugFeedbackView> {
    private final FeedbackModelImpl feedbackModel;
    private static final String TAG = "BugFeedbackPresenter";

    public BugFeedbackPresenter(IBugFeedbackView iView) {
        super(iView);
        feedbackModel = new FeedbackModelImpl(mApplicationContext);
    }

    /**
     * 判断是否满足提交反馈的前提参数
     * 满足网络和流量时才能进行上传
     */
    public void judgeSubmitParam() {
        LogUtil.d(TAG, "judgeSubmitParam");
        if (mIView == null) {
            return;
        }

        if (!NetworkUtil.isConnectToNet(mApplicationContext)) {
            mIView.showSettingsPage();
            return;
        }

        // A count of zero or less ends the check with no call back to the view.
        if (mIView.getUnreadCount() <= 0) {
            return;
        }

        // Only the muted case demands WiFi; in every other case any connection goes on to submit.
        if (mIView.isMuted()) {
            int connectType = NetworkUtil.getConnectedType(mApplicationContext);
            // 1 为 WiFi 连接
            if (connectType != 1) {
                LogUtil.d(TAG, "not wifi,connectType:" + connectType);
                mIView.refreshSettings();
                return;
            }
        }

        submitFeedback();
    }

    public void submitFeedback() {
        if (mIView == null) {
            return;
        }
        mIView.clearSettings();
        // Both text values are read before the chain starts, so they stay fixed for this
        // submission even if the view changes later.
        final String content = mIView.getSubtitle();
        final String versionPrefix = mIView.getChatTitle();
        // The pictures are uploaded one after another; their keys go with the text.
        Observable.from(new ArrayList<>(mIView.getImagePaths()))
                .filter(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String path) {
                        // The empty path is the "add" slot.
                        return !TextUtils.isEmpty(path);
                    }
                })
                .concatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String path) {
                        // concatMap subscribes to each upload only after the previous one
                        // completes, so the keys keep the order of the paths; one failed upload
                        // errors the whole chain and the feedback is not submitted.
                        return uploadImage(path);
                    }
                })
                .toList()
                .flatMap(new Func1<List<String>, Observable<String>>() {
                    @Override
                    public Observable<String> call(List<String> imageKeys) {
                        // With no non-empty paths, toList still emits an empty list, so the text
                        // is sent without pictures.
                        return feedbackModel.submitFeedback(content, versionPrefix, imageKeys);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any error from an upload or from the submit ends here; the view is
                        // checked again because it may have been detached while the requests ran.
                        LogUtil.e(TAG, e);
                        if (mIView != null) {
                            mIView.saveSettings();
                            mIView.showLoading();
                        }
                    }

                    @Override
                    public void onNext(String result) {
                        if (mIView != null) {
                            mIView.saveSettings();
                            mIView.onSuccess();
                        }
                    }
                });
    }

    /** Uploads a picture to the cloud; emits its key. */
    private Observable<String> uploadImage(final String path) {
        // Observable.create starts the upload only when subscribed, which concatMap does for one
        // path at a time; the key from onSuccess is the single item before completion, and
        // progress is ignored.
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                ICloudApi.upLoadFile(mApplicationContext, 1, null, path, new OnUpLoadListener() {
                    @Override
                    public void onSuccess(String key) {
                        subscriber.onNext(key);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onProgress(String key, double percent) {
                    }

                    @Override
                    public void onFailure(String key, int errorCode, String errorMsg) {
                        // The failure message is wrapped in an IOException so that it flows into
                        // the subscriber's onError.
                        subscriber.onError(new IOException(errorMsg));
                    }
                });
            }
        });
    }
}
