/*
 * Chrome client that ties page progress to script injection and turns platform prompts into app
 * behavior. Each progress update and each received title reruns the JsInject set through
 * setJsInject, so its scripts are pushed repeatedly while a page loads. Geolocation prompts become
 * a two-button confirm dialog whose choice goes back to the WebView callback. Alerts are logged
 * before default handling.
 */
package com.brirevan.common.h5.base.config;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.brirevan.common.R;
import com.brirevan.common.h5.base.js.JsInject;
import com.brirevan.log.LogUtil;
import com.brirevan.widget.phone.dialog.DialogUtil;
import com.brirevan.widget.phone.dialog.bean.DoubleBtnConfirmBean;

/**
 * 为了加载webview
 *
 */

public class BaseWebChromeClient extends WebChromeClient {

    private static final String TAG = BaseWebChromeClient.class.getSimpleName();

    /**
     * Source of resources and strings, and host of the permission dialog.
     */
    private Activity mActivity;

    /**
     * Null until setJsInject is called; the progress and title callbacks skip injection while it
     * is null.
     */
    private JsInject mJsInject;

    private Bitmap videoPoster;

    public BaseWebChromeClient(Activity activity) {
        mActivity = activity;
    }

    public void setJsInject(JsInject jsInject) {
        this.mJsInject = jsInject;
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        // Decodes again only when nothing is cached or the cached bitmap has been recycled.
        if (videoPoster == null || videoPoster.isRecycled()) {
            videoPoster = BitmapFactory
                    .decodeResource(mActivity.getResources(), R.drawable.h5_default_video_poster);
            if (videoPoster == null) {
                // 资源解码失败时使用空白占位图
                videoPoster = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
            }
        }
        return videoPoster;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (mJsInject != null) {
            // Runs on every progress step, so one page load can run the same scripts many times.
            mJsInject.injectJs();
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (mJsInject != null) {
            mJsInject.injectJs();
        }
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // Logged at error level; the default handling still decides the result.
        LogUtil.e(TAG, "url:" + url);
        LogUtil.e(TAG, "message:" + message);
        return super.onJsAlert(view, url, message, result);
    }

    // 定位权限请求时弹框让用户确认
    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
        // The origin serves both as the name shown in the dialog text and as the origin answered
        // to the callback.
        showLocationRequestDialog(origin, origin, callback);
    }

    private void showLocationRequestDialog(String title, final String origin, final GeolocationPermissions.Callback callback) {
        String dialogTitle = mActivity.getString(R.string.location_permission_dialog_title);
        String dialogContent = String.format(mActivity.getString(R.string.location_permission_dialog_content), title);
        String cancelStr = mActivity.getResources().getString(R.string.cancel);
        String sure = mActivity.getResources().getString(R.string.sure);
        DoubleBtnConfirmBean doubleBtnConfirmBean = new DoubleBtnConfirmBean(dialogTitle, dialogContent, cancelStr, sure);
        doubleBtnConfirmBean.setClickListener(new DoubleBtnConfirmBean.OnClickListener() {
            @Override
            public void onLeftClick(Dialog dialog, View view) {
                DialogUtil.dismissDialog(dialog);
                // Denies without retaining the choice, so the same origin is prompted again on its
                // next request.
                callback.invoke(origin, false, false);
            }

            @Override
            public void onRightClick(Dialog dialog, View view) {
                DialogUtil.dismissDialog(dialog);
                // Allows the origin and asks the WebView to retain the grant.
                callback.invoke(origin, true, true);
            }
        });
        // The callback is invoked only from the two button handlers above.
        Dialog dialog = DialogUtil.makeDoubleBtnConfirmDialog(mActivity, doubleBtnConfirmBean, false);
        DialogUtil.showDialog(dialog);
    }
}
