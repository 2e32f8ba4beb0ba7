package com.brirevan.share.shareboard.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享面板上点了某个平台
 */
public interface OnShareClickListener {

    void onShareClick(SHARE_MEDIA shareMedia);
}
