package com.brirevan.operation.startpage.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.widget.TextView;


import com.brirevan.appsetting.Screens;
import com.brirevan.appsetting.ui.activity.about.AboutActivity;
import com.brirevan.common.shared.ShareToolManger;
import com.brirevan.common.main.IMainCallInterface;
import com.brirevan.component.api.operation.OperationApi;
import com.brirevan.component.api.startpage.IStartPageOutService;
import com.brirevan.component.core.Router;
import com.brirevan.operation.R;
import com.brirevan.operation.startpage.StartPageUtil;
import com.brirevan.operation.startpage.bean.StartPageParam;
import com.drabeza.watch.teacher.TestXtcApplication;
import com.drabeza.watch.teacher.ui.activity.XtcHomeActivity;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubserver.CloudStorage;
import stubserver.SettingsApi;
import stubserver.StubServer;

/**
 * The start-page ad the server schedules: its parameters and image bundle are fetched, the ad is
 * due, and its page counts down and skips to home. The new-feature page shows once, and its skip
 * hands back to the sign-in check.
 */
@RunWith(RobolectricTestRunner.class)
public class StartPagesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> calls = new ArrayList<>();

    @Test
    public void scheduledAdIsFetchedShownAndSkippedToHome() throws Exception {
        StubServer server = TestXtcApplication.server;
        CloudStorage.files.put("startpage/spring.zip", bundle("spring"));
        long now = System.currentTimeMillis();
        ObjectNode item = StubServer.JSON.createObjectNode().put("k", "startPage").put("v",
                "{\"bundleName\":\"spring\",\"version\":\"1\",\"displayCount\":1,\"displayTime\":3,"
                        + "\"startTime\":" + (now - 3600_000) + ",\"deadline\":" + (now + 3600_000) + ","
                        + "\"startShowTime\":\"00:00\",\"endShowTime\":\"23:59\","
                        + "\"url\":\"" + server.baseUrl() + "/files/startpage/spring.zip\"}");
        server.table(SettingsApi.START_PAGE_PARAMS).put("startPage", item);

        OperationApi.getStartPageParamsFromNet();
        Screens.waitFor(() -> StartPageUtil.isResourceReady("spring"));
        assertTrue(OperationApi.isShowAdvertise(app));

        Fragment ad = Router.getService(IStartPageOutService.class).getAdviseFragment(host());
        Activity activity = show(ad);
        TextView skip = activity.findViewById(R.id.tv_start_page_time);
        assertEquals(String.format(app.getString(R.string.start_page_skip), "3"), skip.getText().toString());
        skip.performClick();
        assertEquals(List.of("start " + XtcHomeActivity.class.getName(), "finish"), calls);
    }

    @Test
    public void bundleKeptWithoutVersionIsFetchedAgain() throws Exception {
        StubServer server = TestXtcApplication.server;
        ShareToolManger.getDefaultInstance(app).saveString("startPageParams", "{\"bundleName\":\"autumn\"}");
        CloudStorage.files.put("startpage/autumn.zip", bundle("autumn"));
        ObjectNode item = StubServer.JSON.createObjectNode().put("k", "startPage").put("v",
                "{\"bundleName\":\"autumn\",\"version\":\"1\",\"url\":\""
                        + server.baseUrl() + "/files/startpage/autumn.zip\"}");
        server.table(SettingsApi.START_PAGE_PARAMS).put("startPage", item);

        OperationApi.getStartPageParamsFromNet();
        Screens.waitFor(() -> StartPageUtil.isResourceReady("autumn"));
    }

    @Test
    public void adTapOpensItsInnerScreenOnce() throws Exception {
        File image = new File(StartPageUtil.getStartPageResourcePath(app, "summer"));
        image.getParentFile().mkdirs();
        Files.write(image.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        StartPageParam param = new StartPageParam();
        param.setBundleName("summer");
        param.setDisplayTime(3);
        param.setJumpType(0);
        param.setAndroidVcName(AboutActivity.class.getName());
        AdvertiseFragment ad = AdvertiseFragment.newInstance(param);
        ad.setMainCallInterface(host());
        Activity activity = show(ad);
        activity.findViewById(R.id.rl_start_page_background).performClick();
        assertEquals(List.of("start " + XtcHomeActivity.class.getName(), "start " + AboutActivity.class.getName()), calls);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void newFeaturePageShowsOnceAndSkipsToTheSignInCheck() throws Exception {
        assertTrue(OperationApi.isShowNewFeature(app));
        Activity activity = show(Router.getService(IStartPageOutService.class).getFeatureFragment(host()));
        assertFalse(OperationApi.isShowNewFeature(app));
        activity.findViewById(R.id.fl_skip).performClick();
        assertEquals(List.of("checkLogin"), calls);
    }

    private Activity show(Fragment page) {
        Activity activity = Robolectric.buildActivity(Activity.class, new Intent()).setup().get();
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** What the launcher screen does for these pages, recorded. */
    private IMainCallInterface host() {
        return new IMainCallInterface() {
            @Override
            public void showFragment(int pagerPosition) {
                calls.add("show " + pagerPosition);
            }

            @Override
            public void startToActivity(Intent intent) {
                calls.add("start " + intent.getComponent().getClassName());
            }

            @Override
            public void startToActivity(Class<?> cls) {
                calls.add("start " + cls.getName());
            }

            @Override
            public void finishActivity() {
                calls.add("finish");
            }

            @Override
            public void checkLogin() {
                calls.add("checkLogin");
            }
        };
    }

    private static byte[] bundle(String name) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String banner : new String[]{"banner_fullscreen.png", "banner_widescreen.png", "banner1@2x.png"}) {
                zip.putNextEntry(new ZipEntry(name + "/" + banner));
                zip.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }
}
