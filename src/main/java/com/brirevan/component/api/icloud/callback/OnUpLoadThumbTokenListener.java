package com.brirevan.component.api.icloud.callback;

import com.brirevan.component.api.icloud.bean.NetThumbnailBean;

/**
 * 图片与缩略图上传令牌回调
 */
public interface OnUpLoadThumbTokenListener {

    void onSuccess(NetThumbnailBean netThumbnailBean);

    void onFailure(String errorMsg);
}
