package com.brirevan.appsetting.debug.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.brirevan.appsetting.R;
import com.brirevan.appsetting.ui.activity.AppSettingActivity;
import com.brirevan.common.net.DomainManager;
import com.brirevan.widget.phone.toast.ToastUtil;
import com.drabeza.watch.teacher.TestXtcApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * The debug page stays behind its password: a five-second press on log out asks for it, and a
 * password that is neither a current licence code nor a developer key the server knows is
 * refused; an outdated licence code is told apart. No debug page opens.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugEntryTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void wrongAndOutdatedPasswordsAreRefused() throws Exception {
        // The developer-key service has no place in the app's domain setting; it is this machine's stand-in.
        DomainManager.setOutsidersAddr(TestXtcApplication.server.baseUrl());
        ToastUtil.init(app);
        Activity settings = Robolectric.buildActivity(AppSettingActivity.class,
                new Intent(app, AppSettingActivity.class)).setup().get();
        View logout = settings.findViewById(R.id.tv_app_setting_item_logout);
        long now = SystemClock.uptimeMillis();
        logout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);

        Dialog gate = ShadowDialog.getLatestDialog();
        assertTrue(gate.isShowing());
        enter(gate, "123456");
        for (int i = 0; i < 200 && TestXtcApplication.server.lastRequest("/devplatform/developKey/inAdbList/123456") == null; i++) {
            Thread.sleep(25);
        }
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(app.getString(R.string.app_config_password_invalid), ShadowToast.getTextOfLatestToast());

        enter(gate, "00abcde1");
        assertEquals(app.getString(R.string.app_config_password_outdate), ShadowToast.getTextOfLatestToast());
        assertTrue(gate.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private static void enter(Dialog gate, String password) {
        View root = gate.getWindow().getDecorView();
        find(root, EditText.class, null).setText(password);
        find(root, Button.class, gate.getContext().getString(R.string.ensure)).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || text.contentEquals(((Button) view).getText()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
