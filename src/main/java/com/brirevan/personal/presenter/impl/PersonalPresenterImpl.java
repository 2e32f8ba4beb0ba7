/*
 * Drives the personal-info screen by showing a locally read account first, then the copy fetched
 * by mobile id. It keeps the fields the view passes in and, on save, sends only those that differ
 * from the last loaded account. loadMobileAccount always chains into loadRemoteAccount, so
 * currentAccount holds the newest account received. Every save rebuilds pendingAccount and changes
 * through hasAccountChanges. Subjects are shown from a stored JSON string and then refreshed from
 * an app constant, which is stored again when it parses.
 */
package com.brirevan.personal.presenter.impl;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.common.base.BasePresenter;
import com.brirevan.common.http.HttpBusinessException;
import com.brirevan.common.http.HttpSubscriber;
import com.brirevan.common.util.RxLifeManager;
import com.brirevan.component.api.account.AccountInfoApi;
import com.brirevan.component.api.account.bean.MobileAccount;
import com.brirevan.component.api.personal.SubjectShareTool;
import com.brirevan.component.api.personal.bean.SubjectBean;
import com.brirevan.component.api.system.bean.AppConstantData;
import com.brirevan.http.bean.CodeWapper;
import com.brirevan.http.business.BaseSubscriber;
import com.brirevan.log.LogUtil;
import com.brirevan.personal.behavior.BehaviorTracker;
import com.brirevan.personal.model.api.PersonalModel;
import com.brirevan.personal.model.impl.PersonalModelImpl;
import com.brirevan.personal.presenter.api.PersonalPresenter;
import com.brirevan.personal.view.PersonalView;
import com.brirevan.watch.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PersonalPresenterImpl extends BasePresenter<PersonalView> implements PersonalPresenter {

  private static final String TAG = "PersonalPresenterImpl";
  private final PersonalModel model;

  /**
   * A null value means the user never set that field, so it is left out of the diff rather than
   * cleared.
   */
  private String firstName;
  private String lastName;
  private String school;
  private Integer subject;
  /**
   * The last account delivered by either load, used as the baseline that hasAccountChanges
   * compares against.
   */
  private MobileAccount currentAccount;
  /**
   * Holds only the mobile id and the changed fields, and is the object saveMobileAccount sends.
   */
  private MobileAccount pendingAccount;
  /**
   * Keys are FirstName, LastName, School and Subject, and the map is handed to BehaviorTracker
   * after an update reply.
   */
  private HashMap<String, String> changes;    // 记录修改的信息

  public PersonalPresenterImpl(PersonalView personalView) {
    super(personalView);
    model = new PersonalModelImpl();
  }

  @Override
  public void loadMobileAccount(final Context context) {
    model.getCurrentMobileAccount(context)
        .compose(RxLifeManager.getInstance()
            .<MobileAccount>bindLifeEvent(TAG, "on_destroy"))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new BaseSubscriber<MobileAccount>() {
          @Override
          public void onNext(MobileAccount mobileAccount) {
            super.onNext(mobileAccount);
            currentAccount = mobileAccount;
            if (mIView != null) {
              mIView.showMobileAccount(mobileAccount, false);
            }
            // The error branch also calls this, so a failed first read still tries the lookup by
            // id; the view gets false first and true for the second result.
            loadRemoteAccount(context);
          }

          @Override
          public void onError(Throwable e) {
            super.onError(e);
            LogUtil.e("getMobileAccountDB error:", e);
            if (mIView != null) {
              mIView.showLoadError(false);
            }
            loadRemoteAccount(context);
          }
        });
  }

  private void loadRemoteAccount(Context context) {
    final String mobileId = AccountInfoApi.getMobileId(context);
    model.getMobileAccountById(context, mobileId)
        .compose(RxLifeManager.getInstance()
            .<MobileAccount>bindLifeEvent(TAG, "on_destroy"))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new HttpSubscriber<MobileAccount>() {
          @Override
          public void onNext(MobileAccount account) {
            super.onNext(account);
            // The second result replaces the first, so later diffs compare against this copy.
            currentAccount = account;
            if (mIView != null) {
              mIView.showMobileAccount(account, true);
            }
          }

          @Override
          public void onHttpError(HttpBusinessException error, CodeWapper codeWapper) {
            super.onHttpError(error, codeWapper);
            if (mIView != null) {
              mIView.showLoadError(true);
            }
          }
        });
  }

  @Override
  public void saveMobileAccount(final Context context) {
    // Nothing is sent, and the view gets no callback, when no account is loaded, it has no mobile
    // id, or no field differs.
    if (!hasAccountChanges()) {
      return;
    }

    model.updateMobileAccount(context, pendingAccount)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new HttpSubscriber<Boolean>() {
          @Override
          public void onNext(Boolean aBoolean) {
            super.onNext(aBoolean);
            // Tracked whenever a Boolean arrives, true or false; the onHttpError path tracks
            // nothing.
            BehaviorTracker.trackBehavior(context, BehaviorTracker.TYPE_MODIFY_INFO, changes);
            if (aBoolean) {
              if (mIView != null) {
                mIView.onAccountUpdated();
              }
            } else {
              if (mIView != null) {
                mIView.onAccountUpdateFailed();
              }
            }
          }

          @Override
          public void onHttpError(HttpBusinessException error, CodeWapper codeWapper) {
            super.onHttpError(error, codeWapper);
            LogUtil.e("updateMobileAccount error:", error);
            if (mIView != null) {
              mIView.onAccountUpdateFailed();
            }
          }
        });
  }

  @Override
  public void loadSubjects(final Context context) {
    // The stored list is shown at once, before the request below answers; an empty stored string
    // shows nothing here.
    String subjectListJson = SubjectShareTool.getSubjectListString(mApplicationContext);
    if (!TextUtils.isEmpty(subjectListJson)) {
      List<SubjectBean> subjectList = JsonUtil.toCollection(subjectListJson,List.class, SubjectBean.class);
      if (null != mIView) {
        mIView.showSubjects(subjectList);
      }
    }
    model.getAppConstant(context, "teacher_app_subject_zh-CN")
        .map(new Func1<AppConstantData, List<SubjectBean>>() {
          @Override
          public List<SubjectBean> call(AppConstantData appConstantData) {
            LogUtil.d("appConstantData:" + appConstantData);
            List<SubjectBean> list = new ArrayList<>();
            // A null constant or empty value yields an empty list, which is still passed to
            // showSubjects.
            if (null != appConstantData && !TextUtils.isEmpty(appConstantData.getV())) {
              list = JsonUtil.toCollection(appConstantData.getV(), List.class, SubjectBean.class);
              // The raw JSON is stored, when it parses, so the next loadSubjects can show it
              // before the network answers.
              if (list != null) {
                SubjectShareTool.saveSubjectList(mApplicationContext, appConstantData.getV());
              }
            }
            return list;
          }
        })
        .compose(RxLifeManager.getInstance()
            .<List<SubjectBean>>bindLifeEvent(TAG, "on_destroy"))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new HttpSubscriber<List<SubjectBean>>() {
          @Override
          public void onNext(List<SubjectBean> subjectBeans) {
            super.onNext(subjectBeans);
            LogUtil.d(TAG, "getSubjectList list:" + subjectBeans);
            if (mIView != null) {
              mIView.showSubjects(subjectBeans);
            }
          }

          @Override
          public void onHttpError(HttpBusinessException error, CodeWapper codeWapper) {
            super.onHttpError(error, codeWapper);
            // Only logged, so the view keeps whatever list the stored JSON showed earlier.
            LogUtil.e(TAG, "getSubjectList error:", error);
          }
        });

  }

  private boolean hasAccountChanges() {
    // Without a loaded account carrying a mobile id there is nothing to compare against, so a save
    // is skipped.
    if (currentAccount == null || currentAccount.getMobileId() == null) {
      return false;
    }
    changes = new HashMap<>();
    pendingAccount = new MobileAccount();
    pendingAccount.setMobileId(currentAccount.getMobileId());
    boolean hasChanges = false;
    // firstName is compared with and written to the surname field. Example: surname "Li" and
    // firstName "Li" adds nothing, while firstName "Wang" sets surname "Wang" and puts
    // FirstName=Wang.
    if (firstName != null && !firstName.equals(currentAccount.getSurname())) {
      pendingAccount.setSurname(firstName);
      changes.put("FirstName", firstName);
      hasChanges = true;
    }

    // lastName pairs with the name field, mirroring the firstName check above.
    if (lastName != null && !lastName.equals(currentAccount.getName())) {
      pendingAccount.setName(lastName);
      changes.put("LastName", lastName);
      hasChanges = true;
    }
    if (school != null && !school.equals(currentAccount.getSchool())) {
      pendingAccount.setSchool(school);
      changes.put("School", school);
      hasChanges = true;
    }
    // A null current subject always counts as changed, and compareTo compares values, not Integer
    // identity. Example: current 2 and subject 5 sets subject 5 and puts Subject="5".
    if (subject != null && (currentAccount.getSubject() == null || subject.compareTo(currentAccount.getSubject()) != 0)) {
      pendingAccount.setSubject(subject);
      changes.put("Subject", subject + "");
      hasChanges = true;
    }
    return hasChanges;
  }

  @Override
  public void setFirstName(String firstName) {
    // The setters only store values; nothing is checked until saveMobileAccount diffs them.
    this.firstName = firstName;
  }

  @Override
  public void setLastName(String lastName) {
    this.lastName = lastName;
  }

  @Override
  public void setSchool(String school) {
    this.school = school;
  }

  @Override
  public void setSubject(Integer subject) {
    this.subject = subject;
  }

  @Override
  public void unsubscribe() {
    // Cancels every subscription bound with TAG and "on_destroy", which covers the three loads but
    // not the save, since that one is never bound.
    RxLifeManager.getInstance().cancelSubscribe(TAG, "on_destroy");
  }
}
