package com.brirevan.appsetting.model.impl.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.brirevan.account.SignedInAccount;
import com.brirevan.appsetting.Screens;
import com.brirevan.appsetting.helper.util.VersionCompatiblePushTest;
import com.brirevan.data.phone.file.PhoneFolderManager;
import com.drabeza.watch.teacher.TestXtcApplication;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import stubserver.CloudStorage;
import stubserver.SettingsApi;
import stubserver.StubServer;

/**
 * A log strategy pushed by the server (type 310): the app zips its logs, uploads the zip to cloud
 * storage and tells the log collection service the key it was stored under.
 */
@RunWith(RobolectricTestRunner.class)
public class LogUploadPushTest {

    @Test
    public void logsAreZippedUploadedAndReported() throws Exception {
        String mobileId = SignedInAccount.signIn("13800000003", "Teacher Sun").getMobileId();
        File log = new File(PhoneFolderManager.getWatchLogDir(), "chat.log");
        log.getParentFile().mkdirs();
        Files.write(log.toPath(), "chat opened".getBytes(StandardCharsets.UTF_8));

        VersionCompatiblePushTest.push(310, "[{\"accountId\":\"" + mobileId + "\",\"uploadMode\":3,\"uploadNet\":1,"
                + "\"uploadDays\":1,\"fileLimit\":1024,\"logLevel\":2,\"enableStatus\":1}]");

        StubServer server = TestXtcApplication.server;
        Map<String, ?> reports = server.table(SettingsApi.LOG_UPLOADS);
        Screens.waitFor(() -> !reports.isEmpty());
        assertEquals(1, reports.size());
        JsonNode report = server.table(SettingsApi.LOG_UPLOADS).values().iterator().next();
        assertEquals(mobileId, report.path("accountId").asText());
        assertEquals("PUT", server.lastRequest("/log/collect/add").method);
        assertTrue(report.path("key").asText().endsWith(".zip"));
        byte[] zip = CloudStorage.files.get(report.path("key").asText());
        assertTrue(entries(zip).contains("chat.log"));
    }

    @Test
    public void todaysMonitorLogIsZippedOnce() throws Exception {
        String today = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
        File monitor = new File(PhoneFolderManager.getWatchLogDir() + "monitor", "E_" + today);
        monitor.getParentFile().mkdirs();
        Files.write(monitor.toPath(), "slow frame".getBytes(StandardCharsets.UTF_8));

        File zip = new LogUploadManager(RuntimeEnvironment.getApplication()).zipLogFiles(1);
        assertNotNull(zip);
        assertEquals(1, Collections.frequency(entries(Files.readAllBytes(zip.toPath())), monitor.getName()));
    }

    private static List<String> entries(byte[] zip) throws Exception {
        List<String> names = new ArrayList<>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                names.add(new File(entry.getName()).getName());
            }
        }
        return names;
    }
}
