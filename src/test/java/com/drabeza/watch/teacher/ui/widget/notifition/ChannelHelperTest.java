package com.drabeza.watch.teacher.ui.widget.notifition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's notification channels as the watch service makes them, and their recreation when the
 * sound setting changes.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelHelperTest {

    @Test
    public void theHiddenChannelStaysHiddenWhenSoundIsTurnedOn() {
        Context context = RuntimeEnvironment.getApplication();
        NotificationHelper.init(context);
        NotificationHelper.createNotificationChannel(NotificationId.XTC_DEFAULT_HIDE);

        NotifyTypeHelper.setVoiceNotify(context, true);
        ChannelHelper.changeChannelsSound(context, true);

        NotificationChannel hidden = NotificationHelper.getNotificationManager()
                .getNotificationChannel(ChannelHelper.getChannelId(context, NotificationId.XTC_DEFAULT_HIDE));
        assertNotNull(hidden);
        assertEquals(NotificationManager.IMPORTANCE_NONE, hidden.getImportance());
    }
}
