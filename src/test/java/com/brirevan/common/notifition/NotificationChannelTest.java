package com.brirevan.common.notifition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.brirevan.common.funsupport.functionapp.AppFunSupportUtil;
import com.brirevan.component.core.Router;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * The app's notification channels, and a chat notification posted through NotifyUtil once per
 * message.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationChannelTest {

    private Context context;
    private NotificationManager manager;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // XtcApplication starts the Router and sets the apk type before anything reads the shared
        // preferences or the channel names.
        Router.init(context, System.currentTimeMillis());
        AppFunSupportUtil.setApkType("xtc");
        NotifyUtil.init(context);
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void channelsAreCreatedAndRecreatedSilentWhenSoundIsTurnedOff() {
        NotificationChannelUtil.createAllNotificationChannel(context);
        String chatId = NotificationChannelUtil.getChannelId(context, NotificationId.WETCHAT);
        NotificationChannel chat = manager.getNotificationChannel(chatId);
        assertNotNull(chat);
        assertEquals(NotificationChannelUtil.getChannelName(context, NotificationId.WETCHAT), chat.getName().toString());
        assertTrue(chat.canShowBadge());
        assertNotNull(chat.getSound());
        assertNotNull(manager.getNotificationChannel(NotificationChannelUtil.getBaseChannelId(NotificationId.IM_OFFLINE)));

        NotifyHelper.setVoiceNotify(context, false);
        NotificationChannelUtil.changeChannelsSound(context, false);
        String newChatId = NotificationChannelUtil.getChannelId(context, NotificationId.WETCHAT);
        assertNotEquals(chatId, newChatId);
        assertNull(manager.getNotificationChannel(newChatId).getSound());
    }

    @Test
    public void aMessageIsNotifiedOnlyOnce() {
        ShadowNotificationManager shadow = Shadows.shadowOf(manager);
        int running = shadow.size();
        PendingIntent intent = PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
        for (int i = 0; i < 2; i++) {
            NotifyUtil.buildPendingNotificationWithNoId(NotificationId.WETCHAT, "小明", "放学了", intent, null)
                    .setFilterKey(42L, 7L).setImmediately(true).show();
        }
        assertEquals(running + 1, shadow.size());
        Notification notification = null;
        for (Notification shown : shadow.getAllNotifications()) {
            if ("小明".equals(shown.extras.getString(Notification.EXTRA_TITLE))) {
                notification = shown;
            }
        }
        assertNotNull(notification);
        assertFalse(notification.getChannelId().isEmpty());
    }
}
