/*
 * Keeps a local copy of a watch's function switches and their config items, split over the switch
 * table and the config table, in step with the remote AppSwitchProxy. A fetched list passes
 * through storeSwitchesFunc, which first deletes every row for the watch and search type in both
 * tables and then inserts each switch and its items. Reads rebuild each SwitchBean from its row
 * and load its items from the config table with the same watch, switch and search type. Updates,
 * whether sent remotely first or applied only locally, go through updateFunc or typedUpdateFunc.
 * These pick switch rows when a switch status is present and config rows otherwise. Both DAO
 * fields are recreated from the stored context wherever they are found null.
 */
package com.brirevan.system.switchdata;

import com.brirevan.system.service.AppSwitchService;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.brirevan.component.api.system.IAppSwitchService;
import com.brirevan.component.api.system.bean.DbSwitchBean;
import com.brirevan.component.api.system.bean.DbSwitchConfigBean;
import com.brirevan.component.api.system.bean.ForbidBean;
import com.brirevan.component.api.system.bean.SwitchBean;
import com.brirevan.component.api.system.bean.SwitchConfigBean;
import com.brirevan.component.api.system.bean.SwitchListBean;
import com.brirevan.component.api.system.bean.SwitchParam;
import com.brirevan.component.api.system.bean.UpdateSwitchParam;
import com.brirevan.data.common.util.CollectionUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.system.dao.SwitchConfigDao;
import com.brirevan.system.dao.SwitchDao;
import com.brirevan.system.net.AppSwitchProxy;
import com.brirevan.watch.util.JsonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class SwitchDataService implements AppSwitchService {

    private Context context;

    private AppSwitchProxy switchApi;

    private SwitchDao switchDao;

    private SwitchConfigDao switchConfigDao;

    public SwitchDataService(Context context) {
        // Keeps the application context, which is used later whenever a DAO has to be recreated.
        this.context = context.getApplicationContext();
        switchApi = new AppSwitchProxy(context);
        switchDao = new SwitchDao(context);
        switchConfigDao = new SwitchConfigDao(context);
    }

    /**
     * 获得开关设置参数列表
     *
     * @param switchParam 开关参数对象
     * @return 返回开关列表
     */
    @Override
    public Observable<List<SwitchBean>> searchSwitchList(SwitchParam switchParam) {
        // A null SwitchListBean becomes a null list. storeSwitchesFunc still clears the local rows
        // for that watch and type in that case, and emits the null list.
        return switchApi.searchSwitchList(switchParam)
                .map(new Func1<SwitchListBean, List<SwitchBean>>() {
                    @Override
                    public List<SwitchBean> call(SwitchListBean switchListBean) {
                        return switchListBean == null ? null
                                : switchListBean.getWatchSwitches();
                    }
                }).map(storeSwitchesFunc(switchParam.getWatchId(), switchParam.getType()));
    }

    /**
     *  修改手表开关的状态
     * @param type 搜索类型
     */
    @Override
    public Observable<UpdateSwitchParam> saveSwitchForWatch(UpdateSwitchParam updateSwitchParam,
                                                            @NonNull Integer type) {
        // The remote update runs first, and only what it emits is written to the local rows of
        // this one search type.
        return switchApi.updateSwitch(updateSwitchParam)
                .map(typedUpdateFunc(type));
    }

    /**
     * 修改手表开关的状态
     */
    @Override
    public Observable<UpdateSwitchParam> saveSwitch(UpdateSwitchParam updateSwitchParam) {
        // The local write has no type filter here, so matching rows under every search type
        // change.
        return switchApi.updateSwitch(updateSwitchParam)
                .map(updateFunc());
    }

    @Override
    public Observable<List<SwitchBean>> getLocalSwitchList(String wId, @NonNull Integer type) {
        // An empty wId gives an Observable that completes without emitting, not one that emits a
        // null list.
        if (TextUtils.isEmpty(wId)) {
            return Observable.empty();
        }
        // Observable.just(...).map defers the database read until subscription, and it runs on
        // whatever thread subscribes.
        return Observable.just(wId).map(new Func1<String, List<SwitchBean>>() {
            @Override public List<SwitchBean> call(String wId) {
                if (switchDao == null) {
                    switchDao = new SwitchDao(context);
                }
                List<DbSwitchBean> switchList = switchDao.queryBySearch(wId, type);
                // Sorted by id before the empty check. An empty or missing result is returned as
                // null rather than an empty list.
                sortSwitches(switchList);
                if (CollectionUtil.isEmpty(switchList)) {
                    return null;
                }
                List<SwitchBean> switchBeans = new ArrayList<>();
                for (DbSwitchBean switchBean : switchList) {
                    // Each conversion also runs one config-table query through loadConfigs to fill
                    // the items.
                    switchBeans.add(toSwitchBean(switchBean));
                }
                return switchBeans;
            }
        });
    }

    /**
     * Sorts ascending by getId, in place. For example, ids 5, 2, 9 become 2, 5, 9. A null element
     * compares equal to anything.
     */
    private void sortSwitches(List<DbSwitchBean> list) {
        if (CollectionUtil.isEmpty(list)) {
            return;
        }
        Collections.sort(list, new Comparator<DbSwitchBean>() {
            @Override public int compare(DbSwitchBean switchBean, DbSwitchBean switchBean1) {
                return compareById(switchBean, switchBean1);
            }

            private int compareById(DbSwitchBean switch1, DbSwitchBean switch2) {
                if (switch1 != null && switch2 != null) {
                    if (switch1.getId().intValue() > switch2.getId().intValue()) {
                        return 1;
                    } else if (switch1.getId().intValue() < switch2.getId().intValue()) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
                return 0;
            }
        });
    }

    @Override
    public Observable<SwitchBean> getSwitchObservable(@NonNull final String wId,
                                                      @NonNull final Integer switchId,
                                                      @NonNull final Integer type) {
        // The lookup runs at subscription time. A missing row emits a null SwitchBean.
        return Observable.just(wId).map(new Func1<String, SwitchBean>() {
            @Override public SwitchBean call(String wId) {
                if (switchDao == null) {
                    switchDao = new SwitchDao(context);
                }
                DbSwitchBean dbSwitchBean = switchDao.queryOne(wId, switchId, type);
                return toSwitchBean(dbSwitchBean);
            }
        });
    }

    @Override
    public SwitchBean getLocalSwitch(String wId, @NonNull Integer switchId, @NonNull Integer type) {
        // Synchronous version of getSwitchObservable that runs on the caller's thread.
        if (switchDao == null) {
            switchDao = new SwitchDao(context);
        }
        DbSwitchBean dbSwitchBean = switchDao.queryOne(wId, switchId, type);
        return toSwitchBean(dbSwitchBean);
    }

    /**
     *  修改本地保存的手表开关的状态
     * @param type 搜索类型
     */
    @Override
    public Observable<UpdateSwitchParam> saveLocalSwitchForWatch(UpdateSwitchParam updateSwitchParam,
                                                                 @NonNull Integer type) {
        // Local-only path: no network call, and only rows of this search type change.
        return Observable.just(updateSwitchParam)
                .map(typedUpdateFunc(type));
    }

    /**
     * 修改本地保存的手表开关的状态
     */
    @Override
    public Observable<UpdateSwitchParam> saveLocalSwitch(UpdateSwitchParam updateSwitchParam) {
        return Observable.just(updateSwitchParam)
                .map(updateFunc());
    }

    /**
     * 先读本地开关列表并通知监听器，再请求远程开关列表并保存到本地
     */
    @Override
    public Observable<List<SwitchBean>> searchLocalSwitchList(
            final SwitchParam switchParam, final IAppSwitchService.LocalSwitchListListener listener) {
        // A null param gives an empty Observable, so neither the listener nor the remote request
        // runs.
        if (switchParam == null) {
            return Observable.empty();
        }
        return getLocalSwitchList(switchParam.getWatchId(), switchParam.getType())
                // 执行监听器函数, 回调回去处理
                .map(new Func1<List<SwitchBean>, Void>() {
                    @Override
                    public Void call(List<SwitchBean> switchBeans) {
                        if (listener != null) {
                            listener.onLocalSwitchListListener(switchBeans);
                        }
                        return null;
                    }
                })
                .flatMap(new Func1<Void, Observable<List<SwitchBean>>>() {
                    @Override
                    public Observable<List<SwitchBean>> call(Void aVoid) {
                        return searchSwitchList(switchParam);
                    }
                });
    }

    /**
     * 删除本地旧数据并将开关列表保存到本地
     * @param type 搜索类型
     */
    private Func1<List<SwitchBean>, List<SwitchBean>> storeSwitchesFunc(
            final String watchId, final Integer type) {
        // Deletes before it inserts, so the new list replaces the old rows for that watch and
        // type. The delete result is only logged, and insertion goes ahead even when the delete
        // reports false.
        return new Func1<List<SwitchBean>, List<SwitchBean>>() {
            @Override
            public List<SwitchBean> call(List<SwitchBean> switchBeans) {
                LogUtil.d("storeSwitchBeanList switchBeans:" + switchBeans);
                boolean isDelete = deleteLocal(watchId, type);
                LogUtil.d("isDelete:" + isDelete);
                if (!CollectionUtil.isEmpty(switchBeans)) {
                    storeSwitches(switchBeans, type);
                }
                return switchBeans;
            }
        };
    }

    /**
     * 根据手表wid和搜索类型，删除数据表和配置数据表中的数据
     *
     * @param type 搜索类型
     * @return 返回数据表和配置数据表的删除结果
     */
    private boolean deleteLocal(String watchId, Integer type) {
        // Because of && short-circuiting, config rows are deleted only when the switch-table
        // delete returns true.
        return deleteSwitchRows(watchId, type) && deleteConfigRows(watchId, type);
    }

    /**
     * 根据手表wid和搜索类型，删除数据表中的数据
     *
     * @param type 搜索类型
     * @return 返回删除结果
     */
    private boolean deleteSwitchRows(String watchId, Integer type) {
        if (switchDao == null) {
            switchDao = new SwitchDao(context);
        }
        return switchDao.deleteByWatchSearch(watchId, type);
    }

    /**
     * 根据手表wid和搜索类型，删除配置数据表中的数据
     *
     * @param type 搜索类型
     * @return 返回删除结果
     */
    private boolean deleteConfigRows(String watchId, Integer type) {
        if (switchConfigDao == null) {
            switchConfigDao = new SwitchConfigDao(context);
        }
        // SwitchConfigDao takes type before watchId, the reverse of SwitchDao's argument order.
        return switchConfigDao.deleteByWatch(type, watchId);
    }

    /**
     * 将开关参数对象存储到数据表中
     */
    private void storeSwitch(SwitchBean switchBean, Integer type) {
        // A null bean is ignored.
        if (switchBean == null) {
            return;
        }
        if (switchDao == null) {
            switchDao = new SwitchDao(context);
        }
        switchDao.insert(toDbSwitch(switchBean, type));
    }

    /**
     * 批量保存开关到本地
     * @param type 搜索类型
     */
    private void storeSwitches(List<SwitchBean> switchBeans,  Integer type) {
        if (CollectionUtil.isEmpty(switchBeans)) {
            return;
        }
        if (switchDao == null) {
            switchDao = new SwitchDao(context);
        }
        // Null switches are skipped. Each switch's items are stored with the switch's own watchId
        // and switchId but with the passed type, so they match what loadConfigs later queries.
        for (int i = 0; i < switchBeans.size(); i++) {
            SwitchBean switchBean = switchBeans.get(i);
            if (switchBean == null) {
                continue;
            }
            switchDao.insert(toDbSwitch(switchBean, type));
            storeConfigs(switchBean.getItems(),
                    switchBean.getWatchId(), switchBean.getSwitchId(), type);
        }
    }

    /**
     * Converts every item first and then writes them all in a single insertForBatch call.
     */
    private void storeConfigs(List<SwitchConfigBean> switchConfigs,
                              String wId, Integer switchId, Integer type) {
        if (CollectionUtil.isEmpty(switchConfigs)) {
            return;
        }
        List<DbSwitchConfigBean> dbs = new ArrayList<>();
        for (int i = 0; i < switchConfigs.size(); i++) {
            dbs.add(toDbSwitchConfig(switchConfigs.get(i), wId, switchId, type));
        }
        if (switchConfigDao == null) {
            switchConfigDao = new SwitchConfigDao(context);
        }
        switchConfigDao.insertForBatch(dbs);
    }

    /**
     *  将开关设置项存储到本地
     *
     * @param type 搜索类型
     */
    private void storeConfig(SwitchConfigBean switchConfig, String wId,
                             Integer switchId, Integer type) {
        // A null item is ignored. Otherwise one row is inserted for it.
        if (switchConfig == null) {
            return;
        }
        DbSwitchConfigBean db =
                toDbSwitchConfig(switchConfig, wId, switchId, type);
        if (switchConfigDao == null) {
            switchConfigDao = new SwitchConfigDao(context);
        }
        switchConfigDao.insert(db);
    }

    /**
     * A non-null switch status means a switch update, applied to that switch under all search
     * types. Otherwise the param's item is written to config rows. The param is returned
     * unchanged, and a null param is passed through without any write.
     */
    private Func1<UpdateSwitchParam, UpdateSwitchParam> updateFunc() {
        return new Func1<UpdateSwitchParam, UpdateSwitchParam>() {
            @Override
            public UpdateSwitchParam call(UpdateSwitchParam updateSwitchParam) {
                LogUtil.d("updateSwitchParam:" + updateSwitchParam);
                if (updateSwitchParam != null) {
                    if (updateSwitchParam.getSwitchStatus() != null) {
                        updateSwitchRows(updateSwitchParam);
                    } else {
                        updateConfigRows(updateSwitchParam);
                    }
                }
                return updateSwitchParam;
            }
        };
    }

    /**
     * Same choice as updateFunc, except each write is limited to rows of the given search type.
     */
    private Func1<UpdateSwitchParam, UpdateSwitchParam> typedUpdateFunc(final Integer type) {
        return new Func1<UpdateSwitchParam, UpdateSwitchParam>() {
            @Override
            public UpdateSwitchParam call(UpdateSwitchParam updateSwitchParam) {
                LogUtil.d(
                        "updateSwitchParam:" + updateSwitchParam + " type:" + String.valueOf(type));
                if (updateSwitchParam != null) {
                    if (updateSwitchParam.getSwitchStatus() != null) {
                        updateSwitchRow(updateSwitchParam, type);
                    } else {
                        updateConfigRow(updateSwitchParam, type);
                    }
                }
                return updateSwitchParam;
            }
        };
    }

    private void updateSwitchRows(UpdateSwitchParam switchParam) {
        if (switchDao == null) {
            switchDao = new SwitchDao(context);
        }
        // The query has no search type, so every copy of the switch is loaded. Both the switch
        // status and the update status are overwritten on each copy, and all of them are saved in
        // one batch.
        List<DbSwitchBean> dbSwitchBeanList =
                switchDao.queryByWatchSwitch(switchParam.getWatchId(),
                        switchParam.getSwitchId());
        LogUtil.d("before dbSwitchBeanList:" + dbSwitchBeanList);
        if (!CollectionUtil.isEmpty(dbSwitchBeanList)) {
            for (DbSwitchBean dbSwitchBean : dbSwitchBeanList) {
                if (dbSwitchBean != null) {
                    dbSwitchBean.setSwitchStatus(switchParam.getSwitchStatus());
                    dbSwitchBean.setUpdateStatus(switchParam.getUpdateStatus());
                }
            }
            boolean isUpdate = switchDao.updateForBatch(dbSwitchBeanList);
            LogUtil.d("isUpdate:" + isUpdate + " dbSwitchBeanList:" + dbSwitchBeanList);
        }  else {
            LogUtil.w("dbSwitchBeanList is null");
        }
    }

    private void updateSwitchRow(UpdateSwitchParam switchParam, Integer type) {
        if (switchDao == null) {
            switchDao = new SwitchDao(context);
        }
        DbSwitchBean dbSwitchBean =
                switchDao.queryOne(switchParam.getWatchId(),
                        switchParam.getSwitchId(), type);
        LogUtil.d("before update dbSwitchBean:" + dbSwitchBean);
        if (dbSwitchBean != null) {
            dbSwitchBean.setSwitchStatus(switchParam.getSwitchStatus());
            dbSwitchBean.setUpdateStatus(switchParam.getUpdateStatus());
            boolean isUpdate = switchDao.update(dbSwitchBean);
            LogUtil.d("isUpdate:" + isUpdate + " dbSwitchBean:" + dbSwitchBean);
        } else {
            LogUtil.w("dbSwitchBean is null");
        }
    }

    private void updateConfigRows(UpdateSwitchParam switchParam) {
        // Without an item there is nothing to match on, so nothing is written.
        SwitchConfigBean item = switchParam.getItem();
        if (item == null) {
            return;
        }
        if (switchConfigDao == null) {
            switchConfigDao = new SwitchConfigDao(context);
        }
        // Matches by watch, switch and item id across all search types. Each match gets the item's
        // extra merged in, and updateForBatch is called even when the query found nothing.
        List<DbSwitchConfigBean> configBeanList = switchConfigDao
                .queryByWatchSwitch(switchParam.getWatchId(),
                                      switchParam.getSwitchId(), item.getId());
        LogUtil.d("before configBeanList:" + configBeanList);
        if (!CollectionUtil.isEmpty(configBeanList)) {
            for (DbSwitchConfigBean dbSwitchConfigBean : configBeanList) {
                updateSwitchConfigExtra(dbSwitchConfigBean, item);
            }
        }
        boolean isUpdate = switchConfigDao.updateForBatch(configBeanList);
        LogUtil.d("update" + " configBeanList:" + configBeanList + " isUpdate:" + isUpdate);
    }

    private void updateConfigRow(UpdateSwitchParam switchParam, Integer type) {
        SwitchConfigBean item = switchParam.getItem();
        if (item == null) {
            return;
        }
        if (switchConfigDao == null) {
            switchConfigDao = new SwitchConfigDao(context);
        }
        // queryOne may return null. updateSwitchConfigExtra returns that null unchanged, and it is
        // then passed to update.
        DbSwitchConfigBean dbSwitchConfigBean = switchConfigDao.queryOne(
                type, switchParam.getWatchId(), switchParam.getSwitchId(), item.getId());
        dbSwitchConfigBean = updateSwitchConfigExtra(dbSwitchConfigBean, item);
        boolean isUpdate = switchConfigDao.update(dbSwitchConfigBean);
        LogUtil.d("update" + " dbSwitchConfigBean:" + dbSwitchConfigBean + " isUpdate:" + isUpdate);
    }

    private DbSwitchConfigBean updateSwitchConfigExtra(
            DbSwitchConfigBean dbSwitchConfigBean, SwitchConfigBean item) {
        LogUtil.d("before dbSwitchConfigBean:" + dbSwitchConfigBean);
        if (dbSwitchConfigBean != null) {
            // The stored row's type picks how the extras are written. Type 0 merges one forbid
            // entry into the stored list. Types 1 to 4 replace the stored extras with the item's
            // whole extra list. Any other type leaves the extras unchanged and logs a warning.
            switch (dbSwitchConfigBean.getType()) {
                case 0: {
                    // The braces scope this json variable so that the case 1 to 4 branch can
                    // declare its own.
                    String json = mergeForbidExtras(item.getExtra(), dbSwitchConfigBean.getExtras());
                    dbSwitchConfigBean.setExtras(json);
                }
                break;
                case 1:
                case 2:
                case 3:
                case 4:
                    String json = JsonUtil.toJSON(item.getExtra());
                    dbSwitchConfigBean.setExtras(json);
                    break;
                default:
                    LogUtil.w("updateSwitchConfigExtra type is not found!");
                    break;
            }
        }
        LogUtil.d("update dbSwitchConfigBean:" + dbSwitchConfigBean);
        return dbSwitchConfigBean;
    }

    /**
     * Merges the first incoming entry into the stored JSON array of forbid entries. Empty incoming
     * extras keep the stored value. An empty stored value, or a stored value with no parseable
     * entries, is replaced by all incoming extras. A first entry that fails to parse keeps the
     * stored value. Otherwise an entry with the same id is replaced, or the new one is appended.
     * Example: stored ids 1 and 2 with incoming id 2 give 1 and 2 with entry 2 replaced; incoming
     * id 3 gives 1, 2, 3.
     */
    private String mergeForbidExtras(List<String> extras, String json) {
        if (CollectionUtil.isEmpty(extras)) {
            return json;
        }
        if (TextUtils.isEmpty(json) && !CollectionUtil.isEmpty(extras)) {
            return JsonUtil.toJSON(extras);
        }
        ForbidBean forbidBean = JsonUtil.fromJSON(extras.get(0), ForbidBean.class);//只使用extras的第一项
        if (forbidBean == null) {
            return json;
        }
        List<String> list = (List<String>) JsonUtil.toCollection(
                json, List.class, String.class);
        LogUtil.d("list:" + list);
        List<ForbidBean> localExtraList = parseForbids(list);
        LogUtil.d("localExtraList:" + localExtraList);
        if (CollectionUtil.isEmpty(localExtraList)) {
            return JsonUtil.toJSON(extras);
        }
        Integer forbidId = forbidBean.getId();
        int index = indexOfForbid(localExtraList, forbidId);
        if (index == -1) {
            localExtraList.add(forbidBean);
        } else {
            localExtraList.set(index, forbidBean);
        }
        // Every kept entry is serialized again from its parsed bean, and stored strings that
        // failed to parse are dropped from the result.
        List<String> mergedExtras = serializeForbids(localExtraList);
        return JsonUtil.toJSON(mergedExtras);
    }

    /**
     * Never returns null. Strings that do not parse into a ForbidBean are skipped.
     */
    private List<ForbidBean> parseForbids(List<String> forbids) {
        List<ForbidBean> forbidBeans = new ArrayList<>();
        if (CollectionUtil.isEmpty(forbids)) {
            return forbidBeans;
        }
        for (String forbidStr : forbids) {
            ForbidBean forbidBean = JsonUtil.fromJSON(forbidStr, ForbidBean.class);
            if (forbidBean != null) {
                forbidBeans.add(forbidBean);
            }
        }
        return forbidBeans;
    }

    /**
     * Never returns null. Beans whose JSON comes back null are left out.
     */
    private List<String> serializeForbids(List<ForbidBean> forbidBeans) {
        List<String> forbids = new ArrayList<>();
        if (CollectionUtil.isEmpty(forbidBeans)) {
            return forbids;
        }
        for (ForbidBean forbidBean : forbidBeans) {
            String json = JsonUtil.toJSON(forbidBean);
            if (json != null) {
                forbids.add(json);
            }
        }
        return forbids;
    }

    /**
     * Returns the first index whose non-null id equals the given id, or -1 otherwise. A null id
     * never matches, so mergeForbidExtras appends that entry.
     */
    private int indexOfForbid(List<ForbidBean> forbidBeans, Integer id) {
        for (int i = 0; i < forbidBeans.size(); i++) {
            ForbidBean forbidBean = forbidBeans.get(i);
            if (forbidBean != null && forbidBean.getId() != null &&
                    forbidBean.getId().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 根据手表wid、开关id和搜索类型，加载配置数据表中的数据列表
     *
     * @param type 搜索类型
     */
    private List<SwitchConfigBean> loadConfigs(String wId, Integer switchId, Integer type) {
        if (switchConfigDao == null) {
            switchConfigDao = new SwitchConfigDao(context);
        }
        List<DbSwitchConfigBean> dbConfigBeanList =
                switchConfigDao.queryBySearchType(type, wId, switchId);
        // No rows gives null, so the rebuilt SwitchBean's items are null, not an empty list.
        if (CollectionUtil.isEmpty(dbConfigBeanList)) {
            return null;
        }
        List<SwitchConfigBean> configBeanList = new ArrayList<>();
        for (DbSwitchConfigBean dbSwitchConfigBean : dbConfigBeanList) {
            configBeanList.add(toSwitchConfig(dbSwitchConfigBean));
        }
        return configBeanList;
    }

    /**
     * The search type comes from the argument, not from the bean. A null bean yields null.
     */
    private DbSwitchBean toDbSwitch(SwitchBean switchBean, Integer type) {
        if (switchBean == null) {
            return null;
        }
        DbSwitchBean db = new DbSwitchBean();
        db.setWatchId(switchBean.getWatchId());
        db.setSwitchId(switchBean.getSwitchId());
        db.setSearchType(type);
        db.setSwitchName(switchBean.getSwitchName());
        db.setSwitchStatus(switchBean.getSwitchStatus());
        db.setUpdateStatus(switchBean.getUpdateStatus());
        db.setIcon(switchBean.getIcon());
        db.setIcon2(switchBean.getIcon2());
        db.setTryout(switchBean.getTryout());
        db.setDisplay(switchBean.getDisplay());
        db.setTips(switchBean.getTips());
        db.setAppPackage(switchBean.getAppPackage());
        db.setApplicationType(switchBean.getApplicationType());
        return db;
    }

    /**
     * Copies the display fields and loads the items using the row's own watch, switch and search
     * type. The row's database id and search type are not carried into the SwitchBean.
     */
    private SwitchBean toSwitchBean(DbSwitchBean dbSwitchBean) {
        if (dbSwitchBean == null) {
            return null;
        }
        SwitchBean switchBean = new SwitchBean();
        switchBean.setWatchId(dbSwitchBean.getWatchId());
        switchBean.setSwitchId(dbSwitchBean.getSwitchId());
        switchBean.setSwitchName(dbSwitchBean.getSwitchName());
        switchBean.setSwitchStatus(dbSwitchBean.getSwitchStatus());
        switchBean.setUpdateStatus(dbSwitchBean.getUpdateStatus());
        switchBean.setIcon(dbSwitchBean.getIcon());
        switchBean.setIcon2(dbSwitchBean.getIcon2());
        switchBean.setTryout(dbSwitchBean.getTryout());
        switchBean.setDisplay(dbSwitchBean.getDisplay());
        switchBean.setTips(dbSwitchBean.getTips());
        switchBean.setAppPackage(dbSwitchBean.getAppPackage());
        switchBean.setApplicationType(dbSwitchBean.getApplicationType());
        switchBean.setItems(loadConfigs(dbSwitchBean.getWatchId(), dbSwitchBean.getSwitchId(), dbSwitchBean.getSearchType()));
        return switchBean;
    }

    /**
     * Watch, switch and search type come from the arguments rather than the item. The item id is
     * stored as configId, and the extra list is stored as a single JSON string.
     */
    private DbSwitchConfigBean toDbSwitchConfig(SwitchConfigBean switchConfigBean, String wId,
                                                Integer switchId, Integer type) {
        if (switchConfigBean == null) {
            return null;
        }
        DbSwitchConfigBean db = new DbSwitchConfigBean();
        db.setWatchId(wId);
        db.setSwitchId(switchId);
        db.setSearchType(type);
        db.setConfigId(switchConfigBean.getId());
        db.setTitle(switchConfigBean.getTitle());
        db.setSubTitle(switchConfigBean.getSubTitle());
        db.setType(switchConfigBean.getType());
        db.setOrder(switchConfigBean.getOrder());
        db.setOld(switchConfigBean.getOld());
        db.setExtraLimit(switchConfigBean.getExtraLimit());
        db.setDisplay(switchConfigBean.getDisplay());
        db.setTips(switchConfigBean.getTips());
        String extras = JsonUtil.toJSON(switchConfigBean.getExtra());
        db.setExtras(extras);
        return db;
    }

    /**
     * Reverses toDbSwitchConfig: configId goes back into id, and the extras JSON string is parsed
     * back into a list of strings.
     */
    private SwitchConfigBean toSwitchConfig(DbSwitchConfigBean db) {
        if (db == null) {
            return null;
        }
        SwitchConfigBean switchConfigBean = new SwitchConfigBean();
        switchConfigBean.setId(db.getConfigId());
        switchConfigBean.setTitle(db.getTitle());
        switchConfigBean.setSubTitle(db.getSubTitle());
        switchConfigBean.setType(db.getType());
        switchConfigBean.setOld(db.getOld());
        switchConfigBean.setOrder(db.getOrder());
        switchConfigBean.setExtraLimit(db.getExtraLimit());
        switchConfigBean.setDisplay(db.getDisplay());
        switchConfigBean.setTips(db.getTips());
        switchConfigBean.setExtra(
                (List<String>) JsonUtil.toCollection(db.getExtras(), List.class, String.class));
        return switchConfigBean;
    }
}
