package com.brirevan.wechat.ui.homedialoglist;

import static com.brirevan.contactlist.Screens.clickInLatestDialog;
import static com.brirevan.contactlist.Screens.clickText;
import static com.brirevan.contactlist.Screens.findText;
import static com.brirevan.contactlist.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import com.brirevan.account.SignedInAccount;
import com.brirevan.component.api.account.bean.MobileAccount;
import com.brirevan.component.api.contactlist.ContactListApi;
import com.brirevan.h5.view.CommonH5Activity;
import com.brirevan.wechat.R;
import com.brirevan.wechat.model.impl.DialogMsgServiceImpl;
import com.brirevan.wechat.ui.activity.ChatScreens;
import com.drabeza.watch.teacher.SystemPushTest;
import com.drabeza.watch.teacher.TestXtcApplication;
import com.drabeza.watch.teacher.ui.activity.XtcHomeActivity;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import stubserver.RestApi;

/**
 * The chat tab follows the contacts: with no pupils its empty state opens the invite page, a pupil
 * bound by the push is listed with one hint that they joined, and a long press, once confirmed,
 * takes the pupil's chat off the list, where it stays at the next sync.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatListContactEventsTest {

    @Test
    public void emptyStateInvitesBoundPupilIsListedWithHintAndLongPressRemovesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ObjectNode issued = RestApi.issueAccount(TestXtcApplication.server, "13800000001", "Wu Min");
        issued.put("surname", "Wu");
        issued.put("school", "Yucai School");
        issued.put("subject", 1);
        MobileAccount teacher = SignedInAccount.afterSso("13800000001", issued.path("authId").asInt(), issued.path("token").asText());
        XtcHomeActivity home = Robolectric.buildActivity(XtcHomeActivity.class).setup().get();
        View root = home.getWindow().getDecorView();

        String empty = app.getString(R.string.chat_list_state_empty);
        ChatScreens.waitFor(() -> findText(root, empty));
        clickText(root, empty);
        assertTrue(started(CommonH5Activity.class).getStringExtra("H5_COMMON_URL").contains("teacher-invite"));

        // the start's contact sync is done before the binding (it would undo the push's contact)
        ChatScreens.waitFor(() -> TestXtcApplication.server.lastRequest("/group-chat/associate/getAssociateBind"));
        ChatScreens.idle(10);
        // the binding reaches the app as push 20010 with the bound contact (the route SystemPushTest takes)
        ObjectNode ming = RestApi.bindStudent(TestXtcApplication.server, teacher.getMobileId(), "w-1", "Xiao Ming", "13900000001");
        SystemPushTest.push(20010, ming.toString(), null);
        String mingJoined = app.getString(R.string.contact_add_tip, "Xiao Ming");
        ChatScreens.waitFor(() -> findText(root, mingJoined));
        // one hint in the pupil's chat, also after the next sync
        Callable<Long> hints = () -> DialogMsgServiceImpl.getService(app).listDialogMsgs(ming.path("imWatchId").asLong(), 1)
                .stream().filter(m -> new String(m.getMsg(), StandardCharsets.UTF_8).contains(mingJoined)).count();
        ContactListApi.syncContactList(app);
        ChatScreens.idle(10);
        assertEquals(1L, (long) Executors.newSingleThreadExecutor().submit(hints).get());
        View row = ChatScreens.waitFor(() -> findText(root, "Xiao Ming"));
        while (!row.isLongClickable()) {
            row = (View) row.getParent();
        }
        row.performLongClick();
        clickInLatestDialog(app.getString(R.string.confirm));
        ChatScreens.waitFor(() -> findText(root, "Xiao Ming") == null ? true : null);

        // the next sync lists a pupil bound since, and the removed chat stays hidden
        RestApi.bindStudent(TestXtcApplication.server, teacher.getMobileId(), "w-2", "Xiao Hong", "13900000002");
        ContactListApi.syncContactList(app);
        ChatScreens.waitFor(() -> findText(root, "Xiao Hong"));
        ChatScreens.idle(10);
        assertNull(findText(root, "Xiao Ming"));
    }
}
