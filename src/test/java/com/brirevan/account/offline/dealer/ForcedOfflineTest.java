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
import com.brirevan.component.api.account.bean.MobileAccount;
import com.brirevan.http.HttpConfig;
import com.brirevan.watch.util.JsonUtil;
import com.drabeza.watch.teacher.WatchSystemService;
import com.drabeza.watch.teacher.ui.activity.XtcHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Forced offline: the IM push of type 43 for this device signs the teacher out; the home screen
 * shows the offline dialog with the push's text, and its button leads to the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ForcedOfflineTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Runs the next start of WatchSystemService with the given task type, as the system would. */
    private void runWatchSystemTask(int taskType) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (WatchSystemService.class.getName().equals(intent.getComponent().getClassName())
                    && intent.getIntExtra(WatchSystemService.TASK_TYPE_EXTRA, 0) == taskType) {
                Robolectric.buildService(WatchSystemService.class, intent).create().startCommand(0, 1);
                return;
            }
        }
        throw new AssertionError("WatchSystemService task " + taskType + " was not started");
    }

    @Test
    public void offlinePushShowsTheDialogThatLeadsToLogin() throws Exception {
        MobileAccount account = SignedInAccount.signIn("13800138006", "孙老师");
        Map<String, Object> offline = new HashMap<>();
        offline.put("deviceId", HttpConfig.getInstance(app).getDeviceId(account.getMobileId()));
        offline.put("content", "账号已在另一台手机登录");
        Map<String, Object> message = new HashMap<>();
        message.put("type", 43);
        message.put("content", JsonUtil.toJSON(offline));
        Map<String, Object> push = new HashMap<>();
        push.put("msgType", 1);
        push.put("contentType", 43);
        push.put("createTime", System.currentTimeMillis() + 1000);
        push.put("msg", JsonUtil.toJSON(message).getBytes(StandardCharsets.UTF_8));

        // what the IM listener does with a received push
        WatchSystemService.startTask(app, WatchSystemService.TASK_RECEIVE_IM, -1, JsonUtil.toJSON(push));
        runWatchSystemTask(WatchSystemService.TASK_RECEIVE_IM);
        AccountScreens.waitFor(() -> MobileServiceImpl.getInstance(app).getCurrentAccount() == null);
        AccountScreens.waitFor(() -> {
            Intent started = shadowOf(app).peekNextStartedService();
            return started != null && started.getIntExtra(WatchSystemService.TASK_TYPE_EXTRA, 0) == WatchSystemService.OFFLINE;
        });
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
    }
}
