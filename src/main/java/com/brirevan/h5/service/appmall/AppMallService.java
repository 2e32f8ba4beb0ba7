package com.brirevan.h5.service.appmall;

import com.brirevan.component.api.h5.bean.appmall.AppDataBean;
import com.brirevan.component.api.h5.bean.appmall.AppMallBean;
import com.brirevan.component.api.h5.bean.appmall.DbAppLevel;
import com.brirevan.h5.bean.AppLevelBean;

import java.util.List;

import rx.Observable;

/**
 * Methods marked 联网 call the network and write what they fetch to the local store before emitting
 * it. The others touch only the local store. When an argument is null or empty, the boolean
 * methods return false, and several Observable methods return null instead of an Observable.
 */
public interface AppMallService {

  /**
   * 获取应用级别信息，联网
   *
   * @return result
   */
  public Observable<List<AppLevelBean>> getAllAppLevelInfo();

  /**
   * 获取应用商店信息, 联网
   *
   * @return result
   */
  public Observable<AppMallBean> getAppMallData(String watchId);

  /**
   * 获取应用商店信息
   *
   * @return result
   */
  public AppMallBean getLocalAppMall(String watchId);

  /**
   * 异步获取
   */
  public Observable<AppMallBean> getLocalAppMallAsync(String watchId);

  /**
   * 获取应用安装信息, 联网
   *
   * @return result
   */
  public Observable<List<AppDataBean>> getInstallAppData(AppMallBean appMallBean);

  /**
   * 保存应用商店信息,无则插入，有则更新
   *
   * @return result
   */
  public boolean saveAppMall(AppMallBean appMallBean);

  /**
   * 异步保存应用商店信息,无则插入，有则更新
   *
   * @return result
   */
  public Observable<Boolean> saveAppMallAsync(AppMallBean appMallBean);

  /**
   * 更新应用设置信息
   *
   * @return result
   */
  public Observable<String> updateAppMallData(AppMallBean appMallBean);

  /**
   * 应用商店是否存在
   *
   * @return result
   */
  public boolean isAppMallExists(String watchId);

  /**
   * 异步应用商店是否存在
   *
   * @return result
   */
  public Observable<Boolean> isAppMallExistsAsync(String watchId);

  /**
   * 保存应用等级信息,无则插入，有则更新
   *
   * @return result
   */
  public boolean saveAppLevels(List<AppLevelBean> appLevels);

  /**
   * 缓存应用等级
   */
  public List<DbAppLevel> getLocalAppLevels();

  /**
   * 替换缓存应用等级
   */
  public boolean replaceAppLevels(List<AppLevelBean> appLevels);

  /**
   * 保存应用安装信息列表
   *
   * @return result
   */
  public boolean saveAppDataList(List<AppDataBean> appDataList);

  /**
   * 删除本地应用安装信息
   */
  public boolean deleteLocalAppData(String watchId);

  /**
   * 获取应用安装统计列表
   *
   * @return appDataList
   */
  public List<AppDataBean> getLocalAppDataList(String watchId);

  /**
   * 异步获取应用安装统计列表
   */
  public Observable<List<AppDataBean>> getLocalAppDataListAsync(String watchId);
}
