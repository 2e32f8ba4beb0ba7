/*
 * Serves app-store data for a watch by combining a remote proxy with three local DAOs, for mall
 * settings, installed app records and app levels. Network methods return the proxy's Observable
 * with a map step that writes each received result to the local store before passing it on.
 * Nothing is saved until someone subscribes, and a request that errors never reaches the save.
 * Local lookups come in blocking and Observable forms over the same DAO queries. DAO fields are
 * rebuilt from the context before most uses if found null, and most local methods answer an empty
 * watch id by logging and returning null or false.
 */
package com.brirevan.h5.service.appmall;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.common.service.BusinessService;
import com.brirevan.common.service.ServiceFactory;
import com.brirevan.component.api.h5.bean.appmall.AppDataBean;
import com.brirevan.component.api.h5.bean.appmall.AppMallBean;
import com.brirevan.component.api.h5.bean.appmall.DbAppData;
import com.brirevan.component.api.h5.bean.appmall.DbAppLevel;
import com.brirevan.component.api.h5.bean.appmall.DbAppMall;
import com.brirevan.h5.bean.AppLevelBean;
import com.brirevan.h5.database.dao.AppDataDao;
import com.brirevan.h5.database.dao.AppLevelDao;
import com.brirevan.h5.database.dao.AppMallDao;
import com.brirevan.h5.net.appmall.AppMallProxy;
import com.brirevan.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AppMallServiceManager extends BusinessService implements AppMallService {
    private static final String TAG = "AppMallServiceManager";
    /**
     * The local stores and the remote proxy are created in the constructor; the DAO fields may be
     * replaced lazily below if they are null.
     */
    private AppMallDao appMallDao;
    private AppDataDao appDataDao;
    private AppLevelDao appLevelDao;
    private AppMallProxy appMallApi;

    /**
     * The constructor is private, so instances come only through getInstance and ServiceFactory.
     */
    private AppMallServiceManager(Context context) {
        super(context);
        this.appMallDao = new AppMallDao(context);
        this.appDataDao = new AppDataDao(context);
        this.appLevelDao = new AppLevelDao();
        this.appMallApi = new AppMallProxy(context);
    }

    public static AppMallService getInstance(Context context) {
        return (AppMallService) ServiceFactory.getBusinessService(context, AppMallServiceManager.class);
    }

    public Observable<List<AppLevelBean>> getAllAppLevelInfo() {
        // The save runs inside map, on whatever thread the proxy emits on, and its boolean result
        // is ignored. The list is passed on even if saving failed.
        return this.appMallApi.getAllAppLevelInfo().map(new Func1<List<AppLevelBean>, List<AppLevelBean>>() {
            public List<AppLevelBean> call(List<AppLevelBean> allLevelBean) {
                LogUtil.d("AppMallServiceManager", "getAllAppLevelInfo allLevelBean: " + allLevelBean);
                AppMallServiceManager.this.saveAppLevels(allLevelBean);
                return allLevelBean;
            }
        });
    }

    public Observable<AppMallBean> getAppMallData(String watchId) {
        // Uses the same pattern: each emitted bean is upserted by saveAppMall, which skips a null
        // bean or one with no watch id, and is then returned unchanged.
        return this.appMallApi.getAppMallData(watchId).map(new Func1<AppMallBean, AppMallBean>() {
            public AppMallBean call(AppMallBean appMallBean) {
                LogUtil.d("AppMallServiceManager", "getAppMallData appMallBean:" + appMallBean);
                AppMallServiceManager.this.saveAppMall(appMallBean);
                return appMallBean;
            }
        });
    }

    /**
     * Upserts by watch id: if the lookup finds no row, the bean is inserted, otherwise the whole
     * row is updated from it. For example, the first call for watch A inserts and a second call
     * for A updates. Returns the DAO's result, or false for a null bean or null watch id. An empty
     * watch id string is not rejected here.
     */
    public boolean saveAppMall(AppMallBean appMallBean) {
        if (appMallBean != null && appMallBean.getWatchId() != null) {
            boolean result;
            if (this.appMallDao == null) {
                this.appMallDao = new AppMallDao(this.context);
            }

            if (this.appMallDao.queryAppMallByWatchId(appMallBean.getWatchId()) == null) {
                result = this.appMallDao.insertAppMall(this.toDbAppMall(appMallBean));
                LogUtil.d("AppMallServiceManager", "-插入--result->" + result);
            } else {
                result = this.appMallDao.updateAppMall(this.toDbAppMall(appMallBean));
                LogUtil.d("AppMallServiceManager", "-更新--result->" + result);
            }

            return result;
        } else {
            LogUtil.e("AppMallServiceManager", "appMallBean is null.");
            return false;
        }
    }

    /**
     * Returns null, not an Observable, for a null bean, so callers must check before subscribing.
     * Unlike saveAppMall, it does not reject a null watch id. The query and the write run on the
     * io scheduler at subscription.
     */
    public Observable<Boolean> saveAppMallAsync(final AppMallBean appMallBean) {
        if (appMallBean == null) {
            LogUtil.e("AppMallServiceManager", "appMallBean is null.");
            return null;
        }
        if (this.appMallDao == null) {
            this.appMallDao = new AppMallDao(this.context);
        }
        return Observable.just(appMallBean).map(new Func1<AppMallBean, Boolean>() {
            @Override
            public Boolean call(AppMallBean appMallBean) {
                boolean result;
                if (AppMallServiceManager.this.appMallDao.queryAppMallByWatchId(appMallBean.getWatchId()) == null) {
                    result = AppMallServiceManager.this.appMallDao.insertAppMall(AppMallServiceManager.this.toDbAppMall(appMallBean));
                    LogUtil.d("AppMallServiceManager", "-插入--result->" + result);
                } else {
                    result = AppMallServiceManager.this.appMallDao.updateAppMall(AppMallServiceManager.this.toDbAppMall(appMallBean));
                    LogUtil.d("AppMallServiceManager", "-更新--result->" + result);
                }
                return result;
            }
        }).subscribeOn(Schedulers.io());
    }

    public Observable<String> updateAppMallData(final AppMallBean appMallBean) {
        // The local save uses the bean that was sent, not the response, and happens only after the
        // proxy emits. The emitted string gets one space appended, so a response ok becomes "ok ".
        return this.appMallApi.updateAppMallData(appMallBean).map(new Func1<String, String>() {
            public String call(String str) {
                LogUtil.d("AppMallServiceManager", "updateAppMallData str:" + str);
                LogUtil.d("AppMallServiceManager", "updateAppMallData appMallBean:" + appMallBean);
                AppMallServiceManager.this.saveAppMall(appMallBean);
                return str + " ";
            }
        });
    }

    /**
     * Returns null for an empty watch id or when the DAO returns null, because toAppMallBean maps
     * a null row to null.
     */
    public AppMallBean getLocalAppMall(String watchId) {
        if (TextUtils.isEmpty(watchId)) {
            LogUtil.e("AppMallServiceManager", "watchId is null");
            return null;
        } else {
            if (this.appMallDao == null) {
                this.appMallDao = new AppMallDao(this.context);
            }

            return this.toAppMallBean(this.appMallDao.queryAppMallByWatchId(watchId));
        }
    }

    public Observable<AppMallBean> getLocalAppMallAsync(final String watchId) {
        if (TextUtils.isEmpty(watchId)) {
            LogUtil.e("AppMallServiceManager", "watchId is null");
            return null;
        } else {
            if (this.appMallDao == null) {
                this.appMallDao = new AppMallDao(this.context);
            }
            // No scheduler is set here, so the query runs on the subscribing thread unless the
            // caller adds subscribeOn.
            return Observable.just(watchId).map(new Func1<String, AppMallBean>() {
                @Override
                public AppMallBean call(String s) {
                    return toAppMallBean(AppMallServiceManager.this.appMallDao.queryAppMallByWatchId(s));
                }
            });

        }
    }

    /**
     * Returns true only when the DAO returns a non-null row for the id; an empty id gives false
     * without a query.
     */
    public boolean isAppMallExists(String watchId) {
        if (TextUtils.isEmpty(watchId)) {
            LogUtil.e("AppMallServiceManager", "watchId is null");
            return false;
        } else {
            if (this.appMallDao == null) {
                this.appMallDao = new AppMallDao(this.context);
            }

            return this.appMallDao.queryAppMallByWatchId(watchId) != null;
        }
    }

    /**
     * Returns null instead of an Observable for an empty id; otherwise the query runs at
     * subscription.
     */
    public Observable<Boolean> isAppMallExistsAsync(final String watchId) {
        if (TextUtils.isEmpty(watchId)) {
            LogUtil.e("AppMallServiceManager", "watchId is null");
            return null;
        } else {
            if (this.appMallDao == null) {
                this.appMallDao = new AppMallDao(this.context);
            }
            return Observable.just(watchId).map(new Func1<String, Boolean>() {
                @Override
                public Boolean call(String s) {
                    return AppMallServiceManager.this.appMallDao.queryAppMallByWatchId(s) != null;
                }
            });

        }
    }

    public Observable<List<AppDataBean>> getInstallAppData(final AppMallBean appMallBean) {
        // Refreshes the local install records from the response. If the local lookup is non-null
        // (the id is non-empty and the DAO returned a list), the old rows are deleted first, and
        // the new list is saved only if the delete succeeded. If the delete fails, the old rows
        // stay and the response is still returned. If the lookup yields null, the list is saved
        // directly. An empty response after a successful delete leaves the watch with no rows,
        // because saveAppDataList stores nothing for an empty list.
        return this.appMallApi.getInstallAppData(appMallBean).map(new Func1<List<AppDataBean>, List<AppDataBean>>() {
            public List<AppDataBean> call(List<AppDataBean> appDataBeanList) {
                LogUtil.d("AppMallServiceManager", "getInstallAppData appDataBeanList:" + appDataBeanList);
                if (AppMallServiceManager.this.getLocalAppDataList(appMallBean.getWatchId()) != null) {
                    boolean result = AppMallServiceManager.this.deleteLocalAppData(appMallBean.getWatchId());
                    LogUtil.i(" delete local InstallAppData result：" + result);
                    if (result) {
                        AppMallServiceManager.this.saveAppDataList(appDataBeanList);
                    }
                } else {
                    AppMallServiceManager.this.saveAppDataList(appDataBeanList);
                }

                return appDataBeanList;
            }
        });
    }

    /**
     * Inserts when the DAO's query of all levels returns null and replaces otherwise, each time
     * with the full converted list. Null input returns false; an empty list is still passed to the
     * DAO.
     */
    public boolean saveAppLevels(List<AppLevelBean> appLevelBean) {
        if (appLevelBean == null) {
            LogUtil.e("AppMallServiceManager", "createOrUpdateLocalAppLevel, appLevelBean == null");
            return false;
        }
        boolean result;
        if (this.appLevelDao == null) {
            this.appLevelDao = new AppLevelDao();
        }
        if (this.appLevelDao.queryAllAppLevels() == null) {
            result = this.appLevelDao.insertAppLevels(this.toDbAppLevels(appLevelBean));
            LogUtil.d("AppMallServiceManager", "-插入--result-->" + result);
        } else {
            result = this.appLevelDao.replaceAppLevels(this.toDbAppLevels(appLevelBean));
            LogUtil.d("AppMallServiceManager", "-更新--result-->" + result);
        }
        return result;
    }

    /**
     * Passes the DAO's result through unconverted, whether null or empty.
     */
    public List<DbAppLevel> getLocalAppLevels() {
        if (appLevelDao == null) {
            this.appLevelDao = new AppLevelDao();
        }
        return appLevelDao.queryAllAppLevels();
    }

    /**
     * Skips the query that saveAppLevels makes and goes straight to replace; null input returns
     * false.
     */
    public boolean replaceAppLevels(List<AppLevelBean> allLevels) {
        if (allLevels == null) {
            LogUtil.e("AppMallServiceManager", "createOrUpdateLocalAppLevel, appLevelBean == null");
            return false;
        }
        if (this.appDataDao == null) {
            this.appDataDao = new AppDataDao(this.context);
        }
        return this.appLevelDao.replaceAppLevels(this.toDbAppLevels(allLevels));
    }

    public boolean saveAppDataList(List<AppDataBean> appDataBeanList) {
        // At least one element is required, so a null or empty list logs and returns false without
        // touching the DAO. The whole list is converted first and written in one insertAppDataList
        // call. Nothing here deletes earlier rows for the watch.
        if (appDataBeanList != null && appDataBeanList.size() >= 1) {
            if (this.appDataDao == null) {
                this.appDataDao = new AppDataDao(this.context);
            }

            boolean result = this.appDataDao.insertAppDataList(this.toDbAppDataList(appDataBeanList));
            LogUtil.d("AppMallServiceManager", "-插入--result->" + result);
            return result;
        } else {
            LogUtil.e("AppMallServiceManager", "appDataBeanList is null.");
            return false;
        }
    }

    /**
     * An empty id returns false without a DAO call.
     */
    public boolean deleteLocalAppData(String watchId) {
        if (TextUtils.isEmpty(watchId)) {
            LogUtil.e("AppMallServiceManager", "watchId is null");
            return false;
        } else {
            if (this.appDataDao == null) {
                this.appDataDao = new AppDataDao(this.context);
            }

            return this.appDataDao.deleteAppDataByWatchId(watchId);
        }
    }

    /**
     * Converts DAO rows back to beans in order. A null from the DAO stays null, and an empty list
     * stays empty.
     */
    public List<AppDataBean> getLocalAppDataList(String watchId) {
        if (TextUtils.isEmpty(watchId)) {
            LogUtil.e("AppMallServiceManager", "watchId is null");
            return null;
        } else {
            if (this.appDataDao == null) {
                this.appDataDao = new AppDataDao(this.context);
            }

            return this.toAppDataBeanList(this.appDataDao.queryAppDataByWatchId(watchId));
        }
    }

    public Observable<List<AppDataBean>> getLocalAppDataListAsync(final String hm) {
        // Each subscription runs getLocalAppDataList on the io scheduler with hm as the watch id.
        // It emits exactly one value, which is null for an empty id, and then completes.
        return Observable.create(new Observable.OnSubscribe<List<AppDataBean>>() {

            @Override
            public void call(Subscriber<? super List<AppDataBean>> subscriber) {
                subscriber.onNext(AppMallServiceManager.this.getLocalAppDataList(hm));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * These private helpers are null guards around AppMallConverter, whose methods would throw on
     * null; each maps null to null.
     */
    private DbAppMall toDbAppMall(AppMallBean appMallBean) {
        return appMallBean == null ? null : AppMallConverter.toDbAppMall(appMallBean);
    }

    private List<DbAppLevel> toDbAppLevels(List<AppLevelBean> appLevelBean) {
        return appLevelBean == null ? null : AppMallConverter.toDbAppLevels(appLevelBean);
    }

    private AppMallBean toAppMallBean(DbAppMall appMall) {
        return appMall == null ? null : AppMallConverter.toAppMallBean(appMall);
    }

    /**
     * Converts element by element, keeping order; a null element would throw inside the converter.
     */
    private List<DbAppData> toDbAppDataList(List<AppDataBean> appDataBeanList) {
        if (appDataBeanList == null) {
            return null;
        } else {
            List<DbAppData> dbAppDataList = new ArrayList<>();

            for (int i = 0; i < appDataBeanList.size(); ++i) {
                dbAppDataList.add(AppMallConverter.toDbAppData(appDataBeanList.get(i)));
            }

            return dbAppDataList;
        }
    }

    /**
     * Read-side counterpart, used by getLocalAppDataList.
     */
    private List<AppDataBean> toAppDataBeanList(List<DbAppData> dbAppDataList) {
        if (dbAppDataList == null) {
            return null;
        } else {
            List<AppDataBean> appDataBeanList = new ArrayList<>();

            for (int i = 0; i < dbAppDataList.size(); ++i) {
                appDataBeanList.add(AppMallConverter.toAppDataBean(dbAppDataList.get(i)));
            }

            return appDataBeanList;
        }
    }
}
