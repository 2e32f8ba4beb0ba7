/*
 * Plain string keys for each share target, including SMS.
 */
package com.brirevan.share;

/**
 * 分享类型
 *
 */
public interface ShareType {

    String SHARE_WEIXIN = "share_weixin";
    String SHARE_WEIXIN_CIRCLE = "share_weixincircle";
    String SHARE_QQ = "share_qq";
    String SHARE_QZONE = "share_qzone";
    String SHARE_SINA = "share_sina";

    /**
     * 分享短信
     */
    String SHARE_SMS = "share_sms";
}
