package com.brirevan.common.widget.photoview;

import android.view.View;

/**
 * 单击监听器
 */
public interface OnPhotoTapListener {

    /**
     * 单击图片或图片外的空间时的回调
     */
    void onPhotoTap(View view, float x, float y);

}
