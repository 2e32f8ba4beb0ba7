package com.brirevan.h5.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.brirevan.component.api.h5.IH5Service;
import com.brirevan.component.core.Router;
import com.brirevan.h5.H5Pages;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Pages of third parties (service numbers, ShouQi) open with the small bridge, behind a
 * disclaimer the user sees once.
 */
@RunWith(RobolectricTestRunner.class)
public class SmallBridgePagesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private ServiceNumberThirdActivity openServiceNumber(String url) throws Exception {
        Router.getService(IH5Service.class).startServiceNumber(app, url, 12, "天气小站");
        return Robolectric.buildActivity(ServiceNumberThirdActivity.class, H5Pages.started()).setup().get();
    }

    @Test
    public void serviceNumberPageGetsTheSmallBridgeAndTheDisclaimerOnce() throws Exception {
        String url = H5Pages.page("weather/index.html");
        ServiceNumberThirdActivity activity = openServiceNumber(url);
        WebView web = H5Pages.webView(activity);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        Dialog disclaimer = ShadowDialog.getLatestDialog();
        assertTrue(disclaimer.isShowing());
        assertNotNull(H5Pages.text(disclaimer.getWindow().getDecorView(),
                app.getString(com.brirevan.h5.R.string.service_number_disclaimer_desc, "天气小站")));

        // the small bridge answers app data without the account's token, and knows no full-bridge call
        JSONObject appData = H5Pages.call(web, "getAppData", "{}").getJSONObject("data");
        assertTrue(appData.has("version"));
        assertFalse(appData.has("token"));
        String before = shadowOf(web).getLastEvaluatedJavascript();
        ((com.brirevan.common.h5.base.jscall.JsCallHandler) shadowOf(web).getJavascriptInterface("_dsbridge"))
                .callHandler("preferenceRequest", "{\"callback\":\"cb_pref\"}");
        assertEquals(before, shadowOf(web).getLastEvaluatedJavascript());

        // while the page holds back control, the back key goes to the page
        H5Pages.call(web, "webBackControl", "{\"backCtr\":true}");
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("navigationBarBack"));
        assertFalse(activity.isFinishing());

        H5Pages.text(disclaimer.getWindow().getDecorView(), app.getString(com.brirevan.h5.R.string.know)).performClick();
        assertFalse(disclaimer.isShowing());
        openServiceNumber(url);
        assertEquals(disclaimer, ShadowDialog.getLatestDialog());
    }

    @Test
    public void shouQiLoadsThePageOnlyOnceTheUserAgrees() throws Exception {
        String url = H5Pages.page("shouqi/index.html");
        Router.getService(IH5Service.class).startShouQi(app, url);
        ShouQiActivity activity = Robolectric.buildActivity(ShouQiActivity.class, H5Pages.started()).setup().get();
        WebView web = H5Pages.webView(activity);
        assertNull(shadowOf(web).getLastLoadedUrl());

        Dialog notice = ShadowDialog.getLatestDialog();
        H5Pages.text(notice.getWindow().getDecorView(), app.getString(com.brirevan.h5.R.string.agree)).performClick();
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        Router.getService(IH5Service.class).startShouQi(app, url);
        ShouQiActivity again = Robolectric.buildActivity(ShouQiActivity.class, H5Pages.started()).setup().get();
        assertEquals(url, shadowOf(H5Pages.webView(again)).getLastLoadedUrl());
        assertEquals(notice, ShadowDialog.getLatestDialog());
    }

    @Test
    public void complaintPageGetsTheAppAndTypeOnItsAddress() throws Exception {
        // no address of type 109 from the server yet: the built-in one
        Router.getService(IH5Service.class).startServiceNumberComplain(app, 12, 3);
        ServiceNumberComplainActivity builtIn =
                Robolectric.buildActivity(ServiceNumberComplainActivity.class, H5Pages.started()).setup().get();
        assertEquals("https://static.service.example/watch/app-complaint/index.html?appId=12&type=3",
                shadowOf(H5Pages.webView(builtIn)).getLastLoadedUrl());

        String page = H5Pages.page("complaint/index.html?from=app");
        H5Pages.site(109, page, "1");
        Router.getService(IH5Service.class).getAllH5UrlFromServer(app);
        H5Pages.await(() -> page.equals(new com.brirevan.h5.service.manager.H5UrlManager(app).getUrlByType(109)));
        Router.getService(IH5Service.class).startServiceNumberComplain(app, 12, 3);
        ServiceNumberComplainActivity served =
                Robolectric.buildActivity(ServiceNumberComplainActivity.class, H5Pages.started()).setup().get();
        assertEquals(page + "&appId=12&type=3", shadowOf(H5Pages.webView(served)).getLastLoadedUrl());
    }
}
