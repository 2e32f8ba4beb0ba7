package com.drabeza.watch.teacher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.brirevan.account.ui.activity.LoginActivity;
import com.brirevan.account.ui.activity.RegisterNumberActivity;
import com.drabeza.watch.teacher.component.receiver.NotificationReceiver;
import com.drabeza.watch.teacher.ui.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The welcome screen's buttons open registration and sign-in; a tap on the running notification
 * without a signed-in account opens the launcher screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestXtcApplication.class)
public class WelcomeAndNotificationTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void welcomeButtonsOpenRegisterAndLogin() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();

        welcome.findViewById(R.id.welcome_register).performClick();
        assertEquals(RegisterNumberActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        welcome.findViewById(R.id.welcome_login).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void runningNotificationTapWithoutAccountOpensLauncherScreen() {
        new NotificationReceiver().onReceive(app,
                new Intent(NotificationReceiver.NotificationActions.RUNNING_NOTIFICATION_ACTION));
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }
}
