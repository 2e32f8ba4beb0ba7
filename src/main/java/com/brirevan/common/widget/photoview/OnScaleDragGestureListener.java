package com.brirevan.common.widget.photoview;

/**
 * Receives drag, fling and pinch gestures on the large image. onScaleEnd marks the release that
 * ends a pinch.
 */
public interface OnScaleDragGestureListener {

    /**
     * 大图区域拖动的回调
     *
     * @param dx 引起拖动回调的拖动移动x轴间距
     * @param dy 引起拖动回调的拖动移动y轴间距
     */
    void onDrag(float dx, float dy);

    /**
     * 大图区域惯性滚动的回调
     *
     * @param startX 快速滚动开始时的x轴速度
     * @param startY 快速滚动开始时的y轴速度
     * @param velocityX 快速滚动一次循环时的x轴速度
     * @param velocityY 快速滚动一次循环时的y轴速度
     */
    void onFling(float startX, float startY, float velocityX, float velocityY);

    /**
     * 大图区域双指缩放的回调
     *
     * @param scaleFactor 当前循环缩放的比例因子
     * @param focusX 中心点的x轴坐标
     * @param focusY 中心点的y轴坐标
     */
    void onScale(float scaleFactor, float focusX, float focusY);

    /**
     * 大图区域松开处理的回调
     */
    void onScaleEnd();

}
