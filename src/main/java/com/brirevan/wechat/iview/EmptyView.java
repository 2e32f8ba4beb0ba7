package com.brirevan.wechat.iview;

import com.brirevan.common.base.IView;

/**
 * Marker view contract that adds nothing to IView.
 */
public interface EmptyView extends IView {
}
