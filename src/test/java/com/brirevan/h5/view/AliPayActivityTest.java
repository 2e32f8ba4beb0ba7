package com.brirevan.h5.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.webkit.WebView;

import com.brirevan.component.api.h5.IH5Service;
import com.brirevan.component.core.Router;
import com.brirevan.h5.H5Pages;
import com.brirevan.h5.R;
import com.brirevan.h5.download.ApkDownloader;
import com.brirevan.h5.service.AlipayApkService;
import com.drabeza.watch.teacher.TestXtcApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import stubserver.CloudStorage;

/**
 * The Alipay page checks whether Alipay is there, has the app download its installer (asking
 * first off Wi-Fi, going on from a broken download), installs it and launches Alipay.
 */
@RunWith(RobolectricTestRunner.class)
public class AliPayActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Runs the download service on the Intent the screen sent it, as the system would. */
    private void runService() {
        Intent intent = shadowOf(app).getNextStartedService();
        while (!AlipayApkService.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(app).getNextStartedService();
        }
        AlipayApkService service = Robolectric.buildService(AlipayApkService.class, intent).create().get();
        ReflectionHelpers.callInstanceMethod(service, "onHandleIntent",
                ReflectionHelpers.ClassParameter.from(Intent.class, intent));
    }

    @Test
    public void downloadsOnConfirmGoingOnFromABrokenDownloadInstallsAndLaunches() throws Exception {
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0,
                        true, NetworkInfo.State.CONNECTED));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 50_000, 50_000);
        byte[] apk = new byte[40_000];
        new Random(7).nextBytes(apk);
        CloudStorage.files.put("apk/alipay.apk", apk);
        String apkUrl = TestXtcApplication.server.baseUrl() + "/files/apk/alipay.apk";
        // an earlier download broke off after 15000 bytes
        File local = new File(ApkDownloader.APK_DIR, ApkDownloader.APK_FILE_NAME);
        local.getParentFile().mkdirs();
        Files.write(local.toPath(), Arrays.copyOf(apk, 15_000));

        Router.getService(IH5Service.class).startAlipay(app);
        AliPayActivity activity = Robolectric.buildActivity(AliPayActivity.class, H5Pages.started()).setup().get();
        WebView web = H5Pages.webView(activity);
        JSONObject check = H5Pages.call(web, "checkAlipay", "{}").getJSONObject("data");
        assertEquals("0", check.getString("status"));
        assertEquals(false, check.getBoolean("isDownloading"));

        H5Pages.call(web, "loadFile", "{\"url\":\"" + apkUrl + "\",\"type\":2}");
        runService();
        // on mobile data the user is asked first
        Dialog ask = ShadowDialog.getLatestDialog();
        assertNotNull(H5Pages.text(ask.getWindow().getDecorView(), app.getString(R.string.title_not_wifi_confirm)));
        H5Pages.click(ask.getWindow().getDecorView(), app.getString(R.string.confirm));
        runService();

        assertEquals("bytes=15000-", TestXtcApplication.server.lastRequest("/files/apk/alipay.apk").header("RANGE"));
        assertArrayEquals(apk, Files.readAllBytes(local.toPath()));
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("loadingStatus"));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());

        // once installed, the page sees it and launches it
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        alipay.versionName = "10.5.0";
        shadowOf(app.getPackageManager()).installPackage(alipay);
        check = H5Pages.call(web, "checkAlipay", "{}").getJSONObject("data");
        assertEquals("1", check.getString("status"));
        assertEquals("10.5.0", check.getString("installedVersion"));
        H5Pages.call(web, "startAlipay", "{\"startUrl\":\"alipays://platformapi/startapp?appId=20000056\"}");
        assertEquals("alipays://platformapi/startapp?appId=20000056",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void aFailedDownloadTellsTheUserAndThePage() throws Exception {
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 50_000, 50_000);
        new File(ApkDownloader.APK_DIR, ApkDownloader.APK_FILE_NAME).delete();

        Router.getService(IH5Service.class).startAlipay(app);
        org.robolectric.android.controller.ActivityController<AliPayActivity> screen =
                Robolectric.buildActivity(AliPayActivity.class, H5Pages.started()).setup();
        WebView web = H5Pages.webView(screen.get());
        // on Wi-Fi the download starts at once; the store has no such file
        H5Pages.call(web, "loadFile", "{\"url\":\"" + TestXtcApplication.server.baseUrl()
                + "/files/apk/missing.apk\",\"type\":2}");
        runService();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();

        assertEquals(app.getString(R.string.net_warn), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        String js = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(js, js.contains("loadingStatus") && js.contains("3"));
        assertEquals(false, AlipayApkService.downloading);
        // the screen closes and stops listening to the download's events
        screen.pause().stop().destroy();
    }
}
