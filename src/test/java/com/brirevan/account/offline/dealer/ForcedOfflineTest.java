package com.brirevan.account.offline.dealer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.brirevan.account.AccountScreens;
import com.brirevan.account.R;
import com.brirevan.account.SignedInAccount;
import com.brirevan.account.service.impl.MobileServiceImpl;
import com.brirevan.account.ui.activity.LoginActivity;
import com.brirevan.component.api.account.IAccountService;
import com.brirevan.component.core.Router;
import com.drabeza.watch.teacher.WatchSystemService;
import com.drabeza.watch.teacher.ui.activity.XtcHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Forced offline (push 43 for this device): the teacher is signed out, the home screen shows the
 * offline dialog with the push's text, and its button leads to the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ForcedOfflineTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Waits for the start of WatchSystemService with the given task type and runs it, as the system would. */
    private void runWatchSystemTask(int taskType) throws InterruptedException {
        Intent[] found = new Intent[1];
        AccountScreens.waitFor(() -> {
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                if (WatchSystemService.class.getName().equals(intent.getComponent().getClassName())
                        && intent.getIntExtra(WatchSystemService.TASK_TYPE_EXTRA, 0) == taskType) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        });
        Robolectric.buildService(WatchSystemService.class, found[0]).create().startCommand(0, 1);
    }

    @Test
    public void offlinePushShowsTheDialogThatLeadsToLogin() throws Exception {
        SignedInAccount.signIn("13800138006", "孙老师");
        // what WatchSystemService's dispatch of push 43 for this device calls (SystemPushTest)
        Router.getService(IAccountService.class).dealOffLine(app, 0, "账号已在另一台手机登录");
        AccountScreens.waitFor(() -> MobileServiceImpl.getInstance(app).getCurrentAccount() == null);
        runWatchSystemTask(WatchSystemService.OFFLINE);
        Intent[] home = new Intent[1];
        AccountScreens.waitFor(() -> (home[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(XtcHomeActivity.class.getName(), home[0].getComponent().getClassName());

        XtcHomeActivity activity = Robolectric.buildActivity(XtcHomeActivity.class, home[0]).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(AccountScreens.findText(dialog.getWindow().getDecorView(), "账号已在另一台手机登录") != null);
        AccountScreens.clickText(dialog.getWindow().getDecorView(), app.getString(R.string.confirm));

        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(MobileServiceImpl.getInstance(app).getCurrentAccount());

        // The dialog's dismissal, which the button made, opens no second login screen.
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
