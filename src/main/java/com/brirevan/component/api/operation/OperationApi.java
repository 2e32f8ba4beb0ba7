/*
 * Static entry points for start-page operations. Each call resolves IStartPageOutService through
 * Router and passes the call on to it. A missing component is logged at error level. The boolean
 * queries then return false, so neither the advertisement page nor the new-feature page is
 * reported as showable.
 */
package com.brirevan.component.api.operation;

import android.content.Context;

import com.brirevan.component.api.startpage.IStartPageOutService;
import com.brirevan.component.core.ComponentNotFoundException;
import com.brirevan.component.core.Router;
import com.brirevan.log.LogUtil;

import org.json.JSONObject;

import rx.Observable;

/**
 * 启动页、广告、新特性相关的调用入口
 */
public class OperationApi {

    private static final String TAG = "OperationApi";

    /**
     * 获取启动页结果数据
     * @return Observable，组件不存在时为 null
     */
    public static Observable<StartPageResult> getStartPageResultData(JSONObject baseJson) {
        // Unlike the official-message entry points, this returns null rather than an empty
        // Observable when the component is missing. Callers must null-check before subscribing.
        Observable<StartPageResult> result = null;
        try {
            result = Router.getService(IStartPageOutService.class).getStartPageResultData(baseJson);
        } catch (ComponentNotFoundException e) {
            LogUtil.e(TAG, "postStartPageResult 失败", e);
        }
        return result;
    }

    /**
     * 主动从服务现拉起去刷新是否要显示广告、新特色等配置项
     */
    public static void getStartPageParamsFromNet() {
        try {
            // Returns nothing, so the caller sees no outcome of the refresh; a missing component
            // shows only in the log.
            Router.getService(IStartPageOutService.class).getStartPageParamsFromNet();
        } catch (ComponentNotFoundException e) {
            LogUtil.e(TAG, "getStartPageParamsFromNet 失败", e);
        }
    }

    /**
     * 是否展示广告页
     * @param context Context
     * @return 是否展示
     */
    public static boolean isShowAdvertise(Context context) {
        boolean result = false;
        try {
            result = Router.getService(IStartPageOutService.class).isShowAdvertise(context);
        } catch (ComponentNotFoundException e) {
            LogUtil.e(TAG, "isShowAdvertise 失败", e);
        }
        return result;
    }

    /**
     * Same fallback as isShowAdvertise: false when the component is absent.
     */
    public static boolean isShowNewFeature(Context context) {
        boolean result = false;
        try {
            result = Router.getService(IStartPageOutService.class).isShowNewFeature(context);
        } catch (ComponentNotFoundException e) {
            LogUtil.e(TAG, "isShowNewFeature 失败", e);
        }
        return result;
    }
}
