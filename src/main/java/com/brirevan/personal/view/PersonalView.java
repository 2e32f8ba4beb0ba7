/*
 * Callbacks the presenter uses to show account data, subject lists, load errors and save results,
 * where the boolean tells whether the account or error came from the lookup by id.
 */
package com.brirevan.personal.view;

import com.brirevan.common.base.IView;
import com.brirevan.component.api.account.bean.MobileAccount;
import com.brirevan.component.api.personal.bean.SubjectBean;

import java.util.List;

public interface PersonalView extends IView {

  void showMobileAccount(MobileAccount mobileAccount, boolean isFromNet);

  void showSubjects(List<SubjectBean> subjects);

  void showLoadError(boolean isFromNet);

  void onAccountUpdated();

  void onAccountUpdateFailed();
}
