package com.brirevan.operation.startpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.brirevan.common.funsupport.functionapp.AppFunSupportUtil;
import com.brirevan.http.HttpConfig;
import com.brirevan.http.client.HttpClient;
import com.brirevan.operation.startpage.bean.StartPageParam;
import com.brirevan.operation.startpage.service.StartPageBusinessImpl;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.SettingsApi;
import stubserver.StubServer;

/**
 * The start-page parameters are fetched from the server and kept for the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class StartPageSyncTest {

    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        app = RuntimeEnvironment.getApplication();
        AppFunSupportUtil.setApkType("xtc");
        HttpClient.getInstance(app).setBaseUrl(server.baseUrl());
        HttpConfig.getInstance(app).clearRsaPublicKey();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void parametersFromTheServerAreKept() throws Exception {
        ObjectNode item = StubServer.JSON.createObjectNode();
        item.put("k", "startPage");
        item.put("v", "{\"bundleName\":\"spring\",\"version\":\"2\",\"displayCount\":3}");
        server.table(SettingsApi.START_PAGE_PARAMS).put("startPage", item);

        StartPageBusinessImpl.getInstance(app).syncStartPageParams();
        StartPageParam param = null;
        for (int i = 0; i < 100 && (param = StartPageUtil.getStartPageParam(app)) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(param);
        assertEquals("spring", param.getBundleName());
        assertEquals(Integer.valueOf(3), param.getDisplayCount());
    }
}
