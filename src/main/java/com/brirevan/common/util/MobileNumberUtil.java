/*
 * Formats phone numbers for display: one method joins a country code to a number, leaving it off
 * for +86 unless AppFunSupportUtil.isImoo() is true, and the other masks the middle digits.
 */
package com.brirevan.common.util;

import android.text.TextUtils;

import com.brirevan.common.funsupport.functionapp.AppFunSupportUtil;

public class MobileNumberUtil {

    private static final String CHINA_CODE = "+86";

    /**
     * 国内（+86）手机号不加国家码（imoo 除外），其他手机号加上国家码
     */
    public static String getMobileNumberNew(String countryCode , String phoneNumber) {
        // An empty number gives an empty string whatever the code, and an empty code returns the
        // number unchanged.
        if (TextUtils.isEmpty(phoneNumber)){
            return "";
        }

        if (TextUtils.isEmpty(countryCode)){
            return phoneNumber;
        }

        if (CHINA_CODE.equals(countryCode)){
            return isImoo(countryCode , phoneNumber);
        }else {
            // Plain concatenation, e.g. "+1" and "5551234" give "+15551234".
            return countryCode.concat(phoneNumber);
        }
    }

    private static String isImoo(String countryCode, String phoneNumber){
        if (AppFunSupportUtil.isImoo()){
            return countryCode.concat(phoneNumber);
        }else {
            return phoneNumber;
        }
    }

    /**
     * 隐藏中间号码
     *
     * @param mobileNumber 手机号码
     * @return 隐藏期中间号码的手机号
     */
    public static String hideMiddleNumber(String mobileNumber) {
        if (TextUtils.isEmpty(mobileNumber)){
            return "";
        }

        if (mobileNumber.length() >= 7){
            // Example: "13812345678" matches as "138", "1234" and "5678", giving "138****5678";
            // strings with fewer than seven characters, or without a digit run long enough to
            // match, are returned unchanged.
            mobileNumber = mobileNumber.replaceAll("(\\d{2,3})\\d{4}(\\d{1,4})" , "$1****$2");
        }

        return mobileNumber;
    }
}
