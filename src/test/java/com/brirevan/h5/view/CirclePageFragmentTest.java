package com.brirevan.h5.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.brirevan.account.SignedInAccount;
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

import stubserver.StubServer;

/**
 * The home screen's circle tab shows the shop-mall page the server hands out, from its stored
 * copy.
 */
@RunWith(RobolectricTestRunner.class)
public class CirclePageFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final StubServer server = TestXtcApplication.server;

    @Test
    public void circleTabShowsTheShopMallPageTheServerHandsOut() throws Exception {
        SignedInAccount.signIn("13800000001", "Teacher Wang");
        String mall = H5Pages.page("appindex/index.html");
        H5Pages.site(999, mall, "5").put("content", "<html><body>circle</body></html>");

        XtcHomeActivity home = Robolectric.buildActivity(XtcHomeActivity.class,
                new Intent(app, XtcHomeActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        H5Pages.click(home.getWindow().getDecorView(), app.getString(R.string.home_tab_circle));
        // nothing cached yet: the tab fetches the shop-mall address, stores it and shows the page
        View tab = home.getSupportFragmentManager().findFragmentByTag(XtcHomeActivity.TAG_CIRCLE).getView();
        assertEquals(app.getString(R.string.find_default_title),
                ((TextView) tab.findViewById(com.brirevan.common.R.id.tv_titleBar_title)).getText().toString());
        WebView web = H5Pages.webView(tab);
        H5Pages.await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        ShadowWebView.LoadDataWithBaseURL loaded = shadowOf(web).getLastLoadDataWithBaseURL();
        assertEquals("<html><body>circle</body></html>", loaded.data);
        assertTrue(loaded.baseUrl, loaded.baseUrl.startsWith(mall + "?language="));
        assertTrue(loaded.baseUrl.contains("&appVersion="));
        assertNotNull(server.lastRequest("/h5/site/shopmall"));
    }
}
