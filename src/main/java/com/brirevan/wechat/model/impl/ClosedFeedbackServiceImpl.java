/*
 * Submits the feedback given when a call ends by handing the request to a remote source created
 * with the same context; instances are obtained through ServiceFactory.
 */
package com.brirevan.wechat.model.impl;

import com.brirevan.wechat.model.imodel.closedfeedback.ClosedFeedbackRemoteSource;
import android.content.Context;

import com.brirevan.common.service.BusinessService;
import com.brirevan.common.service.ServiceFactory;
import com.brirevan.wechat.model.entities.net.ClosedFeedbackReq;
import com.brirevan.wechat.model.imodel.closedfeedback.ClosedFeedbackService;
import com.brirevan.wechat.model.imodel.videochat.VideoTokenService;

import rx.Observable;

/**
 * 功能描述：提交通话结束反馈
 *
 */

public class ClosedFeedbackServiceImpl extends BusinessService implements ClosedFeedbackService {

    private ClosedFeedbackRemoteSource api;

    public ClosedFeedbackServiceImpl(Context context) {
        super(context);
        api = new ClosedFeedbackRemoteSource(context);
    }

    public static ClosedFeedbackService getClosedFeedbackService(Context context) {
        // The cast holds because this class implements ClosedFeedbackService; callers get the
        // factory's instance instead of constructing one.
        return (ClosedFeedbackService) ServiceFactory.getBusinessService(context, ClosedFeedbackServiceImpl.class);
    }


    @Override
    public Observable<String> submitFeedback(ClosedFeedbackReq req) {
        return api.submitFeedback(req);
    }

}
