package com.brirevan.appsetting.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.brirevan.account.SignedInAccount;
import com.brirevan.account.ui.activity.ChangePhoneActivity;
import com.brirevan.account.ui.activity.ModifyPassActivity;
import com.brirevan.appsetting.R;
import com.brirevan.appsetting.ui.activity.about.AboutActivity;
import com.brirevan.appsetting.ui.activity.notification.NotificationActivity;
import com.brirevan.appsetting.ui.activity.update.UpdateInfoActivity;
import com.brirevan.component.api.appsetting.AppSettingApi;
import com.brirevan.h5.view.CommonH5Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The settings screen, as the more page opens it, and the screens its entries open, last the
 * about page, which opens the agreement and privacy pages.
 */
@RunWith(RobolectricTestRunner.class)
public class AppSettingActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void entriesOpenTheirScreens() throws Exception {
        SignedInAccount.signIn("13800000001", "Teacher Wu");
        AppSettingApi.startSettingActivity();
        Intent intent = next(AppSettingActivity.class);
        Activity settings = Robolectric.buildActivity(AppSettingActivity.class, intent).setup().get();

        int[] items = {R.id.rl_app_setting_item_notification, R.id.rl_app_setting_item_password,
                R.id.rl_app_setting_item_change_phone, R.id.rl_setting_check_new_version, R.id.rl_app_setting_item_about};
        Class<?>[] screens = {NotificationActivity.class, ModifyPassActivity.class, ChangePhoneActivity.class,
                UpdateInfoActivity.class, AboutActivity.class};
        for (int i = 0; i < items.length; i++) {
            settings.findViewById(items[i]).performClick();
            intent = next(screens[i]);
        }

        Activity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        assertTrue(((TextView) about.findViewById(R.id.version_set_about)).getText().length() > 0);

        about.findViewById(R.id.rl_about_install).performClick();
        assertTrue(next(CommonH5Activity.class).getStringExtra("H5_COMMON_URL").contains("user_agreement/teacher.html"));
        about.findViewById(R.id.rl_privacy_policy).performClick();
        assertTrue(next(CommonH5Activity.class).getStringExtra("H5_COMMON_URL").contains("privacy_explain/teacher.html"));
    }

    private Intent next(Class<?> screen) {
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing started, expected " + screen.getSimpleName(), started);
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }
}

