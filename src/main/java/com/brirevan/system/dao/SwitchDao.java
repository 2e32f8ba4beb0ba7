/*
 * Query and delete helpers for the switch table. Each method builds a map from column name to
 * value out of its arguments and hands it to an inherited OrmLiteDao method. Rows are picked out
 * by watchId, switchId and searchType, so one watch can hold a separate copy of the same switch
 * under each search type. SwitchDataService is the caller that clears, reads and updates these
 * rows.
 */
package com.brirevan.system.dao;

import android.content.Context;

import com.brirevan.component.api.system.bean.DbSwitchBean;
import com.brirevan.data.phone.database.dao.OrmLiteDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 开关设置——功能开关数据表相关操作
 */
public class SwitchDao extends OrmLiteDao<DbSwitchBean> {

    public SwitchDao(Context context) {
        // The table is opened in the database file named "encrypted_teacher_main.db", the same
        // file SwitchConfigDao uses for the config items.
        super(DbSwitchBean.class, "encrypted_teacher_main.db");
    }

    /**
     * 根据手表wid、开关id和搜索类型删除数据表中的数据
     *
     * @param type 搜索类型
     * @return 删除结果
     */
    public boolean deleteByKeys(String watchId, Integer switchId, Integer type) {
        // Matches on all three keys, so only one switch under one search type is removed. Copies
        // of that switch under other search types stay.
        Map<String, Object> columnName = new HashMap<>();
        columnName.put("watchId", watchId);
        columnName.put("switchId", switchId);
        columnName.put("searchType", type);
        return deleteByColumnName(columnName);
    }

    /**
     * 根据手表wid和搜索类型删除数据表中的数据
     *
     * @param type 搜索类型
     * @return 删除结果
     */
    public boolean deleteByWatchSearch(String watchId, Integer type) {
        // Leaves switchId out, so every switch of the watch under that search type is removed.
        // SwitchDataService runs this before it stores a freshly fetched list.
        Map<String, Object> columnName = new HashMap<>();
        columnName.put("watchId", watchId);
        columnName.put("searchType", type);
        return deleteByColumnName(columnName);
    }

    /**
     * 更新数据表中的DbSwitchBean对象
     *
     * @return 更新结果
     */
    public boolean updateSwitch(DbSwitchBean dbSwitchBean) {
        // Passes the bean straight to the inherited update.
        return update(dbSwitchBean);
    }

    /**
     * 根据手表wid和搜索类型查询数据表中的数据
     *
     * @param type 搜索类型
     * @return 返回从数据表中查询出来的DbSwitchBean对象列表
     */
    public List<DbSwitchBean> queryBySearch(String watchId, Integer type) {
        Map<String, Object> map = new HashMap<>();
        map.put("watchId", watchId);
        map.put("searchType", type);
        return queryByColumnName(map);
    }

    /**
     * 根据手表wid、开关id和搜索类型查询数据表中的数据
     *
     * @param type 搜索类型
     * @return 返回从数据表中查询出来的DbSwitchBean对象
     */
    public DbSwitchBean queryOne(String watchId, Integer switchId, Integer type) {
        // Keeps only the first match from queryForFirst. SwitchDataService handles a null result
        // when no row exists.
        Map<String, Object> map = new HashMap<>();
        map.put("watchId", watchId);
        map.put("switchId", switchId);
        map.put("searchType", type);
        return queryForFirst(map);
    }

    /**
     * 根据手表wid和开关id查询数据表中的数据
     *
     * @return 返回从数据表中查询出来的DbSwitchBean对象列表
     */
    public List<DbSwitchBean> queryByWatchSwitch(String watchId, Integer switchId) {
        // Has no searchType, so it returns the switch's rows under every search type.
        // updateSwitchRows relies on this to change all copies at once.
        Map<String, Object> map = new HashMap<>();
        map.put("watchId", watchId);
        map.put("switchId", switchId);
        return queryByColumnName(map);
    }
}
