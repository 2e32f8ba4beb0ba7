/*
 * Retrofit declaration: submitFeedback posts the request object as the body to the /feedback path
 * and yields an Observable of HttpResponse<String>.
 */
package com.brirevan.wechat.model.imodel.closedfeedback;

import com.brirevan.http.bean.HttpResponse;
import com.brirevan.wechat.model.entities.net.ClosedFeedbackReq;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface IClosedFeedbackTokenHttp {
    /**
     * 上传反馈意见
     */
    @POST("/feedback")
    Observable<HttpResponse<String>> submitFeedback(@Body ClosedFeedbackReq req);
}
