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

    @Test
    public void aPagesQueryOfTheBehaviourTableIsAnswered() throws Exception {
        JSONObject json = dbRequest("{\"sql\":\"select * from XtcBehavior\",\"callback\":\"cb_db\"}");
        assertEquals("000001", json.getString("code"));
        assertEquals("[]", json.getString("data"));
    }

    @Test
    public void aPagesQueryWithoutSqlIsAnsweredWithAFailure() throws Exception {
        assertEquals("000004", dbRequest("{\"callback\":\"cb_db\"}").getString("code"));
    }

    /** Calls dbRequest as a page of the common H5 screen does, and returns the answer handed to cb_db. */
    private static JSONObject dbRequest(String args) throws Exception {
        AppFunSupportUtil.setApkType("xtc");
        PhoneFolderManager.init(RuntimeEnvironment.getApplication(), "xtc");
        Router.init(RuntimeEnvironment.getApplication(), System.currentTimeMillis());
        CommonH5Activity activity = Robolectric.buildActivity(CommonH5Activity.class, new Intent(
                RuntimeEnvironment.getApplication(), CommonH5Activity.class)
                .putExtra("H5_COMMON_URL", "http://localhost/watch/page/index.html")).setup().get();
        WebView webView = findWebView(activity.webContainer);
        ((JsCallHandler) shadowOf(webView).getJavascriptInterface("_dsbridge")).callHandler("dbRequest", args);

        com.brirevan.h5.H5Pages.await(() -> String.valueOf(shadowOf(webView).getLastEvaluatedJavascript()).startsWith("cb_db("));
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        return new JSONObject(URLDecoder.decode(js.substring(js.indexOf("(\"") + 2, js.indexOf("\")")), "UTF-8"));
    }

    @Test
    public void aMobileNetworkOfAnUnlistedKindIsNotToldToThePageAsNone() {
        CommonH5Activity activity = Robolectric.buildActivity(CommonH5Activity.class, new Intent(
                RuntimeEnvironment.getApplication(), CommonH5Activity.class)
                .putExtra("H5_COMMON_URL", "http://localhost/watch/page/index.html")).setup().get();
        WebView webView = findWebView(activity.webContainer);
        shadowOf(activity.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(
                org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                        android.net.ConnectivityManager.TYPE_MOBILE, android.telephony.TelephonyManager.NETWORK_TYPE_NR,
                        true, android.net.NetworkInfo.State.CONNECTED));

        // the system tells the screen the connection changed, to a 5G network
        activity.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION),
                com.brirevan.common.h5.constant.H5Constant.BroadcastPermission.Permission_Name_H5);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();

        String js = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(js, js.contains("callJS(\"networkChange\",{\"state\":\"Unknown\"})"));
    }

    @Test
    public void aFailedPageShowsTheErrorPageAndRetryReloadsWithoutCache() throws Exception {
        String url = com.brirevan.h5.H5Pages.page("missing/index.html");
        Router.getService(com.brirevan.component.api.h5.IH5Service.class)
                .startCommonH5Activity(RuntimeEnvironment.getApplication(), url);
        CommonH5Activity activity = Robolectric.buildActivity(CommonH5Activity.class,
                com.brirevan.h5.H5Pages.started()).setup().get();
        WebView webView = findWebView(activity.webContainer);
        android.webkit.WebViewClient client = shadowOf(webView).getWebViewClient();
        View error = activity.findViewById(com.brirevan.h5.R.id.rl_network);

        // an image of the page failing leaves the page; the page itself failing shows the error page
        client.onReceivedError(webView, request(url + "/logo.png", false), error());
        assertEquals(View.GONE, error.getVisibility());
        client.onReceivedError(webView, request(url, true), error());
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, activity.webContainer.getVisibility());
        assertEquals(activity.getString(com.brirevan.h5.R.string.comproblem_no_find),
                ((android.widget.TextView) activity.findViewById(com.brirevan.h5.R.id.tv_network_tip)).getText().toString());

        activity.findViewById(com.brirevan.h5.R.id.tv_try).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(shadowOf(webView).didClearCacheIncludeDiskFiles());
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        client.onPageStarted(webView, url, null);
        client.onPageFinished(webView, url);
        assertEquals(View.VISIBLE, activity.webContainer.getVisibility());
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void aFailedPageKeepsItsErrorPageWhenLoadingRunsToTheEnd() {
        String url = "http://localhost/watch/gone/index.html";
        CommonH5Activity activity = Robolectric.buildActivity(CommonH5Activity.class, new Intent(
                RuntimeEnvironment.getApplication(), CommonH5Activity.class).putExtra("H5_COMMON_URL", url)).setup().get();
        WebView webView = findWebView(activity.webContainer);
        shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
        shadowOf(webView).getWebViewClient().onReceivedError(webView, request(url, true), error());
        // the page's progress still runs on to 100 before it finishes
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        assertEquals(View.GONE, activity.webContainer.getVisibility());
    }

    private static android.webkit.WebResourceRequest request(String url, boolean mainFrame) {
        return new android.webkit.WebResourceRequest() {
            public android.net.Uri getUrl() { return android.net.Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public java.util.Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
        };
    }

    private static android.webkit.WebResourceError error() {
        return new android.webkit.WebResourceError() {
            public int getErrorCode() { return android.webkit.WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "not found"; }
        };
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
