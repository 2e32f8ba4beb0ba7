/*
 * Declares reactive version queries: fetching an AppVersion for a given version string, and a
 * general update check.
 */
package com.brirevan.appsetting.model.imodel.update;

import com.brirevan.appsetting.model.entities.net.update.AppVersion;

import rx.Observable;

public interface UpdateModel {
    /**
     * 请求版本信息
     */
    Observable<AppVersion> requestAppVersion(String version);

    /**
     * 检查应用更新
     */
    Observable<Object> checkUpdate();
}
