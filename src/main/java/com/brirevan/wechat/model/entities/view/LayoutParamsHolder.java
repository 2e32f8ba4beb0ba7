/*
 * Wraps one View so that its layout-params width and height can be read and written through int
 * getters and setters, and keeps an ObjectAnimator reference next to it. Writes change the view's
 * existing LayoutParams object in place. When the view has no params, the setters do nothing and
 * the getters return 0.
 */
package com.brirevan.wechat.model.entities.view;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.RequiresApi;

/**
 * 持有View，读写其布局参数的宽高
 *
 */
public class LayoutParamsHolder {

    private static final String TAG = "LayoutParamsHolder";

    private View view;

    private ObjectAnimator objectAnimator;

    public LayoutParamsHolder(View view) {
        this.view = view;
    }

    /**
     * isInLayout needs API 18, which is why the API annotations are here. The layout request is
     * skipped while the view is already in a layout pass.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void setWidth(int v) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (null != params) {
            params.width = v;
            if (!view.isInLayout()) {
                view.requestLayout();
            }
        }
    }

    /**
     * Returns the raw params value, which can be a constant such as MATCH_PARENT (-1) rather than
     * a pixel size.
     */
    public int getWidth() {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        return null != params ? params.width : 0;
    }

    public void setHeight(int v) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (null != params) {
            params.height = v;
        }
    }

    public int getHeight() {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        return null != params ? params.height : 0;
    }

    public ObjectAnimator getObjectAnimator(){
        return objectAnimator;
    }

    public void setObjectAnimator(ObjectAnimator objectAnimator){
        this.objectAnimator=objectAnimator;
    }

}
