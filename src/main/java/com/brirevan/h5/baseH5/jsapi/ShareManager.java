/*
 * Drives sharing for an H5 page hosted in an Activity. init registers the share component and
 * obtains a ShareClient; after that, shareWithBoard opens the full share board and shareContact
 * sends content to WeChat, QQ or SMS. Both share methods store the caller's ShareCallback. The
 * single result listener attached in init reports success, failure or cancel as 1, 0 or 2 to
 * whichever callback was stored last. init must run first; until it yields a client, neither share
 * method shares anything.
 */
package com.brirevan.h5.baseH5.jsapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.brirevan.common.util.Base64Util;
import com.brirevan.common.util.DeviceUtil;
import com.brirevan.component.api.share.IShareComponent;
import com.brirevan.component.api.share.ShareApi;
import com.brirevan.component.api.share.ShareClient;
import com.brirevan.component.api.share.bean.ShareInfo;
import com.brirevan.component.api.share.callback.OnShareResultListener;
import com.brirevan.component.core.Router;
import com.brirevan.h5.R;
import com.brirevan.h5.bean.ContactUsBean;
import com.brirevan.log.LogUtil;
import com.brirevan.widget.phone.toast.ToastUtil;

public class ShareManager {
    private static final String TAG = "Guatemala";
    /**
     * Matched against getPlatform in shareContact; any value that is neither 1 nor 2, not only 3,
     * takes the SMS branch.
     */
    private static int WECHAT_PLATFORM = 1;
    private static int QQ = 2;
    private static int SMS = 3;

    private ShareClient shareClient;
    private Activity mActivity;
    private Context mApplicationContext;
    /**
     * Only one callback is held at a time, so a later share call replaces it and results of an
     * earlier share still in progress go to the newer callback.
     */
    private ShareCallback shareCallback;

    public ShareManager(Activity activity) {
        this.mActivity = activity;
        // The application context is kept for the installed-package checks in shareContact.
        this.mApplicationContext = activity.getApplicationContext();
    }

    /**
     * 重新注册分享组件，拿到一个ShareClient实例并设置分享结果监听
     */
    public void init() {
        LogUtil.d(TAG, "shareResult init:");
        Router.reRegisterComponent(IShareComponent.class,
                com.brirevan.component.api.h5.IH5Component.class, mActivity);
        shareClient = ShareApi.initShareClient(mActivity);
        // If initShareClient returns null, no listener is attached and the client field stays
        // null.
        if (null != shareClient) {
            shareClient.setShareListener(shareResultListener);
            shareClient.initDefaultShareData("common_share", "");
        }
    }

    /**
     * 分享到整个分享面板
     *
     * @param shareInfo 需要数据
     * @param callback  监听返回结果
     */
    public void shareWithBoard(ShareInfo shareInfo, ShareCallback callback) {
        // The callback is stored even when there is no client, yet no result will then arrive for
        // it.
        this.shareCallback = callback;
        if (null != shareClient) {
            shareClient.setH5ShareData(shareInfo);
            shareClient.showDefaultShareBoard();
        }
    }

    /**
     * 分享到某个分享渠道
     *
     * @param contactUsBean 需要按照约定获取数据
     * @param callback      监听返回结果
     */
    public void shareContact(ContactUsBean contactUsBean, ShareCallback callback) {
        LogUtil.i(TAG, "分享到微信、QQ或短信");

        // Returning here happens before the callback is stored, so the previous callback stays in
        // place.
        if (null == shareClient) {
            return;
        }
        this.shareCallback = callback;

        ShareInfo shareInfo = new ShareInfo();
        // The contact image arrives as Base64 text and is decoded to raw bytes for the share data.
        shareInfo.setImgBytes(Base64Util.decode(contactUsBean.getImage()));
        shareInfo.setContent(contactUsBean.getContent());
        shareInfo.setType(contactUsBean.getPlatform());
        // Platform 1 with WeChat installed shares through the client using the WEIXIN ordinal;
        // without WeChat, only a toast is shown and no callback result follows. Platform 2 does
        // the same for QQ. Any other value, such as 3, opens the SMS composer with the content as
        // sms_body; that path bypasses the share client, so the listener reports nothing for it.
        if (contactUsBean.getPlatform() == WECHAT_PLATFORM) {
            if (DeviceUtil.checkPackInfo(mApplicationContext, "com.tencent.mm")) {
                shareClient.startShareMedia(shareInfo, SHARE_MEDIA.WEIXIN.ordinal());
            } else {
                ToastUtil.toastNormal(R.string.failed_no_app, Toast.LENGTH_SHORT);
            }
        } else if (contactUsBean.getPlatform() == QQ) {
            if (DeviceUtil.checkPackInfo(mApplicationContext, "com.tencent.mobileqq")) {
                shareClient.startShareMedia(shareInfo, SHARE_MEDIA.QQ.ordinal());
            } else {
                ToastUtil.toastNormal(R.string.failed_no_app, Toast.LENGTH_SHORT);
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
            intent.putExtra("sms_body", contactUsBean.getContent());
            mActivity.startActivity(intent);
        }
    }

    /**
     * 监听分享功能执行完成时的状态
     */
    private OnShareResultListener shareResultListener = new OnShareResultListener() {
        @Override
        public void onShareSuccess(SHARE_MEDIA platform, String shareWay) {
            LogUtil.d(TAG, "shareResult SHARE_SUCCESS:" + shareCallback);
            if (null != shareCallback) {
                shareCallback.onShareResult(1);
            }
        }

        @Override
        public boolean onShareFailure(SHARE_MEDIA platform, String shareWay) {
            LogUtil.d(TAG, "shareResult SHARE_FAIL:" + shareCallback);
            if (null != shareCallback) {
                shareCallback.onShareResult(0);
            }
            return false;
        }

        @Override
        public void onShareCancel(SHARE_MEDIA platform, String shareWay) {
            LogUtil.d(TAG, "shareResult SHARE_CANCEL:" + shareCallback);
            if (null != shareCallback) {
                shareCallback.onShareResult(2);
            }
        }
    };

    public interface ShareCallback {
        /**
         * 监听分享功能执行状态，用于返回到JS
         *
         * @param code 1成功，0失败，2取消
         */
        void onShareResult(int code);
    }

}
