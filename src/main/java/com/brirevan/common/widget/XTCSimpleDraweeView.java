/*
 * Subclass of Fresco's SimpleDraweeView that adds no behavior. Each constructor passes its
 * arguments unchanged to the matching superclass constructor.
 */
package com.brirevan.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

public class XTCSimpleDraweeView extends SimpleDraweeView {
    /**
     * Takes a hierarchy built in code instead of reading one from XML.
     */
    public XTCSimpleDraweeView(final Context context, final GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public XTCSimpleDraweeView(final Context context) {
        super(context);
    }

    public XTCSimpleDraweeView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public XTCSimpleDraweeView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
