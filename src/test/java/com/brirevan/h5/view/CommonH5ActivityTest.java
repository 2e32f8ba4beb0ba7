package com.brirevan.h5.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.net.URLDecoder;

import org.robolectric.RuntimeEnvironment;

import com.brirevan.common.funsupport.functionapp.AppFunSupportUtil;
import com.brirevan.common.h5.base.jscall.JsCallHandler;
import com.brirevan.component.core.Router;
import com.brirevan.data.phone.file.PhoneFolderManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * A web page opened by Intent: the common H5 screen loads the URL it is given into its WebView,
 * with the JS bridge exposed to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonH5ActivityTest {

    @Test
    public void loadsTheUrlFromItsIntentWithTheJsBridge() {
        // as XtcApplication does at start
        AppFunSupportUtil.setApkType("xtc");
        String url = "http://localhost/watch/page/index.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonH5Activity.class)
                .putExtra("H5_COMMON_URL", url);
        ActivityController<CommonH5Activity> controller =
                Robolectric.buildActivity(CommonH5Activity.class, intent).setup();

        WebView webView = findWebView(controller.get().webContainer);
        assertNotNull(webView);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertNotNull(shadowOf(webView).getJavascriptInterface("_dsbridge"));
    }

    @Test
    public void answersThePagesGetNetWorkCallOnItsCallback() throws Exception {
        AppFunSupportUtil.setApkType("xtc");
        PhoneFolderManager.init(RuntimeEnvironment.getApplication(), "xtc");
        Router.init(RuntimeEnvironment.getApplication(), System.currentTimeMillis());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonH5Activity.class)
                .putExtra("H5_COMMON_URL", "http://localhost/watch/page/index.html");
        CommonH5Activity activity = Robolectric.buildActivity(CommonH5Activity.class, intent).setup().get();
        WebView webView = findWebView(activity.webContainer);
        JsCallHandler bridge = (JsCallHandler) shadowOf(webView).getJavascriptInterface("_dsbridge");

        bridge.callHandler("getNetWork", "{\"callback\":\"cb_net\"}");

        String js = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("cb_net(JSON.parse(decodeURIComponent("));
        String answer = URLDecoder.decode(js.substring(js.indexOf("(\"") + 2, js.indexOf("\")")), "UTF-8");
        JSONObject json = new JSONObject(answer);
        assertEquals("000001", json.getString("code"));
        assertTrue(json.getJSONObject("data").has("state"));
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
