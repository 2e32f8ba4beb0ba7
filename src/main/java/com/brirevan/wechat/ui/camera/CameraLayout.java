/*
 * Lays out exactly three children. The child at index 1 is pinned to the top and centered
 * horizontally, and the children at indexes 0 and 2 go below it. When all three fit, they follow
 * in order and the last child fills the remaining height. Otherwise a band whose height is
 * proportional to the width is reserved below index 1. Index 0 is centered over that band,
 * overlapping it when taller, and index 2 is placed below the band or pinned to the bottom.
 */
package com.brirevan.wechat.ui.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 摄像头layout
 */
public class CameraLayout extends ViewGroup {

    /**
     * These are child indexes, not alignment flags: ALIGN_CENTER picks the camera layer, ALIGN_TOP
     * the layer placed under it, and ALIGN_BOTTOM the last layer.
     */
    private static final int ALIGN_TOP    = 0;
    private static final int ALIGN_CENTER = 1;
    private static final int ALIGN_BOTTOM = 2;

    public CameraLayout(Context context) {
        super(context);
    }

    public CameraLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super sets this view's own size from the specs, then each child is measured against the
        // same specs so layout can read the measured sizes.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutChildren(l, t, r, b);
    }

    private void layoutChildren(int left, int top, int right, int bottom) {
        int childCount = getChildCount();
        // With any other child count, no child is laid out.
        if (childCount != 3) return;

        int containerWidth = right - left;
        int containerHeight = bottom - top;

        View cameraLayer = getChildAt(ALIGN_CENTER);
        View topAlignLayer = getChildAt(ALIGN_TOP);
        View bottomAlignLayer = getChildAt(ALIGN_BOTTOM);

        int cameraLayerWidth = cameraLayer.getMeasuredWidth();
        int cameraLayerHeight = cameraLayer.getMeasuredHeight();
        int topAlignLayerWidth = topAlignLayer.getMeasuredWidth();
        int topAlignLayerHeight = topAlignLayer.getMeasuredHeight();
        int bottomAlignLayerWidth = bottomAlignLayer.getMeasuredWidth();
        int bottomAlignLayerHeight = bottomAlignLayer.getMeasuredHeight();

        // Each layer is centered horizontally with equal left and right margins, e.g. a 1000 px
        // layer in a 1080 px container spans 40..1040.
        int cameraLayerLeft = (containerWidth - cameraLayerWidth) / 2;

        int topAlignLayerLeft = (containerWidth - topAlignLayerWidth) / 2;
        int topAlignLegerRight = containerWidth - topAlignLayerLeft;

        int bottomLayerLeft = (containerWidth - bottomAlignLayerWidth) / 2;
        int bottomLayerRight = containerWidth - bottomLayerLeft;

        cameraLayer.layout(cameraLayerLeft, 0, containerWidth - cameraLayerLeft, cameraLayerHeight);

        // Example: container 1920 high, camera 1440, middle layer 100, bottom layer 300. The total
        // of 1840 fits, so the middle layer takes 1440..1540 and the bottom layer is stretched to
        // 1540..1920.
        if (topAlignLayerHeight + cameraLayerHeight + bottomAlignLayerHeight <= containerHeight) {         //是否有剩余空间
            // 依次向下排列，底部层填满剩余高度
            int topAlignLayerBottom = cameraLayerHeight + topAlignLayerHeight;
            topAlignLayer.layout(topAlignLayerLeft, cameraLayerHeight, topAlignLegerRight, topAlignLayerBottom);
            bottomAlignLayer.layout(bottomLayerLeft, topAlignLayerBottom, bottomLayerRight, containerHeight);
        } else {// 无剩余空间，
            // The band height is derived from the container width by a fixed ratio, about 1215 px
            // for a 1080 px width, and is measured down from the camera layer's bottom.
            int cameraHeight = (int) (containerWidth / (0.8888889f));
            int squareLayerBottom = cameraLayerHeight + cameraHeight;
            // When the bottom layer cannot fit its full height below the band, it starts at the
            // band's end and is cut off at the container bottom.
            if (squareLayerBottom + bottomAlignLayerHeight >= containerHeight) {  // 底部无法完全显示
                bottomAlignLayer.layout(bottomLayerLeft, squareLayerBottom, bottomLayerRight, containerHeight);

                //居中，必要时覆盖
                int extra = topAlignLayerHeight - (squareLayerBottom - cameraLayerHeight);
                int topAlignLayerTop = cameraLayerHeight - extra / 2;
                topAlignLayer.layout(topAlignLayerLeft, topAlignLayerTop, topAlignLegerRight, topAlignLayerTop + topAlignLayerHeight);
            } else {                                                // 底部可以完全显示
                // 底部相贴，
                int bottomAlignLayerTop = containerHeight - bottomAlignLayerHeight;
                bottomAlignLayer.layout(bottomLayerLeft, bottomAlignLayerTop, bottomLayerRight, containerHeight);

                // 在中间区域居中，必要时覆盖
                int extra = topAlignLayerHeight - (bottomAlignLayerTop - cameraLayerHeight);
                int topAlignLayerTop = cameraLayerHeight - extra / 2;
                topAlignLayer.layout(topAlignLayerLeft, topAlignLayerTop, topAlignLegerRight, topAlignLayerTop + topAlignLayerHeight);
            }
        }

    }
}
