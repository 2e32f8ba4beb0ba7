/*
 * Static facade over IAccountInfoService: each method looks the service up through Router on every
 * call and forwards its arguments unchanged. Nothing is cached, so a service registered after an
 * earlier failed call is picked up on the next one. When the lookup throws
 * ComponentNotFoundException, the method logs a warning and falls back. Void methods then do
 * nothing, object results become null, Observable results become Observable.empty() and the
 * boolean result becomes false. getMobileId builds on getMobileAccount and turns a missing account
 * into an empty string.
 */
package com.brirevan.component.api.account;

import android.content.Context;

import androidx.annotation.Nullable;

import com.brirevan.component.api.account.bean.MobileAccount;
import com.brirevan.component.core.ComponentNotFoundException;
import com.brirevan.component.core.Router;
import com.brirevan.http.bean.HttpResponse;
import com.brirevan.log.LogUtil;

import rx.Observable;

/**
 * 账号基本信息业务代码，主要是对手机用户账号(帐号中心)的增删改查
 * @see IAccountInfoService
 * <p>
 * 获取方式: Router.getService(IAccountInfoService.class)...
 *
 * @see Router
 */

public class AccountInfoApi {
  private static final String TAG = "AccountInfoApi";

  /**
   * 跳转到登录页
   */
  public static void skipLoginActivity(final Context context) {
    try {
      // Only ComponentNotFoundException is caught; any exception thrown inside the service itself
      // reaches the caller.
      Router.getService(IAccountInfoService.class).skipLoginActivity(context);
    } catch (ComponentNotFoundException e) {
      LogUtil.w(TAG, "getWatchAccountByWatchId fail",  e);
    }
  }

  /**
   * 跳转到注销账号介绍界面
   */
  public static void skipCancellationMainActivity(final Context context) {
    try {
      Router.getService(IAccountInfoService.class).skipCancellationMainActivity(context);
    } catch (ComponentNotFoundException e) {
      LogUtil.w(TAG, "getWatchAccountByWatchId fail",  e);
    }
  }

  /**
   * 更换手机号，查看是否需要验证密码
   */
  public static void startChangePhoneActivity(final Context context, final int changeType) {
    try {
      Router.getService(IAccountInfoService.class).startChangePhoneActivity(context, changeType);
    } catch (ComponentNotFoundException e) {
      LogUtil.w(TAG, "startChangePhoneActivity fail",  e);
    }
  }

  /**
   * 验证密码
   */
  public static void startModifyPasswordActivity(final Context context) {
    try {
      Router.getService(IAccountInfoService.class).startModifyPasswordActivity(context);
    } catch (ComponentNotFoundException e) {
      LogUtil.w(TAG, "startModifyPasswordActivity fail",  e);
    }
  }

  /**
   * 修改资料页
   */
  public static void startQuickWriteInformationActivity(final Context context,final int pageNum) {
    try {
      Router.getService(IAccountInfoService.class).startQuickWriteInformationActivity(context,pageNum);
    } catch (ComponentNotFoundException e) {
      LogUtil.w(TAG, "startModifyPasswordActivity fail",  e);
    }
  }

  /**
   * 获取账号信息
   */
  @Nullable
  public static MobileAccount getMobileAccount(final Context context) {
    try {
      // Returns whatever the service returns, which may itself be null, so callers must check for
      // null on both paths.
      return Router.getService(IAccountInfoService.class).getMobileAccount(context);
    } catch (ComponentNotFoundException e) {
      LogUtil.w(TAG, "getMobileAccount fail",  e);
    }

    // Reached only when no account service is registered.
    return null;
  }

  /**
   * 获取手机号ID
   */
  public static String getMobileId(final Context context) {
    // Shares the lookup and fallback of getMobileAccount rather than calling Router itself.
    MobileAccount mobileAccount = getMobileAccount(context);
    if (mobileAccount != null) {
      return mobileAccount.getMobileId();
    }

    // Both a missing service and a missing account give an empty string here, never null, so
    // callers cannot tell the two cases apart.
    return "";
  }

  /**
   * 查询当前登录的手机号
   * @return 对应的手机号码
   */
  @Nullable
  public static String getCurrentMobileNum(final Context context) {
    try {
      return Router.getService(IAccountInfoService.class).getCurrentMobileNum(context);
    } catch (ComponentNotFoundException e) {
      LogUtil.w(TAG, "getCurrentMobileNum fail",  e);
    }

    return null;
  }

