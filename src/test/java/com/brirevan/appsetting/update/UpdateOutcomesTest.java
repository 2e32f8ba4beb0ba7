package com.brirevan.appsetting.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.brirevan.appsetting.R;
import com.brirevan.appsetting.Screens;
import com.brirevan.appsetting.helper.util.AppUpdateUtil;
import com.brirevan.appsetting.model.entities.net.update.AppVersion;
import com.brirevan.appsetting.model.imodel.update.UpdateService;
import com.brirevan.appsetting.ui.activity.update.UpdateInfoActivity;
import com.brirevan.common.util.VersionUtil;
import com.brirevan.watch.util.JsonUtil;
import com.brirevan.widget.phone.listitem.switchs.SubtitleSwitchListItem;
import com.brirevan.widget.phone.switchbutton.SwitchButton;
import com.brirevan.widget.phone.toast.ToastUtil;
import com.drabeza.watch.teacher.TestXtcApplication;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;

import stubserver.SettingsApi;
import stubserver.StubServer;

/**
 * The version page's other outcomes: with nothing newer it shows the current version and its
 * release note from the server; a package the server no longer has ends as an interrupted update;
 * a package whose sign does not match is set aside and not installed; the Wi-Fi auto-update
 * switch keeps what the user set.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateOutcomesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final StubServer server = TestXtcApplication.server;

    @Test
    public void noNewerVersionShowsTheCurrentReleaseNote() throws Exception {
        ObjectNode current = StubServer.JSON.createObjectNode();
        current.put("version", VersionUtil.getFormatVersionName());
        current.put("versionNumber", 1050);
        current.put("releaseNote", "{\"release\":[\"Group chat for classes\"]}");
        server.table(SettingsApi.APP_VERSIONS).put(VersionUtil.getFormatVersionName(), current);

        Activity info = Robolectric.buildActivity(UpdateInfoActivity.class, new Intent(app, UpdateInfoActivity.class))
                .setup().get();
        assertEquals(app.getString(R.string.app_setting_no_new_version, VersionUtil.getFormatVersionName()),
                AppUpdateTest.text(info, R.id.tv_no_new_version));
        Screens.waitFor(() -> AppUpdateTest.text(info, R.id.tv_new_version_content).contains("Group chat for classes"));
    }

    @Test
    public void packageMissingOnTheServerEndsAsInterrupted() throws Exception {
        AppUpdateTest.offer(server, "2.1.0", 2100, new byte[10], "0123456789abcdef0123456789abcdef", "gone.apk");
        server.table(SettingsApi.APK_FILES).remove("gone.apk");
        Activity info = open("2.1.0");

        UpdateService service = AppUpdateTest.startDownload(info);
        Screens.waitFor(() -> UpdateService.getUpdateStatus().getStatus() == UpdateService.STATUS_FAILED);
        assertEquals(info.getString(R.string.appset_update_interrupt), AppUpdateTest.text(info, R.id.tv_update));
        assertNull(AppUpdateTest.waitForStarted(Intent.ACTION_VIEW));
        service.onDestroy();
    }

    @Test
    public void packageWithAnotherSignIsSetAsideAndNotInstalled() throws Exception {
        ToastUtil.init(app);
        byte[] apk = "PK tampered package".getBytes(StandardCharsets.UTF_8);
        AppUpdateTest.offer(server, "2.2.0", 2200, apk, AppUpdateTest.md5("PK original package".getBytes(StandardCharsets.UTF_8)),
                "tampered.apk");
        Activity info = open("2.2.0");
        AppVersion version = JsonUtil.fromJSON(info.getIntent().getStringExtra("version_info"), AppVersion.class);

        UpdateService service = AppUpdateTest.startDownload(info);
        Screens.waitFor(() -> UpdateService.getUpdateStatus().getStatus() == UpdateService.STATUS_FAILED);
        assertNull(AppUpdateTest.waitForStarted(Intent.ACTION_VIEW));
        assertFalse(new File(AppUpdateUtil.getApkFilePath(version)).exists());
        String[] setAside = new File(AppUpdateUtil.getUpdateDir(), "error").list();
        assertTrue(setAside != null && setAside.length == 1);
        assertEquals(app.getString(R.string.app_update_install_failed), ShadowToast.getTextOfLatestToast());
        service.onDestroy();
    }

    @Test
    public void wifiAutoUpdateSwitchIsKept() {
        SwitchButton first = autoUpdateSwitch();
        boolean was = first.isChecked();
        first.performClick();
        assertEquals(!was, autoUpdateSwitch().isChecked());
    }

    private SwitchButton autoUpdateSwitch() {
        Activity info = Robolectric.buildActivity(UpdateInfoActivity.class, new Intent(app, UpdateInfoActivity.class))
                .setup().get();
        return ((SubtitleSwitchListItem) info.findViewById(R.id.rl_update_version)).getSwitchButton();
    }

    /** The version page as the settings screen opens it for the version the server offers. */
    private Activity open(String version) {
        ObjectNode offered = server.table(SettingsApi.APP_VERSIONS).get(version).deepCopy();
        offered.remove("versionNumber");
        Intent intent = new Intent(app, UpdateInfoActivity.class).putExtra("version_info", offered.toString());
        return Robolectric.buildActivity(UpdateInfoActivity.class, intent).setup().get();
    }
}
