package com.brirevan.common.widget.photoview;

import android.view.View;

/**
 * 单击监听器
 */
public interface OnViewTapListener {

    /**
     * 单击图片外的空间时的回调
     */
    void onViewTap(View view, float x, float y);

}
