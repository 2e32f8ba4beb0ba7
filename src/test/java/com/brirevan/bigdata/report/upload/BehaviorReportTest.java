package com.brirevan.bigdata.report.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.brirevan.bigdata.collector.BehaviorCollector;
import com.brirevan.bigdata.common.constants.EType;
import com.brirevan.bigdata.report.ReportAgent;
import com.brirevan.bigdata.report.config.ConfigAgent;
import com.brirevan.bigdata.report.db.ReportDao;
import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.im.phone.ImStart;
import com.drabeza.watch.teacher.MainActivity;
import com.drabeza.watch.teacher.TestXtcApplication;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.SettingsApi;

/**
 * Behaviour events of the started app (a page, a click, a custom event) go
 * through the collector the start built into XtcBehavior.db; the push report mode has the report
 * service upload them to the receiver stand-in, which the report setting points at; with the
 * user's consent switch off nothing is reported.
 */
@RunWith(RobolectricTestRunner.class)
public class BehaviorReportTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private Intent nextReportIntent() {
        Intent intent = shadowOf(app).getNextStartedService();
        while (intent != null && !ReportIntentService.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(app).getNextStartedService();
        }
        return intent;
    }

    private List<String> functionNames() {
        List<String> names = new ArrayList<>();
        for (ObjectNode record : TestXtcApplication.server.table(SettingsApi.BEHAVIOR_RECORDS).values()) {
            names.add(record.path("eventType").asInt() + ":" + record.path("functionName").asText());
        }
        return names;
    }

    @Test
    public void eventsOfTheStartedAppAreStoredAndUploaded() throws Exception {
        // the launcher screen's init builds the collector and its test-environment report config
        // on an io thread
        Robolectric.buildActivity(MainActivity.class).setup();
        ImStart.waitFor(() -> BehaviorCollector.getInstance() != null
                && ConfigAgent.getReportConfig().netEnvironment.contains("test-report"));
        ConfigAgent.getReportConfig().netEnvironment = TestXtcApplication.server.baseUrl() + "/v3/receiveFile";

        BehaviorCollector.getInstance().pageBegin("HomePage");
        BehaviorCollector.getInstance().pageEnd("HomePage");
        BehaviorUtil.clickEvent(app, "settings_click", "appsetting", Collections.singletonMap("from", "home"));
        BehaviorUtil.customEvent(app, "apm_startup", "app", Collections.singletonMap("length", "120"));
        long stored = ReportDao.getInstance().getCount(null);
        assertTrue(stored >= 3);

        shadowOf(app).clearStartedServices();
        ReportAgent.notifyReport(2);
        Intent intent = nextReportIntent();
        assertEquals(2, intent.getIntExtra("reportMode", -1));
        Robolectric.buildService(ReportIntentService.class, intent).create().get().onHandleIntent(intent);

        List<String> uploaded = functionNames();
        assertEquals(stored, uploaded.size());
        assertTrue(uploaded.toString(), uploaded.contains(EType.PAGE + ":HomePage"));
        assertTrue(uploaded.contains(EType.CLICK + ":settings_click"));
        assertTrue(uploaded.contains(EType.CUSTOM + ":apm_startup"));
        assertEquals(0, ReportDao.getInstance().getCount(null));

        BehaviorUtil.setChecked(false);
        BehaviorUtil.clickEvent(app, "not_collected", null, null);
        ReportAgent.notifyReport(2);
        assertNull(nextReportIntent());
        assertEquals(0, ReportDao.getInstance().getCount(null));
    }
}
