/*
 * Subclass of PLVideoTextureView that adds no behaviour; its three constructors forward context,
 * attributes and default style to the player view so it can be declared in layouts.
 */
package com.brirevan.wechat.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.pili.pldroid.player.widget.PLVideoTextureView;

/**
 * @descripiton 继承{@link PLVideoTextureView}
 */
public class ChatPlayVideoView extends PLVideoTextureView{

  public ChatPlayVideoView(Context context) {
    super(context);
  }

  public ChatPlayVideoView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ChatPlayVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }
}
