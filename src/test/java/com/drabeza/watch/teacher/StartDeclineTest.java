package com.drabeza.watch.teacher;

import static com.brirevan.account.AccountScreens.clickText;
import static com.drabeza.watch.teacher.StartTest.launch;
import static com.drabeza.watch.teacher.StartTest.nextStartedActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;

import com.brirevan.common.shared.ShareToolManger;
import com.drabeza.watch.teacher.ui.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A new user who declines the privacy prompt (its own class: the app keeps the answer in memory). */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestXtcApplication.class)
public class StartDeclineTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void newUserDecliningIsStillRoutedToWelcomeAndNotAskedAgain() {
        Dialog prompt = launch();
        clickText(prompt.getWindow().getDecorView(), app.getString(R.string.disAgree));

        assertEquals(WelcomeActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertFalse(ShareToolManger.getDefaultInstance(app).getBoolean("isAgreePrivateProtectPolicy"));
        assertTrue(ShareToolManger.getDefaultInstance(app).getBoolean("isReadPermissionRule"));
    }
}
