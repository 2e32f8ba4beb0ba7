/*
 * Copies field values one by one between the network-facing beans and the Db-prefixed objects used
 * for local storage: mall settings and per-app install records in both directions, and app levels
 * from bean to Db only. Every method builds a fresh target object and fills it from the source's
 * getters, so adding a field means editing both directions. No method checks for null, so a null
 * argument throws NullPointerException; that is why the service wraps these calls in null guards.
 */
package com.brirevan.h5.service.appmall;

import com.brirevan.component.api.h5.bean.appmall.AppDataBean;
import com.brirevan.component.api.h5.bean.appmall.AppMallBean;
import com.brirevan.component.api.h5.bean.appmall.DbAppData;
import com.brirevan.component.api.h5.bean.appmall.DbAppLevel;
import com.brirevan.component.api.h5.bean.appmall.DbAppMall;
import com.brirevan.h5.bean.AppLevelBean;

import java.util.ArrayList;
import java.util.List;

public class AppMallConverter {

  /**
   * Copies six mall fields: the switches, the watch and account ids and the user app level.
   * toAppMallBean reads the same six back, so the two methods stay symmetric.
   */
  public static DbAppMall toDbAppMall (AppMallBean appMallBean) {
    DbAppMall dbAppMall = new DbAppMall();
    dbAppMall.setAutoUpdateSwitch(appMallBean.getAutoUpdateSwitch());
    dbAppMall.setDownChannelSwitch(appMallBean.getDownChannelSwitch());
    dbAppMall.setWatchId(appMallBean.getWatchId());
    dbAppMall.setAccountId(appMallBean.getAccountId());
    dbAppMall.setWatchAllowSwitch(appMallBean.getWatchAllowSwitch());
    dbAppMall.setUserAppLevel(appMallBean.getUserAppLevel());
    return dbAppMall;
  }

  public static AppMallBean toAppMallBean (DbAppMall dbAppMall) {
    AppMallBean appMallBean = new AppMallBean();
    appMallBean.setAutoUpdateSwitch(dbAppMall.getAutoUpdateSwitch());
    appMallBean.setDownChannelSwitch(dbAppMall.getDownChannelSwitch());
    appMallBean.setWatchId(dbAppMall.getWatchId());
    appMallBean.setAccountId(dbAppMall.getAccountId());
    appMallBean.setWatchAllowSwitch(dbAppMall.getWatchAllowSwitch());
    appMallBean.setUserAppLevel(dbAppMall.getUserAppLevel());
    return appMallBean;
  }

  /**
   * Keeps input order and size. For example, three beans give three DbAppLevel objects in the same
   * order. An empty list gives an empty list, and a null element throws.
   */
  public static List<DbAppLevel> toDbAppLevels (List<AppLevelBean> appLevelBeans) {
    List<DbAppLevel> dbAppLevels = new ArrayList<>();
    DbAppLevel dbAppLevel;
    for (AppLevelBean appLevelBean : appLevelBeans) {
      // A new object is created on each pass, so the reused variable never makes list entries
      // share one instance.
      dbAppLevel = new DbAppLevel();
      dbAppLevel.setAppLevel(appLevelBean.getAppLevel());
      dbAppLevel.setName(appLevelBean.getName());
      dbAppLevel.setNote(appLevelBean.getNote());
      dbAppLevels.add(dbAppLevel);
    }
    return dbAppLevels;
  }

  /**
   * Copies eleven fields, including the shard id; toAppDataBean reads the same eleven back.
   */
  public static DbAppData toDbAppData (AppDataBean appDataBean) {
    DbAppData dbAppData = new DbAppData();
    dbAppData.setWatchId(appDataBean.getWatchId());
    dbAppData.setPackageName(appDataBean.getPackageName());
    dbAppData.setVersionCode(appDataBean.getVersionCode());
    dbAppData.setStatus(appDataBean.getStatus());
    dbAppData.setPushVersionCode(appDataBean.getPushVersionCode());
    dbAppData.setDownType(appDataBean.getDownType());
    dbAppData.setAllowOperate(appDataBean.getAllowOperate());
    dbAppData.setUpdateDate(appDataBean.getUpdateDate());
    dbAppData.setInstallDate(appDataBean.getInstallDate());
    dbAppData.setAppId(appDataBean.getAppId());
    dbAppData.setShardId(appDataBean.getShardId());
    return dbAppData;
  }

  /**
   * Mirrors toDbAppData. A field added to one method and not the other is lost on the round trip
   * through storage.
   */
  public static AppDataBean toAppDataBean (DbAppData dbAppData) {
    AppDataBean appDataBean = new AppDataBean();
    appDataBean.setWatchId(dbAppData.getWatchId());
    appDataBean.setPackageName(dbAppData.getPackageName());
    appDataBean.setVersionCode(dbAppData.getVersionCode());
    appDataBean.setStatus(dbAppData.getStatus());
    appDataBean.setPushVersionCode(dbAppData.getPushVersionCode());
    appDataBean.setDownType(dbAppData.getDownType());
    appDataBean.setAllowOperate(dbAppData.getAllowOperate());
    appDataBean.setUpdateDate(dbAppData.getUpdateDate());
    appDataBean.setInstallDate(dbAppData.getInstallDate());
    appDataBean.setAppId(dbAppData.getAppId());
    appDataBean.setShardId(dbAppData.getShardId());
    return appDataBean;
  }

}
