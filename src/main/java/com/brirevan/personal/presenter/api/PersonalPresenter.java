/*
 * Declares what a personal-info screen asks of its presenter: loading and saving the account,
 * loading subjects, recording edited fields, and cancelling work.
 */
package com.brirevan.personal.presenter.api;

import android.content.Context;

public interface PersonalPresenter {
  void loadMobileAccount(Context context);

  void saveMobileAccount(Context context);

  void loadSubjects(Context context);

  void setSubject(Integer subject);

  void setFirstName(String FirstName);

  void setSchool(String School);

  void unsubscribe();

  void setLastName(String LastName);
}
