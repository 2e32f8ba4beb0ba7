package com.brirevan.component.api.share.callback;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享结果回调
 */
public interface OnShareResultListener {

    void onShareSuccess(SHARE_MEDIA platform, String shareWay);

    /**
     * @return true 表示已处理失败，不再提示
     */
    boolean onShareFailure(SHARE_MEDIA platform, String shareWay);

    void onShareCancel(SHARE_MEDIA platform, String shareWay);
}
