package com.brirevan.share.bean;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享面板上的一项：平台、图标和名称
 */
public class ShareBoardBean {

    private final SHARE_MEDIA shareMedia;
    private final int iconId;
    private final int titleId;

    public ShareBoardBean(SHARE_MEDIA shareMedia, int iconId, int titleId) {
        this.shareMedia = shareMedia;
        this.iconId = iconId;
        this.titleId = titleId;
    }

    public SHARE_MEDIA getShareMedia() {
        return shareMedia;
    }

    public int getIconId() {
        return iconId;
    }

    public int getTitleId() {
        return titleId;
    }
}
