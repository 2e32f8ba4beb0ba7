/*
 * The contract that OperationApi resolves through Router for start-page work. It supplies
 * advertisement and new-feature fragments built with an IMainCallInterface and says whether each
 * should be shown. It also refreshes those settings from the network and returns start-page
 * results as an Observable built from a base JSON object.
 */
package com.brirevan.component.api.startpage;

import android.app.Fragment;
import android.content.Context;

import com.brirevan.common.main.IMainCallInterface;
import com.brirevan.component.api.operation.StartPageResult;

import org.json.JSONObject;

import rx.Observable;

/**
 * 相关广告，启动页，新手骤业务
 *
 */
public interface IStartPageOutService {

    /**
     * 获取广告页
     */
    Fragment getAdviseFragment(IMainCallInterface iMainCall);

    Fragment getFeatureFragment(IMainCallInterface iMainCall);

    boolean isShowNewFeature(Context context);

    boolean isShowAdvertise(Context context);

    /**
     * 主动从服务现拉起去刷新是否要显示广告、新特色等配置项
     */
    void getStartPageParamsFromNet();

    Observable<StartPageResult> getStartPageResultData(JSONObject baseJson);
}
