package com.brirevan.wechat.iview;

import com.brirevan.common.base.IView;
import com.brirevan.wechat.model.entities.net.VideoRecordParamRes;

/**
 * Shows the recording parameters held in a VideoRecordParamRes, or hides them.
 */
public interface VideoRecordParamView extends IView {
    void showParams(VideoRecordParamRes videoRecordParamRes);
    void hideParams();
}
