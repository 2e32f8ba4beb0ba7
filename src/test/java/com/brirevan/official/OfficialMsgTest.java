package com.brirevan.official;

import static com.brirevan.contactlist.Screens.await;
import static com.brirevan.contactlist.Screens.findText;
import static com.brirevan.contactlist.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.brirevan.account.SignedInAccount;
import com.brirevan.common.push.bean.ImMessage;
import com.brirevan.common.push.bean.ImMessageData;
import com.brirevan.component.api.account.bean.MobileAccount;
import com.brirevan.component.api.official.OfficialMsgApi;
import com.brirevan.official.dao.PushNoticeDao;
import com.brirevan.p_msgrecord.R;
import com.brirevan.official.view.activity.OfficialMsgActivity;
import com.brirevan.watch.util.JsonUtil;
import com.drabeza.watch.teacher.TestXtcApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Official messages: a platform push (type 49) handed to the official-message service is stored
 * for the signed-in teacher and notified, unless past its expiry time; the list shows it (with no
 * link to details, as it has none), marks it read and deletes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestXtcApplication.class)
public class OfficialMsgTest {

    /** A push of type 49 as it comes out of the IM layer (the chat list test hands one too). */
    public static ImMessageData push(String pushId, String title, long expTime) {
        ImMessage message = JsonUtil.fromJSON("{\"type\":49,\"content\":\"{\\\"type\\\":0}\",\"notification\":"
                + "{\"android\":{\"title\":\"" + title + "\",\"extras\":{\"pushId\":\"" + pushId + "\",\"timeStamp\":"
                + System.currentTimeMillis() + ",\"title\":\"" + title + "\",\"content\":\"下周一开始期末考试\",\"type\":0,"
                + "\"expTime\":\"" + expTime + "\"}}}}", ImMessage.class);
        ImMessageData data = new ImMessageData();
        data.setMsgType(1);
        data.setDialogId(900001L);
        data.setSyncKey(1L);
        data.setMessage(message);
        return data;
    }

    private static boolean notified(NotificationManager manager, String text) {
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            if (text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void pushIsStoredNotifiedListedReadAndDeleted() throws Exception {
        MobileAccount teacher = SignedInAccount.signIn("13800000021", "Chen");
        Context app = RuntimeEnvironment.getApplication();
        PushNoticeDao notices = new PushNoticeDao(app);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        int unread = OfficialMsgApi.getUnreadOfficialMsgCount();
        OfficialMsgApi.dealOfficialMsg(push("p0", "过期通知", System.currentTimeMillis() - 1000));
        OfficialMsgApi.dealOfficialMsg(push("p1", "期末考试安排", System.currentTimeMillis() + 60_000));
        await("stored", () -> notices.findNotice("p1", teacher.getMobileId()) != null);
        await("notified", () -> notified(manager, "期末考试安排"));
        // one past its expiry time is neither stored nor shown
        assertNull(notices.findNotice("p0", teacher.getMobileId()));
        assertFalse(notified(manager, "过期通知"));
        assertEquals(unread + 1, OfficialMsgApi.getUnreadOfficialMsgCount());

        // the list shows it and marks it read
        OfficialMsgApi.startOfficeMsgActivity();
        OfficialMsgActivity list = next(OfficialMsgActivity.class);
        RecyclerView messages = list.findViewById(R.id.rv_watch_msg);
        await("listed", () -> findText(messages, "期末考试安排") != null);
        // a notice without a link offers no details
        assertNull(findText(messages, app.getString(R.string.msg_show_detail_tip)));
        await("read", () -> notices.findNotice("p1", teacher.getMobileId()).isRead());
        assertEquals(0, OfficialMsgApi.getUnreadOfficialMsgCount());

        // long press, delete
        View item = findText(messages, "期末考试安排");
        while (!item.isLongClickable()) {
            item = (View) item.getParent();
        }
        item.performLongClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.tv_msg_popup_menu_delete_btn).performClick();
        await("deleted", () -> notices.findNotice("p1", teacher.getMobileId()) == null);
        await("gone from the list", () -> findText(messages, "期末考试安排") == null);
    }
}
