package com.brirevan.operation.startpage.service;

import com.brirevan.component.api.operation.StartPageResult;

import org.json.JSONObject;

import rx.Observable;

/**
 * @Description 获取和解析启动页中心下发的数据
 */
public interface StartPageBusiness {

    /**
     * 从服务器获取启动页参数, 并解析数据保存到本地
     */
    void syncStartPageParams();

    /**
     * 获取启动页结果数据
     */
    Observable<StartPageResult> getStartPageResultData(JSONObject jsonObject);

}
