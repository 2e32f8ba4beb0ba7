/*
 * Static helpers for payment pages. One checks whether WeChat can pay. The others build a
 * JsResponse and pass its JSON to a JavaScript completion handler, or log an error when the
 * handler is null.
 */
package com.brirevan.h5.view;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.brirevan.common.h5.base.jscall.CompletionHandler;
import com.brirevan.common.util.DeviceUtil;
import com.brirevan.h5.js.JsResponse;
import com.brirevan.log.LogUtil;

import java.util.Map;

public class PaymentPresenter {
    private static final String TAG = "PaymentPresenter";

    public static boolean isWeChatAvailable(Context context, IWXAPI iwxapi) {
        // WeChat counts as available if the installed app's API level supports payment. Failing
        // that, it counts as available if DeviceUtil finds the package.
        if (iwxapi.isWXAppInstalled() && iwxapi.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT) {
            return true;
        }
        return DeviceUtil.checkPackInfo(context, "com.tencent.mm");
    }

    public static void sendFailure(CompletionHandler completionHandler, Map<String, String> params, String errorCode) {
        if (completionHandler != null) {
            JsResponse jsResponse = new JsResponse();
            // A null or empty errorCode falls back to "000004". The desc is always "failure" and
            // params go into data unchanged.
            if (!TextUtils.isEmpty(errorCode)) {
                jsResponse.setCode(errorCode);
            } else {
                // 失败的返回码
                jsResponse.setCode("000004");
            }
            jsResponse.setDesc("failure");
            jsResponse.setData(params);
            completionHandler.complete(jsResponse.toJSON());
        } else {
            LogUtil.e(TAG, "completionHandler = null");
        }
    }

    /**
     * Mirrors sendFailure but always uses code "000001" and desc "success".
     */
    public static void sendSuccess(CompletionHandler completionHandler, Map<String, String> params) {
        if (completionHandler != null) {
            JsResponse jsResponse = new JsResponse();
            // 成功的返回码
            jsResponse.setCode("000001");
            jsResponse.setDesc("success");
            jsResponse.setData(params);
            completionHandler.complete(jsResponse.toJSON());
        } else {
            LogUtil.e(TAG, "completionHandler = null");
        }
    }

}
