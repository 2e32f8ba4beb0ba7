package com.brirevan.appsetting.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirevan.account.SignedInAccount;
import com.brirevan.appsetting.R;
import com.brirevan.appsetting.helper.util.VersionCompatiblePushTest;
import com.brirevan.appsetting.model.imodel.update.UpdateService;
import com.brirevan.appsetting.ui.activity.AppSettingActivity;
import com.brirevan.appsetting.ui.activity.update.UpdateInfoActivity;
import com.brirevan.component.api.appsetting.AppSettingApi;
import com.drabeza.watch.teacher.TestXtcApplication;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.function.BooleanSupplier;

import stubserver.SettingsApi;
import stubserver.StubServer;

/**
 * Check for update from the settings screen: the newer version the server offers is shown with its
 * release note, its package is downloaded from the server, checked against the sign the server
 * gave, and handed to the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final StubServer server = TestXtcApplication.server;

    @Test
    public void newerVersionIsDownloadedCheckedAndHandedToTheInstaller() throws Exception {
        byte[] apk = "PK teacher 2.0.0 package".getBytes(StandardCharsets.UTF_8);
        offer(server, "2.0.0", 2000, apk, md5(apk), "teacher-2.0.0.apk");
        SignedInAccount.signIn("13800000002", "Teacher Zhao");

        AppSettingApi.startSettingActivity();
        Activity settings = Robolectric.buildActivity(AppSettingActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        waitFor(() -> settings.findViewById(R.id.cdv_app_setting_update_info).getVisibility() == View.VISIBLE);
        assertEquals("1050", server.lastRequest("/version/latest").json().path("versionNumber").asText());

        settings.findViewById(R.id.rl_setting_check_new_version).performClick();
        Activity info = Robolectric.buildActivity(UpdateInfoActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertTrue(text(info, R.id.tv_update_title).contains("V2.0.0"));
        assertTrue(text(info, R.id.tv_update_content).contains("Faster chat"));

        UpdateService service = startDownload(info);
        Intent install = waitForStarted(Intent.ACTION_VIEW);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertNotNull(server.lastRequest("/update/apk/teacher-2.0.0.apk"));
        assertEquals(UpdateService.STATUS_SUCCESS, UpdateService.getUpdateStatus().getStatus());
        assertEquals(info.getString(R.string.appset_update_now), text(info, R.id.tv_update));
        service.onDestroy();
    }

    /** A version on the server, with its package stored under fileName when apk is not null. */
    static void offer(StubServer server, String version, int number, byte[] apk, String sign, String fileName) {
        ObjectNode offered = StubServer.JSON.createObjectNode();
        offered.put("version", version);
        offered.put("versionNumber", number);
        offered.put("size", apk.length);
        offered.put("sign", sign);
        offered.put("filePath", server.baseUrl() + "/update/apk/" + fileName);
        offered.put("releaseNote", "{\"release\":[\"Faster chat\",\"Class mode\"]}");
        offered.put("type", 1);
        offered.put("publishType", 1);
        server.table(SettingsApi.APP_VERSIONS).put(version, offered);
        if (apk != null) {
            server.table(SettingsApi.APK_FILES).put(fileName,
                    StubServer.JSON.createObjectNode().put("content", Base64.getEncoder().encodeToString(apk)));
        }
    }

    /** Taps update on the version page, confirms the mobile-data prompt, and runs the service it starts. */
    static UpdateService startDownload(Activity info) {
        info.findViewById(R.id.tv_update).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        if (prompt != null && prompt.isShowing()) {
            click(prompt.getWindow().getDecorView(), info.getString(R.string.confirm));
        }
        Intent start = VersionCompatiblePushTest.startedService(UpdateService.class);
        return Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1).get();
    }

    static Intent waitForStarted(String action) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null && action.equals(started.getAction())) {
                return started;
            }
            Thread.sleep(25);
        }
        return null;
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String md5(byte[] data) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }

    static boolean click(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.performClick()) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
