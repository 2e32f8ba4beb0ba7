/*
 * Holds constants for the share platforms: app ids and keys, a callback address, and the error
 * code that marks a missing share app.
 */
package com.brirevan.share;

public class ShareConfig {
    public static final String WXPlatformAppId = "YOUR_WX_APP_ID";
    public static final String WXPlatformAppSecret = "YOUR_WX_APP_SECRET";
    public static final String QQPlatformAppId = "YOUR_QQ_APP_ID";
    public static final String QQPlatformAppKey = "YOUR_QQ_APP_KEY";
    public static final String SINAPlatformAppId = "YOUR_SINA_APP_ID";
    public static final String SINAPlatformAppKey = "YOUR_SINA_APP_KEY";
    public static final String SINA_CALLBACK_URL = "http://sns.whalecloud.com/sina2/callback";

    /**
     * The failure handler compares the parsed code with this value to choose a dialog over a
     * toast.
     */
    public static final int SHARE_APP_NOT_FOUND_CODE = 2008;
}
