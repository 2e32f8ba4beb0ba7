package com.brirevan.wechat.model.imodel.closedfeedback;

import com.brirevan.wechat.model.entities.net.ClosedFeedbackReq;

import rx.Observable;

/**
 * Uploads feedback. The Observable carries the string result of the request.
 */
public interface ClosedFeedbackModel {
    /**
     * 上传反馈意见
     *
     * @param req 反馈意见体,在 POST 的 BODY 中
     */
    Observable<String> submitFeedback(ClosedFeedbackReq req);
}
