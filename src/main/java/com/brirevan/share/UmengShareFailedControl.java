/*
 * Tells the user about a parsed share failure. If the error code equals the missing-app code, it
 * opens a one-button dialog that names the app; any other code shows a short toast. A null info
 * object or a null code only logs a warning and shows nothing.
 */
package com.brirevan.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.brirevan.log.LogUtil;
import com.brirevan.share.bean.ShareFailureInfo;
import com.brirevan.widget.phone.dialog.DialogUtil;
import com.brirevan.widget.phone.dialog.bean.SingleBtnConfirmBean;
import com.brirevan.widget.phone.toast.ToastUtil;

/**
 * description：提醒用户的分享失败处理控制
 */
public class UmengShareFailedControl {

    private static final String TAG = "UmengShareFailedControl";

    /**
     * 错误码不是 2008 时提示 toast，否则显示未安装应用对话框
     */
    static void handleShareFailure(Activity activity, SHARE_MEDIA shareMedia,
                                   ShareFailureInfo shareFailureInfo) {
        if (shareFailureInfo == null) {
            LogUtil.w(TAG, "shareFailureInfo == null");
            return;
        }

        Integer errorCode = shareFailureInfo.getErrorCode();
        if (errorCode == null) {
            LogUtil.w(TAG, "errorCode == null");
            return;
        }

        // Comparing an Integer with an int constant through equals autoboxes the constant, so
        // values are compared, not references.
        if (!errorCode.equals(ShareConfig.SHARE_APP_NOT_FOUND_CODE)) {
            LogUtil.i(TAG, "errorCode == 2008");
            ToastUtil.toastNormal(R.string.share_failed_no_app, Toast.LENGTH_SHORT);
            return;
        }

        // The activity is used as the Context for the dialog and its resources.
        showNoAppDialog(activity, shareMedia);
    }

    /**
     * 显示缺失应用提示对话框
     */
    private static void showNoAppDialog(Context context, SHARE_MEDIA shareMedia) {
        Resources resources = context.getResources();

        // This is null for media outside the named cases, such as SINA, and then the generic
        // no-app message is used.
        String showAppName = UmengTextController.getAppNameForMedia(context, shareMedia);
        String title = resources.getString(R.string.warm_tip);
        String message;
        if (TextUtils.isEmpty(showAppName)) {
            message = resources.getString(R.string.share_failed_no_app);
        } else {
            // The app name fills the format argument of the share_failed_no_special_app text.
            message = String.format(resources.getString(R.string.share_failed_no_special_app),
                    showAppName);
        }
        String leftBtnText = resources.getString(R.string.confirm);

        SingleBtnConfirmBean bean = new SingleBtnConfirmBean(title, message, leftBtnText);
        bean.setContentTextGravity(Gravity.CENTER);
        // The single button only dismisses the dialog.
        bean.setClickListener(new SingleBtnConfirmBean.OnClickListener() {
            @Override
            public void onButtonClick(Dialog dialog, View button) {
                DialogUtil.dismissDialog(dialog);
            }
        });

        DialogUtil.showDialog(DialogUtil.makeSingleBtnConfirmDialog(context, bean, false));
    }

}
