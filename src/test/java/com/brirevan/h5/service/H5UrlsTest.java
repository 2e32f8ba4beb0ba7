package com.brirevan.h5.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.brirevan.account.SignedInAccount;
import com.brirevan.component.api.h5.H5Api;
import com.brirevan.h5.H5Pages;
import com.drabeza.watch.teacher.R;
import com.drabeza.watch.teacher.TestXtcApplication;
import com.drabeza.watch.teacher.ui.activity.XtcHomeActivity;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/**
 * Page addresses come by type id from the catalogue the server hands out: whole, then what
 * changed since its version.
 */
@RunWith(RobolectricTestRunner.class)
public class H5UrlsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final StubServer server = TestXtcApplication.server;

    @Test
    public void urlsByTypeComeFromTheServersCatalogueAndItsIncrements() throws Exception {
        SignedInAccount.signIn("13800000002", "Teacher Zhao");
        String builtIn = "http://static.vendor.example/watch/grade_v4/index.html";
        assertTrue(H5Api.getH5Url(app, 85, builtIn, builtIn).startsWith(builtIn + "?language="));

        String page = H5Pages.page("grade/v5.html");
        H5Pages.site(85, page, "2");
        H5Api.getAllH5UrlFromServer(app);
        H5Pages.await(() -> H5Api.getH5Url(app, 85, builtIn, builtIn).startsWith(page + "?language="));
        assertTrue(H5Api.getH5Url(app, 85, builtIn, builtIn).contains("&appBrand="));

        String newer = H5Pages.page("grade/v6.html?from=app");
        H5Pages.site(85, newer, "3");
        H5Api.getIncrH5Url(app);
        // "?" already in the address: the app's parameters follow with "&"
        H5Pages.await(() -> H5Api.getH5Url(app, 85, builtIn, builtIn).startsWith(newer + "&language="));
        assertNotNull(server.lastRequest("/h5/site/incr/2"));
    }
}
