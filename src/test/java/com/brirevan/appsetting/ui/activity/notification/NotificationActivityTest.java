package com.brirevan.appsetting.ui.activity.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.brirevan.appsetting.R;
import com.brirevan.common.funsupport.functionapp.AppFunSupportUtil;
import com.brirevan.common.notifition.NotifyHelper;
import com.brirevan.common.notifition.NotifyUtil;
import com.brirevan.widget.phone.toast.ToastUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Notification settings: the screen shows the stored sound setting and the permission tip, and
 * turning sound off is kept and told to the user.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

    @Test
    public void turningSoundOffIsStoredAndShown() {
        // As the app's start sets them up.
        AppFunSupportUtil.setApkType("xtc");
        NotifyUtil.init(RuntimeEnvironment.getApplication());
        ToastUtil.init(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationActivity.class);
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class, intent).setup().get();
        CompoundButton voice = activity.findViewById(R.id.sb_notify_voice);
        assertEquals(NotifyHelper.isVoiceNotify(activity), voice.isChecked());
        assertTrue(((TextView) activity.findViewById(R.id.tv_notification_tip_detail)).getText().length() > 0);

        voice.setChecked(true);
        voice.setChecked(false);

        assertFalse(NotifyHelper.isVoiceNotify(activity));
        assertEquals(activity.getString(R.string.app_setting_notification_close_ring), ShadowToast.getTextOfLatestToast());
    }
}
