/*
 * Gives access to the stored app rows (DbAppData) through the generic OrmLite base DAO. Rows are
 * looked up by watchId or appId, inserted in batches, updated by the watchId plus packageName
 * pair, and deleted by watchId. Each method hands a column name string and a value to a base-class
 * helper, and the write methods log the boolean result before returning it.
 */
package com.brirevan.h5.database.dao;

import android.content.Context;

import com.brirevan.component.api.h5.bean.appmall.DbAppData;
import com.brirevan.data.phone.database.dao.OrmLiteDao;
import com.brirevan.log.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用信息DB访问层实现类
 */
public class AppDataDao extends OrmLiteDao<DbAppData> {

    public AppDataDao(Context context) {
        // Opens the same database file that AppLevelDao and AppMallDao use, so the app, level and
        // mall tables live in one store.
        super(DbAppData.class, "encrypted_teacher_main.db");
    }

    /**
     * 根据watchId查询应用信息
     *
     * @param watchId 手表ID
     * @return 应用信息list
     */
    public List<DbAppData> queryAppDataByWatchId(String watchId) {
        // The column name string must match the entity's column; every app row for that watch
        // comes back.
        return super.queryByColumnName("watchId",watchId);
    }

    /**
     * 批量添加应用
     *
     * @param dbAppDatas 应用信息list
     * @return true为成功
     */
    public boolean insertAppDataList(List<DbAppData> dbAppDatas) {
         boolean result = super.insertForBatch(dbAppDatas);
        LogUtil.d("result:"+result);
        return result;
    }

    /**
     * 根据appId查询应用信息
     *
     * @param appId 应用ID
     * @return 应用信息
     */
    public DbAppData queryAppDataByAppId(int appId) {
        // Only the first match is returned, so if several rows share an appId, only one of them is
        // returned.
        return super.queryForFirst("appId",appId);
    }

    /**
     * 更新应用信息
     *
     * @param dbAppData 应用信息
     * @return true为成功
     */
    public boolean updateAppData(DbAppData dbAppData) {
        // The row to overwrite is matched by watchId and packageName together, so an app is
        // identified per watch by its package and appId plays no part in the match.
        Map<String,Object> conditionMap = new HashMap<>();
        conditionMap.put("watchId",dbAppData.getWatchId());
        conditionMap.put("packageName",dbAppData.getPackageName());
        boolean result = super.updateBy(dbAppData,conditionMap);
        LogUtil.d("result:"+result);
        return result;
    }

    /**
     * 根据watchId删除应用信息
     *
     * @param watchId 手表ID
     * @return true为成功
     */
    public boolean deleteAppDataByWatchId(String watchId) {
        // One call removes every app row stored for the watch.
        boolean result = super.deleteByColumnName("watchId",watchId);
        LogUtil.d("result:"+result);
        return result;
    }
}
