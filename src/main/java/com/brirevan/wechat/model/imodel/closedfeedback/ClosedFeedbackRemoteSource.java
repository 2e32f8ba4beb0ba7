/*
 * Sends closed-feedback submissions over HTTP. A service built from IClosedFeedbackTokenHttp posts
 * the request, and HttpRxJavaCallback maps the HttpResponse<String> wrapper down to a String, so
 * callers get an Observable<String>.
 */
package com.brirevan.wechat.model.imodel.closedfeedback;

import android.content.Context;

import com.brirevan.common.http.HttpRxJavaCallback;
import com.brirevan.http.business.HttpServiceProxy;
import com.brirevan.wechat.model.entities.net.ClosedFeedbackReq;

import rx.Observable;

public class ClosedFeedbackRemoteSource extends HttpServiceProxy {
    public ClosedFeedbackRemoteSource(Context context) {
        super(context);
    }

    public Observable<String> submitFeedback(ClosedFeedbackReq req) {
        return httpClient.create(IClosedFeedbackTokenHttp.class)
                .submitFeedback(req)
                .map(new HttpRxJavaCallback<String>());
    }
}
