package com.brirevan.system.dao;

import android.content.Context;

import com.brirevan.component.api.system.bean.DbSwitchConfigBean;
import com.brirevan.data.phone.database.dao.OrmLiteDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 开关设置——功能开关设置项dao
 */
public class SwitchConfigDao extends OrmLiteDao<DbSwitchConfigBean> {

    /**
     * The context argument is not used. Rows live in the same database file that SwitchDao opens.
     */
    public SwitchConfigDao(Context context) {
        super(DbSwitchConfigBean.class, "encrypted_teacher_main.db");
    }

    /**
     * 根据搜索类型、手表wid、开关id和开关设置项id，删除数据表中的数据
     *
     * @param watchId 手表wid
     * @param switchId 开关id
     * @param type 搜索类型
     * @param configId 开关设置项id
     * @return 删除结果
     */
    public boolean deleteByFullKey(Integer type, String watchId, Integer switchId, Integer configId) {
        // Keys are passed to deleteByColumnName as column names. Renaming a column means renaming
        // the key here as well.
        Map<String, Object> map = new HashMap<>();
        map.put("watchId", watchId);
        map.put("switchId", switchId);
        map.put("searchType", type);
        map.put("configId", configId);
        return deleteByColumnName(map);
    }

    /**
     * 根据搜索类型、手表wid和开关id，删除数据表中的数据
     *
     * @param watchId 手表wid
     * @param switchId 开关id
     * @param type 搜索类型
     * @return 删除结果
     */
    public boolean deleteBySwitch(Integer type, String watchId, Integer switchId) {
        Map<String, Object> map = new HashMap<>();
        map.put("watchId", watchId);
        map.put("switchId", switchId);
        map.put("searchType", type);
        return deleteByColumnName(map);
    }

    /**
     * 根据搜索类型和手表wid，删除数据表中的数据
     *
     * @param type 搜索类型
     * @param watchId 手表wid
     * @return 删除结果
     */
    public boolean deleteByWatch(Integer type, String watchId) {
        Map<String, Object> map = new HashMap<>();
        map.put("watchId", watchId);
        map.put("searchType", type);
        return deleteByColumnName(map);
    }

    /**
     * 根据搜索类型、手表wid、开关id和开关设置项id，查询数据表中的数据
     *
     * @param type 搜索类型
     * @param configId 开关设置项id
     * @return 查询到的第一条数据
     */
    public DbSwitchConfigBean queryOne(Integer type, String watchId, Integer switchId, Integer configId) {
        // Unlike SwitchDao, these signatures take the type first. Only the first matching row is
        // returned.
        Map<String, Object> map = new HashMap<>();
        map.put("watchId", watchId);
        map.put("switchId", switchId);
        map.put("searchType", type);
        map.put("configId", configId);
        return queryForFirst(map);
    }

    /**
     * 根据手表wid、开关id和开关设置项id，查询数据表中的数据
     *
     * @param configId 开关设置项id
     * @return 查询到的数据列表
     */
    public List<DbSwitchConfigBean> queryByWatchSwitch(String watchId, Integer switchId, Integer configId) {
        // There is no searchType filter, so rows of every search type for this watch, switch and
        // config id are returned.
        Map<String, Object> map = new HashMap<>();
        map.put("watchId", watchId);
        map.put("switchId", switchId);
        map.put("configId", configId);
        return queryByColumnName(map);
    }

    /**
     * 根据搜索类型、手表wid和开关id，查询数据表中的数据
     *
     * @param type 搜索类型
     * @return 查询到的数据列表
     */
    public List<DbSwitchConfigBean> queryBySearchType(Integer type, String watchId, Integer switchId) {
        Map<String, Object> map = new HashMap<>();
        map.put("watchId", watchId);
        map.put("switchId", switchId);
        map.put("searchType", type);
        return queryByColumnName(map);
    }
}
