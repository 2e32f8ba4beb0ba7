package com.brirevan.operation.startpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.brirevan.operation.startpage.bean.StartPageParam;
import com.brirevan.operation.startpage.service.StartPageBusinessImpl;
import com.drabeza.watch.teacher.TestXtcApplication;
import com.fasterxml.jackson.databind.node.ObjectNode;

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

    private final StubServer server = TestXtcApplication.server;
    private final Application app = RuntimeEnvironment.getApplication();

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
