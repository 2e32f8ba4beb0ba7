package com.brirevan.wechat.presenter.impl;

import com.brirevan.common.base.BasePresenter;
import com.brirevan.common.util.NetworkUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.wechat.iview.IBugFeedbackView;
import com.brirevan.wechat.model.impl.FeedbackModelImpl;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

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
        // The checks run in order: no view, then no network, then nothing unread, then muted
        // without WiFi. Only the network case opens the settings page, and nothing unread returns
        // silently.
        LogUtil.d(TAG, "judgeSubmitParam");
        if (mIView == null) {
            return;
        }

        if (!NetworkUtil.isConnectToNet(mApplicationContext)) {
            mIView.showSettingsPage();
            return;
        }

        if (mIView.getUnreadCount() <= 0) {
            return;
        }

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
        feedbackModel.submitFeedback(mIView.getSubtitle(), mIView.getChatTitle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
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
}
