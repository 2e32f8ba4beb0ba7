/*
 * Declares the asynchronous data operations the personal-info presenter needs: reading the current
 * account, reading one by mobile id, saving an edited account, and fetching an app constant by
 * key.
 */
package com.brirevan.personal.model.api;

import android.content.Context;

import com.brirevan.component.api.account.bean.MobileAccount;
import com.brirevan.component.api.system.bean.AppConstantData;

import rx.Observable;

public interface PersonalModel {
  Observable<MobileAccount> getCurrentMobileAccount(Context context);

  Observable<AppConstantData> getAppConstant(Context context, String key);

  Observable<MobileAccount> getMobileAccountById(Context context, String mobileId);

  Observable<Boolean> updateMobileAccount(Context context, MobileAccount mobileAccount);
}
