package com.brirevan.wechat.iview;

import com.brirevan.common.base.IView;
import com.brirevan.wechat.model.entities.view.NetEmojiPackage;

/**
 * Shows an emoji package, with flags for whether it already exists and whether this call is a
 * refresh.
 */
public interface EmojiPackageView extends IView {
    void showEmojiPackage(NetEmojiPackage netEmojiPackage, boolean isExist, boolean isRefresh);

}
