package com.drabeza.watch.teacher;

import static com.brirevan.account.AccountScreens.findText;
import static com.brirevan.account.AccountScreens.clickText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.brirevan.common.shared.ShareToolManger;
import com.brirevan.account.SignedInAccount;
import com.drabeza.watch.teacher.ui.activity.WelcomeActivity;
import com.drabeza.watch.teacher.ui.activity.XtcHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;


/**
 * The app starts from its launcher activity: a new user answers the privacy prompt and lands on
 * the welcome screen; a signed-in account lands on the home screen with its tabs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestXtcApplication.class)
public class StartTest {

    private static final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void newUserAgreesToPrivacyPromptAndIsRoutedToWelcome() {
        Dialog prompt = launch();
        clickText(prompt.getWindow().getDecorView(), app.getString(R.string.agree));

        assertEquals(WelcomeActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertTrue(ShareToolManger.getDefaultInstance(app).getBoolean("isAgreePrivateProtectPolicy"));
        assertFalse(prompt.isShowing());
    }

    @Test
    public void signedInAccountStartsIntoHomeWithItsTabs() throws Exception {
        SignedInAccount.signIn("13800000000", "Teacher Li");
        ShareToolManger.getDefaultInstance(app).saveBoolean("isAgreePrivateProtectPolicy", true);

        Robolectric.buildActivity(MainActivity.class, launcherIntent()).setup();
        Intent home = nextStartedActivity();
        assertEquals(XtcHomeActivity.class.getName(), home.getComponent().getClassName());

        XtcHomeActivity activity = Robolectric.buildActivity(XtcHomeActivity.class, home).setup().get();
        ShadowLooper.idleMainLooper();
        for (int tab : new int[]{R.string.home_tab_chat, R.string.home_tab_contacts, R.string.home_tab_circle,
                R.string.home_tab_more}) {
            assertNotNull(findText(activity.getWindow().getDecorView(), app.getString(tab)));
        }
        Fragment chat = activity.getSupportFragmentManager().findFragmentByTag(XtcHomeActivity.TAG_WECHAT);
        assertNotNull(chat);
        assertTrue(chat.isAdded());

        clickText(activity.getWindow().getDecorView(), app.getString(R.string.home_tab_contacts));
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(XtcHomeActivity.TAG_CONTACTS).isVisible());
        assertTrue(chat.isHidden());
    }

    static Dialog launch() {
        Robolectric.buildActivity(MainActivity.class, launcherIntent()).setup();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertNotNull(prompt);
        assertTrue(prompt.isShowing());
        assertNotNull(findText(prompt.getWindow().getDecorView(), app.getString(R.string.reminder)));
        return prompt;
    }

    static Intent launcherIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(app, MainActivity.class);
        return intent;
    }

    /** The page controller polls every 100 ms until the databases and components are ready. */
    static Intent nextStartedActivity() {
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null) {
                return started;
            }
        }
        throw new AssertionError("no screen was started");
    }
}
