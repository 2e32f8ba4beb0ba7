package com.brirevan.system;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.brirevan.component.api.system.bean.SwitchBean;
import com.brirevan.component.api.system.bean.SwitchParam;
import com.brirevan.component.api.system.bean.UpdateSwitchParam;
import com.brirevan.component.core.Router;
import com.brirevan.component.api.system.IAppSwitchService;
import com.drabeza.watch.teacher.TestXtcApplication;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.SettingsApi;
import stubserver.StubServer;

/**
 * Watch switches: the list is fetched from the server and kept locally; a change goes to the
 * server and to the local copy.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchSwitchTest {

    private final StubServer server = TestXtcApplication.server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ObjectNode bean = StubServer.JSON.createObjectNode();
        bean.put("watchId", "w1");
        bean.put("switchId", 7);
        bean.put("switchName", "上课模式");
        bean.put("switchStatus", 0);
        server.table(SettingsApi.WATCH_SWITCHES).put("w1:7", bean);
    }

    @Test
    public void switchesAreFetchedKeptLocallyAndChanged() throws Exception {
        IAppSwitchService service = Router.getService(IAppSwitchService.class);
        SwitchParam param = new SwitchParam();
        param.setWatchId("w1");
        param.setType(1);
        List<SwitchBean> fetched = service.getSwitchListNet(app, param).toBlocking().first();
        assertEquals(1, fetched.size());
        assertEquals("上课模式", fetched.get(0).getSwitchName());

        List<SwitchBean> local = service.getSwitchListLocalSync(app, "w1", 1).toBlocking().first();
        assertEquals(Integer.valueOf(7), local.get(0).getSwitchId());

        UpdateSwitchParam change = new UpdateSwitchParam();
        change.setWatchId("w1");
        change.setSwitchId(7);
        change.setSwitchStatus(1);
        service.updateSwitchNetByType(app, change, 1).toBlocking().first();
        assertEquals(String.valueOf(server.received().size()), 1, server.table(SettingsApi.WATCH_SWITCHES).get("w1:7").path("switchStatus").asInt());
        assertEquals(Integer.valueOf(1), service.getSwitchBeanLocal(app, "w1", 7, 1).getSwitchStatus());
    }
}
