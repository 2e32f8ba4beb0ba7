package com.brirevan.wechat.ui.homedialoglist;

import com.brirevan.account.AccountScreens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brirevan.account.SignedInAccount;
import com.brirevan.component.api.account.bean.MobileAccount;
import com.brirevan.component.api.wechat.WeichatApi;
import com.brirevan.wechat.R;
import com.brirevan.wechat.component.receiver.NotificationReceiver;
import com.brirevan.wechat.ui.activity.ChatActivity;
import com.drabeza.watch.teacher.TestXtcApplication;
import com.drabeza.watch.teacher.ui.activity.XtcHomeActivity;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import stubserver.ChatUiApi;
import stubserver.RestApi;

/**
 * The home tab's conversation list: the bound pupil's chat is listed, the notification banner
 * shows once the user declined notifications, and a tap opens the chat; so does a tapped chat
 * notification.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatDialogListFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void homeListShowsPupilChatAndBannerAndOpensChat() throws Exception {
        MobileAccount teacher = SignedInAccount.signIn("13800000001", "Teacher Wu");
        ObjectNode pupil = RestApi.bindStudent(TestXtcApplication.server, teacher.getMobileId(), "w-1", "Xiao Ming",
                "13900000001");
        ChatUiApi.addGroup(TestXtcApplication.server, teacher.getMobileId(), 700L, "Class 3", pupil);
        XtcHomeActivity home = Robolectric.buildActivity(XtcHomeActivity.class).setup().get();
        View root = home.getWindow().getDecorView();
        TextView item = waitFor(() -> AccountScreens.findText(root, "Class 3"));

        WeichatApi.checkShowNotifyPermissionTopTip(app);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, AccountScreens.findText(root, app.getString(R.string.chat_list_top_notify_permission_tip)).getVisibility());

        View row = item;
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(700L, chat.getLongExtra("dialogId", 0));
    }

    @Test
    public void tappedChatNotificationOpensItsChat() throws Exception {
        // What ChatNotifier puts in the notification's PendingIntent for a group message.
        Intent tap = new Intent().setComponent(new ComponentName(app, NotificationReceiver.class));
        tap.putExtra("dialogId", 700L);
        tap.putExtra("chatMode", 1);
        app.sendBroadcast(tap);
        ShadowLooper.idleMainLooper();

        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(700L, chat.getLongExtra("dialogId", 0));
        assertEquals(1, chat.getIntExtra("chatMode", 0));
    }

    static <T> T waitFor(Supplier<T> found) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            T value = found.get();
            if (value != null) {
                return value;
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        throw new AssertionError("not shown");
    }

}
