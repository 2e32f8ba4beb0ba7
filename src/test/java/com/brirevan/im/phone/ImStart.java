package com.brirevan.im.phone;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.os.Looper;

import com.brirevan.account.SignedInAccount;
import com.brirevan.common.shared.ShareToolManger;
import com.brirevan.component.api.account.bean.MobileAccount;
import com.brirevan.im.core.common.request.TLVObject;
import com.drabeza.watch.teacher.AppInitService;
import com.drabeza.watch.teacher.MainActivity;
import com.drabeza.watch.teacher.TestXtcApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Test steps of the app's start that a device runs on its own: the AppInitService the start asks
 * for (which applies the domain setting and inits IM), and the home screen a signed-in teacher
 * lands on (whose launcher tasks bring the account online over IM).
 */
public final class ImStart {

    private ImStart() {
    }

    public static void waitFor(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end && !condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The commands the gateway stand-in received, in order. */
    public static List<Integer> commands() {
        List<Integer> out = new ArrayList<>();
        for (TLVObject frame : TestXtcApplication.gateway.received) {
            out.add(frame.getCommand());
        }
        return out;
    }

    /** Runs the AppInitService the start asked for, as the device runs a started IntentService. */
    public static void runAppInit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = null;
        for (int i = 0; i < 100 && intent == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next;
            while ((next = shadowOf(app).getNextStartedService()) != null) {
                if (AppInitService.class.getName().equals(next.getComponent().getClassName())) {
                    intent = next;
                }
            }
            Thread.sleep(50);
        }
        AppInitService service = Robolectric.buildService(AppInitService.class, intent).create().get();
        Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(service, intent);
    }

    /** The start's IM init has registered and logged in at the gateway stand-in. */
    public static IMPhone started() throws Exception {
        runAppInit();
        final IMPhone imPhone = IMPhone.getInstance(RuntimeEnvironment.getApplication());
        waitFor(() -> imPhone.getPushInfo().getPushStatus() == 6);
        return imPhone;
    }

    /** A teacher signed in and on the home screen, whose account the home screen brought online over IM. */
    public static MobileAccount signedInOnline(String number, String name) throws Exception {
        MobileAccount account = SignedInAccount.signIn(number, name);
        online();
        return account;
    }

    /** The start of an app with a signed-in account: its IM init, then the home screen, which binds the account. */
    public static void online() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final IMPhone imPhone = started();
        ShareToolManger.getDefaultInstance(app).saveBoolean("isAgreePrivateProtectPolicy", true);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, MainActivity.class);
        Robolectric.buildActivity(MainActivity.class, launcher).setup();
        Intent home = null;
        for (int i = 0; i < 50 && home == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            home = shadowOf(app).getNextStartedActivity();
        }
        Robolectric.buildActivity(Class.forName(home.getComponent().getClassName())
                .asSubclass(android.app.Activity.class), home).setup();
        waitFor(() -> imPhone.getCurrentAccountInfo().getState() == 1);
    }
}
