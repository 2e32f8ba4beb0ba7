/*
 * Makes the parent view's controller builder reachable as a public method, so code outside the
 * view can set controller options on it. The adapter's view holders use this once, when each
 * holder is built, to turn on retaining the image on failure and autoplaying animations before any
 * image request is set.
 */
package com.brirevan.wechat.ui.media.selector;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 为 {@link SimpleDraweeView} 提供 getControllerBuilder
 */
public class MediaDraweeView extends SimpleDraweeView {

  private List<ControllerListener> listeners = new ArrayList<>();

  public MediaDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
    super(context, hierarchy);
  }

  public MediaDraweeView(Context context) {
    super(context);
  }

  public MediaDraweeView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public MediaDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public MediaDraweeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  /**
   * The returned builder is the view's own, so options set on it carry into the controllers built
   * by later image requests on this view.
   */
  @Override
  public AbstractDraweeControllerBuilder getControllerBuilder() {
    return super.getControllerBuilder();
  }


}
