/*
 * A static facade over two routed services: each method looks up IAppSettingsService or
 * IAppUpdateService through Router on every call and forwards its arguments. When Router throws
 * ComponentNotFoundException, the method logs a warning under TAG and falls back: void methods do
 * nothing, the boolean check returns false and the class getters return Object.class. Only that
 * exception is caught; anything else the service throws reaches the caller.
 */
package com.brirevan.component.api.appsetting;

import android.app.Activity;
import android.content.Context;

import com.brirevan.common.push.bean.ImMessageData;
import com.brirevan.component.api.appsetting.bean.callback.AppUpdateListener;
import com.brirevan.component.core.ComponentNotFoundException;
import com.brirevan.component.core.Router;
import com.brirevan.log.LogUtil;

public class AppSettingApi {

  private static final String TAG = "AppSettingApi";

  /**
   * 启动设置界面
   */
  public static void startSettingActivity() {
    try {
      Router.getService(IAppSettingsService.class).startAppSettingActivity();
    } catch (ComponentNotFoundException e) {
      LogUtil.w(TAG, "startAppSettingActivity fail", e);
    }
  }

  /**
   * 启动应用更新页面
   */
  public static void startUpdateInfoActivity() {
    try {
      // This no-argument overload goes to IAppSettingsService, while
      // startUpdateInfoActivity(Activity) goes to IAppUpdateService, so the two can behave
      // differently.
      Router.getService(IAppSettingsService.class).startUpdateInfoActivity();
    } catch (ComponentNotFoundException e) {
      LogUtil.w(TAG, "startAppSettingActivity fail", e);
    }
  }


  /**
   * 跳转至硬件说明页
   */
  public static void startXtcDescBookActivity(Context activity) {
    try {
      Router.getService(IAppSettingsService.class).startXtcDescBookActivity(activity);
    } catch (ComponentNotFoundException e) {
      LogUtil.w(TAG, "startXtcDescBookActivity fail", e);
    }
  }

  /**
   * 跳转到隐私政策页面
   */
  public static void startPrivacyPolicyActivity(Context activity) {
    try {
      Router.getService(IAppSettingsService.class).startPrivacyPolicyActivity(activity);
    } catch (ComponentNotFoundException e) {
      LogUtil.w(TAG, "startPrivacyPolicyActivity fail", e);
    }
  }

  /**
   * 校验当前的activity 的名称是否是设置界面的名称
   */
  public static boolean isAppSettingActivityName(String activityName) {
    try {
      return Router.getService(IAppSettingsService.class).isAppSettingActivityName(activityName);
    } catch (ComponentNotFoundException e) {
      LogUtil.w(TAG, "isAppSettingActivityName fail", e);
    }
    // Reached only after the lookup failed, so false can mean either "not the settings screen" or
    // "no settings component".
    return false;
  }

  /**
   * 获取设置界面的class 名称
   */
  public static Class getAppSettingActivityClass() {
    try {
      return Router.getService(IAppSettingsService.class).getAppSettingActivityClass();
    } catch (ComponentNotFoundException e) {
      LogUtil.w(TAG, "getAppSettingActivityClass fail", e);
    }
    // Returned when the component is missing; it is not an Activity subclass, so callers that
    // start or compare the result should check for this case.
    return Object.class;
  }

  /**
   * 获取应用更新的activity的class名称
   *
   */
  public static Class getUpdateInfoActivityClass() {
    try {
      // This looks up IAppUpdateService rather than IAppSettingsService, so the two class getters
      // can fail independently.
      return Router.getService(IAppUpdateService.class).getUpdateInfoActivityClass();
    } catch (ComponentNotFoundException e) {
      LogUtil.w(TAG, "getUpdateInfoActivityClass fail", e);
    }
    return Object.class;
  }

  /**
   * 检查应用是否有新版本，若有，则弹窗.
   */
  public static void checkAppLastVerFromNetToPopup(Context activity) {
    try {
      Router.getService(IAppUpdateService.class).checkAppLastVerFromNetToPopup(activity);
    } catch (ComponentNotFoundException e) {
      LogUtil.w(TAG, "checkAppLastVerFromNetToPopup fail", e);
    }
  }

  /**
   * 弹出应用更新窗口
   *
   * @param activity
   * @param watchId
   */
  public static void checkAppUpdateForBindWatch(Activity activity, String watchId, AppUpdateListener appUpdateListener) {
    try {
      // If the component is missing, this method never calls the listener, so callers waiting on
      // it must handle that case.
      Router.getService(IAppUpdateService.class).checkAppUpdateForBindWatch(activity,
          watchId , appUpdateListener);
    } catch (ComponentNotFoundException e) {
      LogUtil.w(TAG, "checkAppUpdateForBindWatch fail", e);
    }
  }

  /**
   * 启动应用更新窗口
   */
  public static void startUpdateInfoActivity(Activity activity) {
    try {
      Router.getService(IAppUpdateService.class).startUpdateInfoActivity(activity);
    } catch (ComponentNotFoundException e) {
      LogUtil.w(TAG, "startUpdateInfoActivity fail", e);
    }
  }

  /**
   * 处理兼容版本的消息内容
   *
   * @param context
   * @param imMessageData
   */
  public static void dealVersionCompatibleMessage(Context context, ImMessageData imMessageData) {
    try {
      Router.getService(IAppUpdateService.class).dealVersionCompatibleMessage(context, imMessageData);
    } catch (ComponentNotFoundException e) {
      LogUtil.w(TAG, "dealVersionCompatibleMessage fail", e);
    }
  }

  /**
   * Routed through IAppSettingsService. The final modifier only stops the parameter from being
   * reassigned inside this method.
   */
  public static void showWarnDialog(final Context activity) {
    try {
      Router.getService(IAppSettingsService.class).showWarnDialog(activity);
    } catch (ComponentNotFoundException e) {
      LogUtil.w(TAG, "showWarnDialog fail", e);
    }
  }
}
