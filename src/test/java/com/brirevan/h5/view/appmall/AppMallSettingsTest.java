package com.brirevan.h5.view.appmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.brirevan.common.h5.base.jscall.JsCallHandler;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubserver.StubServer;

/**
 * The app mall: its page, the apps on a watch, and the settings screen its "more" button opens,
 * whose switches and age level go to the store (/appstore/switch/*, /appstore/userapp/*), each
 * update keeping the values set before.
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

        // the page puts its "more" button on the title bar, which opens the settings
        JsCallHandler bridge = (JsCallHandler) shadowOf(H5Pages.webView(main)).getJavascriptInterface("_dsbridge");
        bridge.callHandler("setRightBarItemWithName", "{\"name\":\"更多\",\"href\":\"more\",\"callback\":\"cb\"}");
        H5Pages.await(() -> H5Pages.text(main.getWindow().getDecorView(), "更多") != null);
        H5Pages.click(main.getWindow().getDecorView(), "更多");
        Intent more = H5Pages.started();
        assertEquals(AppMallMoreActivity.class.getName(), more.getComponent().getClassName());
        AppMallMoreActivity settings = Robolectric.buildActivity(AppMallMoreActivity.class, more).setup().get();
        H5Pages.await(() -> server.lastRequest("/appstore/switch/getAllAppLevels") != null);
        ((SwitchButton) settings.findViewById(R.id.sb_watch_allow_update)).setChecked(false);
        Dialog submitting = ShadowDialog.getLatestDialog();
        H5Pages.await(() -> !submitting.isShowing());
        ObjectNode stored = server.table("storeSwitches").values().iterator().next();
        assertEquals(2, stored.path("watchAllowSwitch").asInt());
        assertEquals(1, stored.path("autoUpdateSwitch").asInt());
        ((SwitchButton) settings.findViewById(R.id.sb_wifi_auto_update)).setChecked(false);
        H5Pages.await(() -> !submitting.isShowing());
        assertEquals(2, stored.path("autoUpdateSwitch").asInt());
        assertEquals(2, stored.path("watchAllowSwitch").asInt());

        // the age levels come in the store's order; the one picked goes to the store
        settings.findViewById(R.id.rl_app_rating).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
        AppLevelSettingActivity levels = Robolectric.buildActivity(AppLevelSettingActivity.class, pick.intent).setup().get();
        H5Pages.click(levels.getWindow().getDecorView(), "6岁以上");
        levels.findViewById(R.id.rl_confirm_btn).performClick();
        assertTrue(levels.isFinishing());
        assertEquals(15, shadowOf(levels).getResultCode());
        shadowOf(settings).receiveResult(pick.intent, 15, shadowOf(levels).getResultIntent());
        H5Pages.await(() -> !submitting.isShowing());
        assertEquals(6, stored.path("userAppLevel").asInt());
        // the switches set before stay as they were set
        assertEquals(2, stored.path("autoUpdateSwitch").asInt());
        assertEquals(2, stored.path("watchAllowSwitch").asInt());
        TextView level = settings.findViewById(R.id.tv_user_app_level);
        H5Pages.await(() -> app.getString(R.string.suitable_age_range, "6").contentEquals(level.getText()));
    }
}
