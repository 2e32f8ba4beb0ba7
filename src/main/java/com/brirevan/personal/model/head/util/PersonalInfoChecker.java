/*
 * Decides whether an account's profile is complete: true only when the account and its mobile id
 * are non-null, surname, name and school are non-empty, and subject is non-null; otherwise false.
 */
package com.brirevan.personal.model.head.util;

import android.text.TextUtils;

import com.brirevan.component.api.account.bean.MobileAccount;
import com.brirevan.log.LogUtil;

public class PersonalInfoChecker {

    public static boolean checkPersonalMessageComplete(MobileAccount mobileAccount) {
        LogUtil.d("checkPersonalMessageComplete mobileAccount:" + mobileAccount);
        if (mobileAccount == null || mobileAccount.getMobileId() == null) {
            return false;
        }

        if (TextUtils.isEmpty(mobileAccount.getSurname())) {
            return false;
        }

        if (TextUtils.isEmpty(mobileAccount.getName())) {
            return false;
        }

        if (TextUtils.isEmpty(mobileAccount.getSchool())) {
            return false;
        }

        // Subject is checked only for null, not for emptiness.
        if (mobileAccount.getSubject() == null) {
            return false;
        }

        return true;
    }

}
