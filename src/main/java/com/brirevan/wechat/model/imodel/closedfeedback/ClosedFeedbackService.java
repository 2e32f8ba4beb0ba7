package com.brirevan.wechat.model.imodel.closedfeedback;

import com.brirevan.wechat.model.entities.net.ClosedFeedbackReq;
import rx.Observable;

public interface ClosedFeedbackService {

    Observable<String> submitFeedback(ClosedFeedbackReq req);
}
