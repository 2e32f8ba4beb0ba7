/*
 * Implements PersonalModel by handing each call straight to a static AccountInfoApi or
 * AppConstantApi method and returning that Observable unchanged, with no scheduling, caching or
 * error handling of its own.
 */
package com.brirevan.personal.model.impl;

import android.content.Context;

import com.brirevan.component.api.account.AccountInfoApi;
import com.brirevan.component.api.account.bean.MobileAccount;
import com.brirevan.component.api.system.AppConstantApi;
import com.brirevan.component.api.system.bean.AppConstantData;
import com.brirevan.personal.model.api.PersonalModel;

import rx.Observable;

public class PersonalModelImpl implements PersonalModel {
  @Override
  public Observable<MobileAccount> getCurrentMobileAccount(Context context) {
    return AccountInfoApi.getMobileAccountAsync(context);
  }

  @Override
  public Observable<MobileAccount> getMobileAccountById(Context context, String mobileId) {
    return AccountInfoApi.getMobileAccountByIdNetAndDB(context, mobileId);
  }

  @Override
  public Observable<Boolean> updateMobileAccount(Context context, MobileAccount account) {
    // The caller chooses the schedulers, and the emitted Boolean is what the presenter reads as
    // success or failure of the save.
    return AccountInfoApi.updateMobileAccountNetAndDB(context, account);
  }

  @Override
  public Observable<AppConstantData> getAppConstant(Context context, String key) {
    return AppConstantApi.getAppConstantData(context, key);
  }
}
