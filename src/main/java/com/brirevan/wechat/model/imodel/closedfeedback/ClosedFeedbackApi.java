package com.brirevan.wechat.model.imodel.closedfeedback;

public interface ClosedFeedbackApi {
}
