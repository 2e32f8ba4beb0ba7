package com.brirevan.h5.view.appmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.brirevan.component.api.h5.IAppMallOutService;
import com.brirevan.component.api.h5.bean.appmall.AppDataBean;
import com.brirevan.component.core.Router;
import com.brirevan.h5.H5Pages;
import com.brirevan.h5.R;
import com.brirevan.widget.phone.switchbutton.SwitchButton;
import com.drabeza.watch.teacher.TestXtcApplication;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import stubserver.StubServer;

/**
 * The app mall: its page, the apps on a watch, and the settings screen, whose switches and age
 * level go to the store (/appstore/switch/*, /appstore/userapp/*).
 */
@RunWith(RobolectricTestRunner.class)
public class AppMallSettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final StubServer server = TestXtcApplication.server;

    private void level(int appLevel, String name) {
        ObjectNode level = StubServer.JSON.createObjectNode();
        level.put("appLevel", appLevel);
        level.put("name", name);
        level.put("note", name + "的应用");
        server.table("appLevels").put(String.valueOf(appLevel), level);
    }

    @Test
    public void settingsGoToTheStoreAndTheAgeLevelIsPickedFromItsLevels() throws Exception {
        level(12, "12岁以上");
        level(3, "3岁以上");
        level(6, "6岁以上");
        ObjectNode installed = StubServer.JSON.createObjectNode();
        installed.put("watchId", "w-100").put("packageName", "com.example.dictionary").put("status", 1);
        server.table("userApps").put("w-100:dict", installed);

        IAppMallOutService mall = Router.getService(IAppMallOutService.class);
        List<AppDataBean> apps = mall.getInstalledApp(app, "w-100").toBlocking().first();
        assertEquals("com.example.dictionary", apps.get(0).getPackageName());

        mall.startAppMall(app);
        AppMallMainActivity main = Robolectric.buildActivity(AppMallMainActivity.class, H5Pages.started()).setup().get();
        assertTrue(shadowOf(H5Pages.webView(main)).getLastLoadedUrl()
                .startsWith("https://static.watch.example/watch/appmall_v4/index.html?"));
        H5Pages.await(() -> server.lastRequest("/appstore/userapp/getUserApps") != null);

        AppMallMoreActivity settings = Robolectric.buildActivity(AppMallMoreActivity.class,
                new Intent(main, AppMallMoreActivity.class)).setup().get();
        H5Pages.await(() -> server.lastRequest("/appstore/switch/getAllAppLevels") != null);
        ((SwitchButton) settings.findViewById(R.id.sb_watch_allow_update)).setChecked(false);
        H5Pages.await(() -> server.lastRequest("/appstore/switch/updateStoreSwitch") != null);
        ObjectNode stored = server.table("storeSwitches").values().iterator().next();
        assertEquals(2, stored.path("watchAllowSwitch").asInt());
        assertEquals(1, stored.path("autoUpdateSwitch").asInt());

        // the age levels come in the store's order; the one picked goes to the store
        settings.findViewById(R.id.rl_app_rating).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
        AppLevelSettingActivity levels = Robolectric.buildActivity(AppLevelSettingActivity.class, pick.intent).setup().get();
        H5Pages.click(levels.getWindow().getDecorView(), "6岁以上");
        levels.findViewById(R.id.rl_confirm_btn).performClick();
        assertTrue(levels.isFinishing());
        assertEquals(15, shadowOf(levels).getResultCode());
        shadowOf(settings).receiveResult(pick.intent, 15, shadowOf(levels).getResultIntent());
        H5Pages.await(() -> stored.path("userAppLevel").asInt() == 6);
        TextView level = settings.findViewById(R.id.tv_user_app_level);
        H5Pages.await(() -> app.getString(R.string.suitable_age_range, "6").contentEquals(level.getText()));
    }
}
