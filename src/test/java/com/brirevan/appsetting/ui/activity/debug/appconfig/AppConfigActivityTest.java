package com.brirevan.appsetting.ui.activity.debug.appconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brirevan.appsetting.R;
import com.brirevan.appsetting.model.impl.config.ConfigServiceImpl;
import com.brirevan.common.net.DomainManager;
import com.drabeza.watch.teacher.TestXtcApplication;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import stubserver.SettingsApi;
import stubserver.StubServer;

/**
 * The environment page (behind the debug password, opened here by its Intent): pulling down
 * fetches the server's environments, and choosing one and executing switches the app's domains to
 * it and keeps the choice.
 */
@RunWith(RobolectricTestRunner.class)
public class AppConfigActivityTest {

    @Test
    public void chosenEnvironmentIsAppliedAndKept() throws Exception {
        StubServer server = TestXtcApplication.server;
        String host = "localhost:" + server.port();
        ObjectNode test = StubServer.JSON.createObjectNode();
        test.put("id", 2);
        test.put("name", "test environment");
        for (String field : new String[]{"watchDomain", "chatDomain", "locationDomain", "pointsDomain", "activityDomain",
                "h5Domain", "sportDomain", "gameDomain", "storeDomain", "themeDomain", "shopDomain", "gatewayDomain", "ssoDomain"}) {
            test.put(field, host);
        }
        test.put("imJoinDomain", TestXtcApplication.gateway.getHost() + ":" + TestXtcApplication.gateway.getPort());
        test.put("imJoinGreyDomain", TestXtcApplication.gateway.getHost() + ":" + TestXtcApplication.gateway.getPort());
        server.table(SettingsApi.DOMAINS).put("2", test);

        Application app = RuntimeEnvironment.getApplication();
        AppConfigActivity activity = Robolectric.buildActivity(AppConfigActivity.class,
                new Intent(app, AppConfigActivity.class)).setup().get();
        ListView list = activity.findViewById(R.id.config_list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());

        SwipeRefreshLayout refresh = activity.findViewById(R.id.refresh_layout);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        DomainListAdapter adapter = (DomainListAdapter) list.getAdapter();
        waitFor(() -> adapter.getCount() == 1 && "test environment".equals(adapter.getDomainAt(0).getName()));

        list.performItemClick(null, 0, 0);
        activity.findViewById(R.id.excute_btn).performClick();
        waitFor(activity::isFinishing);
        assertEquals("http://" + host, DomainManager.getServerUrl());
        assertEquals("test environment", ConfigServiceImpl.getInstance(app).getCurrentConfig().getDomainInfo().getName());
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }
}
