/*
 * Stores one app-market record per watch (DbAppMall) through the OrmLite base DAO, with insert,
 * update, delete and lookup all keyed by watchId. Each method first rejects a null entity or an
 * empty watchId, logging and returning false or null without touching the database.
 */
package com.brirevan.h5.database.dao;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.component.api.h5.bean.appmall.DbAppMall;
import com.brirevan.data.phone.database.dao.OrmLiteDao;
import com.brirevan.log.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 手表对应的应用市场的等级表DB访问层实现类
 */
public class AppMallDao extends OrmLiteDao<DbAppMall> {

    public AppMallDao(Context context) {
        super(DbAppMall.class, "encrypted_teacher_main.db");
    }

    /**
     * 新增单个应用信息
     *
     * @param dbAppMall 应用市场等级的db实体类
     * @return true为成功
     */
    public boolean insertAppMall(DbAppMall dbAppMall) {
        // A row without a watchId could never be reached by the watchId-based update, delete and
        // query methods below, so it is refused here.
        if (dbAppMall == null || TextUtils.isEmpty(dbAppMall.getWatchId())) {
            LogUtil.e("dbAppMall or watchId is null");
            return false;
        }
        return super.insert(dbAppMall);
    }

    /**
     * 更新应用信息
     *
     * @param dbAppMall 应用市场等级的db实体类
     * @return true为成功
     */
    public boolean updateAppMall(DbAppMall dbAppMall) {
        if (dbAppMall == null || TextUtils.isEmpty(dbAppMall.getWatchId())) {
            LogUtil.e("dbAppMall or watchId is null");
            return false;
        }
        Map<String,Object> conditionMap = new HashMap<>();
        // watchId is the only condition, so every row stored for that watch is overwritten with
        // this entity's values.
        conditionMap.put("watchId",dbAppMall.getWatchId());

        return super.updateBy(dbAppMall,conditionMap);
    }

    /**
     * 删除手表对应的应用信息
     *
     * @param watchId 手表Id
     * @return true为成功
     */
    public boolean deleteAppMallByWatchId(String watchId) {
        if (TextUtils.isEmpty(watchId)) {
            LogUtil.e("watchId is null");
            return false;
        }
        return super.deleteByColumnName("watchId",watchId);
    }

    /**
     * 查询单个应用信息
     *
     * @param watchId 手表ID
     * @return 应用市场等级的db实体类
     */
    public DbAppMall queryAppMallByWatchId(String watchId) {
        if (TextUtils.isEmpty(watchId)) {
            LogUtil.e("watchId is null");
            return null;
        }
        // null comes back here for an empty watchId before any query runs. Otherwise the first row
        // stored for the watch is returned.
        return super.queryForFirst("watchId",watchId);
    }
}
