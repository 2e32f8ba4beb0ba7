package com.brirevan.common.widget.photoview;

/**
 * 监听图片伸缩的状态改变
 */
public interface OnScaleChangeListener {

    /**
     * 伸缩状态改变时的回调
     *
     * @param scaleFactor 伸缩因子
     * @param focusX 中心点X轴坐标
     * @param focusY 中心点Y轴坐标
     */
    void onScaleChange(float scaleFactor, float focusX, float focusY);

}
