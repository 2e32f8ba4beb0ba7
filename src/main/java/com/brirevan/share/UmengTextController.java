/*
 * Pulls an error code and an error message out of a share failure's Throwable message by searching
 * for two marker strings taken from resources. It also maps a share media to the display name of
 * its app. The ShareFailureInfo it returns feeds the failure handler, which chooses between a
 * toast and a missing-app dialog based on the code.
 */
package com.brirevan.share;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.brirevan.log.LogUtil;
import com.brirevan.share.bean.ShareFailureInfo;

/**
 * description：文字信息分享失败处理控制
 */
public class UmengTextController {

    private static final String TAG = "UmengTextController";

    /**
     * 根据umeng返回的具体信息，解析获取关键数据
     * @return ShareFailureInfo
     */
    public static ShareFailureInfo parseShareFailureInfo(Context context, Throwable throwable) {
        Resources resources = context.getResources();
        String errorCodeStart = resources.getString(R.string.error_code);
        String errorInfoEnd = resources.getString(R.string.error_info);

        ShareFailureInfo shareFailureInfo = new ShareFailureInfo();
        // -1000 is the default code, kept whenever no code can be parsed, and the info defaults to
        // an empty string.
        shareFailureInfo.setErrorCode(-1000);
        shareFailureInfo.setErrorInfo("");

        if (throwable == null) {
            return shareFailureInfo;
        }

        String fullMsg = throwable.getMessage();
        if (TextUtils.isEmpty(fullMsg)) {
            return shareFailureInfo;
        }

        int fullMsgLen = fullMsg.length();
        int errorCodeStartLen = errorCodeStart.length();
        int errorInfoEndLen = errorInfoEnd.length();
        int errorCodeStartIndex = fullMsg.indexOf(errorCodeStart);
        // Each marker is found at its first occurrence in the message.
        int errorInfoEndIndex = fullMsg.indexOf(errorInfoEnd);

        String errorCodeStr = null;
        String errorInfo = null;
        if (errorCodeStartIndex != -1) {
            // The code text runs from offset errorCodeStartLen to the info marker, or to the end
            // when that marker is absent. For example, with markers "code:" and "info:", the
            // message "code:2008 info:x" gives "2008 ", which trims to 2008.
            errorCodeStr = fullMsg.substring(errorCodeStartLen, errorInfoEndIndex != -1 ? errorInfoEndIndex : fullMsgLen);
        }
        if (errorInfoEndIndex != -1) {
            // The info is everything after the info marker, so "x" in the example above.
            errorInfo = fullMsg.substring(errorInfoEndIndex + errorInfoEndLen, fullMsgLen);
        }

        if (!TextUtils.isEmpty(errorCodeStr)) {
            int errorCodeInt;
            try {
                // Code text that is not a number falls back to -1000 and logs a warning, which
                // leaves the default code in place.
                errorCodeInt = Integer.valueOf(errorCodeStr.trim());
            } catch (Exception e) {
                errorCodeInt = -1000;
                LogUtil.w(TAG, "注意，String -->> Integer 出现异常！！！");
            }

            if (errorCodeInt != -1000) {
                shareFailureInfo.setErrorCode(errorCodeInt);
            }
        }

        if (!TextUtils.isEmpty(errorInfo)) {
            shareFailureInfo.setErrorInfo(errorInfo);
        }

        return shareFailureInfo;
    }

    /**
     * 获取分享对应的应用名称
     */
    public static String getAppNameForMedia(Context context, SHARE_MEDIA shareMedia) {
        String appName = null;
        Resources resources = context.getResources();
        // Switching on a null shareMedia throws NullPointerException, and media not listed, such
        // as SINA, return null.
        switch (shareMedia) {
            case QQ:
            case QZONE:
                appName = resources.getString(R.string.QQ);
                break;

            case WEIXIN:
            case WEIXIN_CIRCLE:
                appName = resources.getString(R.string.wei_chat);
                break;

            case ALIPAY:
                appName = resources.getString(R.string.ali_pay);
                break;

            default:
                break;
        }

        return appName;
    }

}
