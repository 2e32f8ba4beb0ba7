package com.brirevan.account.logic.phone;

import android.text.TextUtils;

import com.brirevan.account.R;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

/**
 * 号码输入的检查：号码为空、没有可用的国家区号、号码不是该国家或地区的有效号码
 */
public class PhoneNumberChecker {

    /**
     * @param number   输入的手机号
     * @param areaCode 国际区号，如 "+86" 或 "86"
     * @return 0 表示通过；否则为提示文字的资源id
     */
    public static int check(String number, String areaCode) {
        if (TextUtils.isEmpty(number)) {
            return R.string.please_input_number;
        }
        String digits = areaCode == null ? "" : areaCode.replaceAll("[^0-9]", "");
        if (digits.isEmpty() || digits.length() > 4) {
            return R.string.please_choose_area_code;
        }
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        String region = util.getRegionCodeForCountryCode(Integer.parseInt(digits));
        if (PhoneNumberUtil.REGION_CODE_FOR_NON_GEO_ENTITY.equals(region) || "ZZ".equals(region)) {
            return R.string.please_choose_area_code;
        }
        try {
            Phonenumber.PhoneNumber phoneNumber = util.parse(number, region);
            if (!util.isValidNumberForRegion(phoneNumber, region)) {
                return R.string.number_format_error;
            }
        } catch (NumberParseException e) {
            return R.string.number_format_error;
        }
        return 0;
    }
}
