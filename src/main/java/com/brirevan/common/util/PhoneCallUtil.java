package com.brirevan.common.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.brirevan.log.LogUtil;

/**
 * 打电话：打开拨号盘并填好号码（带区号时为 +区号号码）
 */
public class PhoneCallUtil {

    private static final String TAG = "PhoneCallUtil";

    public static void call(Context context, String countryCode, String number) {
        if (TextUtils.isEmpty(number)) {
            return;
        }
        String dial = number;
        if (!TextUtils.isEmpty(countryCode) && !number.startsWith("+")) {
            String code = countryCode.startsWith("+") ? countryCode.substring(1) : countryCode;
            dial = "+" + code + number;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + dial));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.w(TAG, "no dialer", e);
        }
    }
}
