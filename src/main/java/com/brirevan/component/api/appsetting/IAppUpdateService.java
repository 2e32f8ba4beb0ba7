package com.brirevan.component.api.appsetting;

import android.app.Activity;
import android.content.Context;

import com.brirevan.common.push.bean.ImMessageData;
import com.brirevan.component.api.appsetting.bean.callback.AppUpdateListener;

/**
 * 应用更新服务
 */
public interface IAppUpdateService {


  /**
   * 获取应用更新页面的的Class 名称
   */
  Class getUpdateInfoActivityClass();

  /**
   * 检查应用是否有更新
   * 若有更新则弹窗
   *
   */
  void checkAppLastVerFromNetToPopup(Context activity);

  /**
   * 弹出应用更新窗口
   *
   * @param activity
   * @param watchId  --- 手表Id
   */
  void checkAppUpdateForBindWatch(Activity activity, final String watchId, final AppUpdateListener appUpdateListener);


  /**
   * 启动应用更新页面
   *
   * @param activity
   */
  void startUpdateInfoActivity(Activity activity);

  /**
   * 处理兼容版本更新的推送
   * @param context
   * @param imMessageData
   */
  void dealVersionCompatibleMessage(Context context, ImMessageData imMessageData);

}