  /**
   * 在主线程获取MobileAccount，会统一走“getUserByMobileId”获取，
   * 若数据库没有，则拉取网络保存到数据库（即首次登陆），再进行获取。
   *
   * @param context 上下文
   */
  @Nullable
  public static Observable<MobileAccount> getMobileAccountAsync(final Context context) {
    // Despite the Nullable mark, the fallback below is an empty Observable, not null.
    try {
      return Router.getService(IAccountInfoService.class).getMobileAccountAsync(context);
    } catch (ComponentNotFoundException e) {
      LogUtil.w(TAG, "getMobileAccount fail",  e);
    }

    // An empty Observable completes without emitting, so subscribers get no onNext and no onError
    // when the service is missing.
    return Observable.empty();
  }

  /**
   * 获取米欧账号对应ID
   */
  public static Long getImAccountId(final Context context) {
    // Returns a boxed Long; callers that unbox it to long must check for null first, or the
    // fallback below causes a NullPointerException.
    try {
      return Router.getService(IAccountInfoService.class).getImAccountId(context);
    } catch (ComponentNotFoundException e) {
      LogUtil.w(TAG, "modifyTeacherInformationFromNet fail",  e);
    }
    return null;
  }

  /**
   * 拉取网络获取MobileAccount，获取成功后保存数据库。
   *
   * @param context  上下文
   * @param mobileId 官方手机号ID
   * @return 自定义 MobileAccount 的被观察者
   */
  public static Observable<MobileAccount> getMobileAccountByIdNet(final Context context, final String mobileId) {
    // Forwards mobileId as given; this method does no checking of it.
    try {
      return Router.getService(IAccountInfoService.class).getMobileAccountByIdNet(context,mobileId);
    } catch (ComponentNotFoundException e) {
      LogUtil.w(TAG, "getMobileAccountByIdNet fail",  e);
    }

    // Same empty-Observable fallback, so a subscriber that waits for an account never receives
    // one.
    return Observable.empty();
  }

  /**
   * 统一使用这个方法获取MobileAccount；先从数据库拿，若拿不到，则再走网络，网络拿到后保存本地数据库，然后再次从本地进行读取。
   *
   * @param context  上下文
   * @param mobileId 官方手机号ID
   * @return 自定义 MobileAccount 的被观察者
   */
  public static Observable<MobileAccount> getMobileAccountByIdNetAndDB(final Context context, final String mobileId) {
    // Forwards to the service, which reads the database first and goes to the network only when
    // the database has no record.
    try {
      return Router.getService(IAccountInfoService.class).getMobileAccountByIdNetAndDB(context,mobileId);
    } catch (ComponentNotFoundException e) {
      LogUtil.w(TAG, "getMobileAccountByIdNetAndDB fail",  e);
    }

    // Falls back to an empty Observable, as the other Observable methods here do.
    return Observable.empty();
  }

  /**
   * 更新手机号码账号
   */
  @Nullable
  public static Observable<HttpResponse> updateMobileAccount(final Context context, final MobileAccount mobileAccount) {
    // Sends the update to the server through the service; with no service registered, the returned
    // empty Observable means no request is made.
    try {
      return Router.getService(IAccountInfoService.class).updateMobileAccount(context,mobileAccount);
    } catch (ComponentNotFoundException e) {
      LogUtil.w(TAG, "updateMobileAccount fail",  e);
    }

    // Falls back to an empty Observable, so a missing service emits no response and no error.
    return Observable.empty();
  }
  /**
   * 更新手机号码账号
   */
  @Nullable
  public static boolean updateMobileAccountDB(final Context context, final MobileAccount mobileAccount) {
    // Writes only to the local database through the service, with no network call.
    try {
      return Router.getService(IAccountInfoService.class).updateMobileAccountDB(context,mobileAccount);
    } catch (ComponentNotFoundException e) {
      LogUtil.w(TAG, "updateMobileAccountDB fail",  e);
    }

    // false covers both a missing service and a failed database update.
    return false;
  }

  /**
   * 更新手机号码账号（先更新后台数据成功之后再更新数据库数据）
   */
  @Nullable
  public static Observable<Boolean> updateMobileAccountNetAndDB(final Context context, final MobileAccount mobileAccount) {
    // The service updates the server first and the database only after that succeeds; with no
    // service registered, neither happens.
    try {
      return Router.getService(IAccountInfoService.class).updateMobileAccountNetAndDB(context,mobileAccount);
    } catch (ComponentNotFoundException e) {
      LogUtil.w(TAG, "updateMobileAccountNetAndDB fail",  e);
    }

    // Falls back to an empty Observable, so a subscriber sees completion without a true or false
    // result.
    return Observable.empty();
  }
}
