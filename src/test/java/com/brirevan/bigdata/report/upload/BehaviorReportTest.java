package com.brirevan.bigdata.report.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.brirevan.bigdata.collector.BehaviorCollector;
import com.brirevan.bigdata.common.constants.EType;
import com.brirevan.bigdata.common.utils.UriUtils;
import com.brirevan.bigdata.report.ReportAgent;
import com.brirevan.bigdata.report.ReportController;
import com.brirevan.bigdata.report.config.ReportConfig;
import com.brirevan.bigdata.report.db.DbRecord;
import com.brirevan.bigdata.report.db.ReportDao;
import com.brirevan.bigdata.report.db.UserBehaviorProvider;

import com.fasterxml.jackson.databind.node.ObjectNode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.SettingsApi;
import stubserver.StubServer;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Behaviour events go through the collector and the provider into XtcBehavior.db, and the report
 * service uploads them to the receiver stand-in, which the report config points at.
 */
@RunWith(RobolectricTestRunner.class)
public class BehaviorReportTest {

    private StubServer server;
    private Application app;
    private ReportConfig config;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        app = RuntimeEnvironment.getApplication();
        new BehaviorCollector.Builder(app).setHostAppId(app.getPackageName())
                .openActivityDurationTrack(true).build();
        Robolectric.buildContentProvider(UserBehaviorProvider.class).create(UriUtils.getAuthority());
        config = new ReportController.Builder().setReportEnvironment(true).setOnlyWifi(false).build();
        config.netEnvironment = server.baseUrl() + "/v3/receiveFile";
        ReportController.getInstance().init(config);
        ReportDao.getInstance().clearData();
        shadowOf(app).clearStartedServices();
    }

    @After
    public void tearDown() {
        config.usable = true;
        server.stop();
    }

    private Intent nextReportIntent() {
        Intent intent = shadowOf(app).getNextStartedService();
        while (intent != null && !ReportIntentService.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(app).getNextStartedService();
        }
        return intent;
    }

    @Test
    public void collectedEventsAreStoredAndUploadedByThePushMode() {
        BehaviorCollector collector = BehaviorCollector.getInstance();
        collector.pageBegin("HomePage");
        collector.pageEnd("HomePage");
        collector.clickEvent("settings_click", "appsetting", Collections.singletonMap("from", "home"));
        collector.customEvent("apm_startup", "app", Collections.singletonMap("length", "120"));
        collector.onCrash(new IllegalStateException("boom"));

        List<DbRecord> stored = ReportDao.getInstance().queryAll();
        assertEquals(4, stored.size());

        shadowOf(app).clearStartedServices();
        ReportAgent.notifyReport(2);
        Intent intent = nextReportIntent();
        assertEquals(2, intent.getIntExtra("reportMode", -1));
        ReportIntentService service = Robolectric.buildService(ReportIntentService.class, intent).create().get();
        service.onHandleIntent(intent);

        Map<String, ObjectNode> received = server.table(SettingsApi.BEHAVIOR_RECORDS);
        assertEquals(4, received.size());
        assertEquals(EType.PAGE, received.get("1").path("eventType").asInt());
        assertEquals("HomePage", received.get("1").path("functionName").asText());
        assertEquals("settings_click", received.get("2").path("functionName").asText());
        assertEquals("apm_startup", received.get("3").path("functionName").asText());
        assertEquals(EType.EXCEPTION, received.get("4").path("eventType").asInt());
        assertTrue(received.get("4").path("extend").asText().contains("boom"));
        assertEquals(0, ReportDao.getInstance().getCount(null));
    }

    @Test
    public void aFailedUploadKeepsTheRecordsAndTheSwitchStopsReporting() {
        BehaviorCollector.getInstance().clickEvent("a", "m", null);
        server.route("/v3/receiveFile", (request, s) -> StubServer.bytes(500, "text/plain", new byte[0]));
        shadowOf(app).clearStartedServices();
        ReportAgent.notifyReport(2);
        Intent intent = nextReportIntent();
        Robolectric.buildService(ReportIntentService.class, intent).create().get().onHandleIntent(intent);
        assertEquals(0, server.table(SettingsApi.BEHAVIOR_RECORDS).size());
        assertEquals(1, ReportDao.getInstance().getCount(null));

        config.usable = false;
        ReportAgent.notifyReport(2);
        assertNull(nextReportIntent());
    }
}
