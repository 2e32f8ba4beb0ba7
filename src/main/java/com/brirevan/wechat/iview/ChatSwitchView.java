package com.brirevan.wechat.iview;

import com.brirevan.common.base.IView;

/**
 * View with two switches, mute and top, enabled by a presenter.
 */
public interface ChatSwitchView extends IView {
    void setMuteEnabled(boolean enabled);

    void setTopEnabled(boolean enabled);
}
