package com.drabeza.watch.teacher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.brirevan.account.SignedInAccount;
import com.brirevan.appsetting.ui.activity.AppSettingActivity;
import com.brirevan.common.shared.ShareToolManger;
import com.brirevan.h5.view.CommonH5Activity;
import com.brirevan.official.view.activity.OfficialMsgActivity;
import com.drabeza.watch.teacher.component.receiver.NotificationReceiver;
import com.drabeza.watch.teacher.ui.activity.XtcHomeActivity;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * A signed-in teacher taps a notification: the broadcast it carries reaches NotificationReceiver,
 * which opens the page the notification names. The official taps run first: the services they
 * go through keep the context of the first start in the JVM.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
@Config(application = TestXtcApplication.class)
public class NotificationTapTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void officialMessageTapsOpenThePageTheyName() throws Exception {
        SignedInAccount.signIn("13800000011", "Teacher Liu");

        assertEquals(OfficialMsgActivity.class.getName(), tapOfficial(0, null, null).getComponent().getClassName());
        assertEquals(AppSettingActivity.class.getName(),
                tapOfficial(1, "AppSettingActivity", null).getComponent().getClassName());
        Intent chat = tapOfficial(1, "ChatActivity", null);
        assertEquals(XtcHomeActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(XtcHomeActivity.TAG_WECHAT, chat.getStringExtra(XtcHomeActivity.EXTRA_FRAGMENT_TAG));
        Intent page = tapOfficial(2, null, "https://school.example/notice");
        assertEquals(CommonH5Activity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://school.example/notice", page.getStringExtra("H5_COMMON_URL"));
        // A page this app does not have, and a link without its address, fall back to the messages.
        assertEquals(OfficialMsgActivity.class.getName(),
                tapOfficial(1, "NoSuchActivity", null).getComponent().getClassName());
        assertEquals(OfficialMsgActivity.class.getName(), tapOfficial(2, null, null).getComponent().getClassName());
    }

    @Test
    public void runningNotificationTapsShowTheNoticeOnceThenOpenHome() throws Exception {
        SignedInAccount.signIn("13800000012", "Teacher Chen");
        ShareToolManger.getDefaultInstance(app).saveBoolean("isAgreePrivateProtectPolicy", true);

        assertEquals(CommonH5Activity.class.getName(), tapRunning().getComponent().getClassName());
        Intent launcher = tapRunning();
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());

        // The launcher screen's page dispatch sends a signed-in teacher home.
        Robolectric.buildActivity(MainActivity.class, launcher).setup();
        Intent home = null;
        for (int i = 0; i < 50 && home == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            home = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(XtcHomeActivity.class.getName(), home.getComponent().getClassName());
    }

    /** The broadcast an official message notification carries (OfficialMsgHandler). */
    private Intent tapOfficial(int type, String androidVcName, String url) {
        Intent intent = new Intent(NotificationReceiver.NotificationActions.OFFICIAL_MSG);
        intent.setComponent(new ComponentName(app, NotificationReceiver.class));
        intent.putExtra("type", type);
        intent.putExtra("pushId", "p-" + type);
        intent.putExtra("androidVcName", androidVcName);
        intent.putExtra("url", url);
        return deliver(intent);
    }

    /** Taps the notification WatchSystemService keeps while it runs in the foreground. */
    private Intent tapRunning() throws Exception {
        WatchSystemService service = Robolectric.buildService(WatchSystemService.class).create().get();
        shadowOf(service).getLastForegroundNotification().contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    private Intent deliver(Intent broadcast) {
        app.sendBroadcast(broadcast);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }
}
