package com.brirevan.component.api.appsetting;

import android.content.Context;

/**
 * startAppSettingActivity and startUpdateInfoActivity take no Context, so implementations must
 * supply their own. AppSettingApi substitutes Object.class only when no implementation is
 * registered.
 */
public interface IAppSettingsService {

  /**
   * 跳转至设置界面
   */
  void startAppSettingActivity();

  /**
   * 启动应用更新页面
   */
  void startUpdateInfoActivity();

  /**
   * 跳转到硬件说明页
   *
   */
  void startXtcDescBookActivity(Context activity);

  /**
   * 启动隐私策略界面
   */
  void startPrivacyPolicyActivity(Context activity);

  /**
   * 校验当前的activity 的名称是否是设置界面的名称
   * @param className
   */
  boolean isAppSettingActivityName(String className);

  /**
   * 获取设置界面的Class 名称
   */
  Class getAppSettingActivityClass();

  /**
   * 显示风险窗口
   *
   * @param activity
   */
  void showWarnDialog(final Context activity);

  /**
   * 启动通知设置页面
   */
  void startNotifySettingActivity();
}
