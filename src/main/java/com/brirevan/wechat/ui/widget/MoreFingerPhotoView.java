/*
 * A photo view that, when a move event carries two or more pointers, asks its parent to stop
 * intercepting touches. This keeps a pinch zoom with the image instead of letting an enclosing
 * container take it. Single-finger gestures pass through unchanged.
 */
package com.brirevan.wechat.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.brirevan.common.widget.photoview.PhotoDraweeView;

/**
 * 支持后续fragment，多根手指放大图片，兼容图片放大回弹效果
 */
public class MoreFingerPhotoView extends PhotoDraweeView {

    public MoreFingerPhotoView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public MoreFingerPhotoView(Context context) {
        super(context);
    }

    public MoreFingerPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MoreFingerPhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置后续fragment禁止粘性事件生效
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // For moves, getAction() carries no pointer index bits, so the unmasked compare still
        // matches two-finger moves.
        int count = ev.getPointerCount();
        if (ev.getAction() == MotionEvent.ACTION_MOVE && count >= 2){
            // The request holds for the rest of the gesture, because a ViewGroup clears it on the
            // next ACTION_DOWN.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }
}
