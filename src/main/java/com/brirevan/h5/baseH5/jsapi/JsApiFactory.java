/*
 * Builds the lookup table from JavaScript method names to the JsApi object that serves them, based
 * on a JsApiConfig. Each JsBase entry in the config is matched against the known JsApiMethod
 * subtypes. For each match, one handler is created with the config's watch id and registered under
 * every method name of that entry.
 */
package com.brirevan.h5.baseH5.jsapi;

import com.brirevan.common.h5.base.jscall.JsApi;
import com.brirevan.component.api.h5.jsApi.JsApiConfig;
import com.brirevan.component.api.h5.jsApi.JsApiMethod;

import java.util.HashMap;
import java.util.Map;

public class JsApiFactory {

    public static Map<String, JsApi> createJsApiMap(JsApiConfig config) {
        Map<String, JsApi> map = new HashMap<>();
        // A null config gives an empty map, so callers can look up names without a null check.
        if (config == null)
            return map;
        String watchId = config.getAssignWatchId();
        // All method names of one entry share a single new handler instance. If a name appears
        // again in a later entry, HashMap.put replaces the earlier mapping. Entries matching none
        // of the subtypes add nothing.
        for (JsApiMethod.JsBase jsBase : config.getJsBases()) {
            if (jsBase instanceof JsApiMethod.JsData) {
                DataJsApi dataJsApi = new DataJsApi(watchId);
                for (String method : jsBase.getMethods()) {
                    map.put(method, dataJsApi);
                }
            }
            if (jsBase instanceof JsApiMethod.JsFunc) {
                FuncJsApi funcJsApi = new FuncJsApi(watchId);
                for (String method : jsBase.getMethods()) {
                    map.put(method, funcJsApi);
                }
            }
            if (jsBase instanceof JsApiMethod.JsAliPay) {
                AlipayJsApi alipayJsApi = new AlipayJsApi(watchId);
                for (String method : jsBase.getMethods()) {
                    map.put(method, alipayJsApi);
                }
            }
            if (jsBase instanceof JsApiMethod.JsRequest) {
                RequestJsApi requestJsApi = new RequestJsApi(watchId);
                for (String method : jsBase.getMethods()) {
                    map.put(method, requestJsApi);
                }
            }
            if (jsBase instanceof JsApiMethod.JsResult) {
                ResultJsApi resultJsApi = new ResultJsApi(watchId);
                // Only the ResultJsApi receives the config's activity result, and only the
                // TitleJsApi below receives the host agent. The other handlers get just the watch
                // id.
                resultJsApi.setActivityResult(config.getActivityResult());
                for (String method : jsBase.getMethods()) {
                    map.put(method, resultJsApi);
                }
            }
            if (jsBase instanceof JsApiMethod.JsOther) {
                OtherJsApi otherJsApi = new OtherJsApi(watchId);
                for (String method : jsBase.getMethods()) {
                    map.put(method, otherJsApi);
                }
            }
            if (jsBase instanceof JsApiMethod.JsTitle) {
                TitleJsApi titleJsApi = new TitleJsApi(watchId, config.getHostAgent());
                for (String method : jsBase.getMethods()) {
                    map.put(method, titleJsApi);
                }
            }
        }
        return map;
    }
}
