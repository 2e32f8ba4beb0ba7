package com.brirevan.wechat.ui.activity;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brirevan.account.AccountScreens;
import com.brirevan.component.api.account.AccountInfoApi;
import com.brirevan.component.api.account.bean.MobileAccount;
import com.brirevan.contactlist.ui.activity.BabyDetailsInfoActivity;
import com.brirevan.im.phone.ImReceiveTest;
import com.brirevan.im.phone.ImStart;
import com.brirevan.wechat.R;
import com.brirevan.wechat.model.impl.DialogMsgServiceImpl;
import com.drabeza.watch.teacher.TestXtcApplication;
import com.drabeza.watch.teacher.manager.FragmentLoadManager;
import com.drabeza.watch.teacher.ui.activity.XtcHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.RestApi;

/**
 * The chat with a pupil opened from the contacts tab (pupil, then chat) is the chat list's
 * single chat with the pupil: titled with the pupil's name, a text typed there reaches the
 * pupil's watch, and the pupil's answer shows in it and in the chat list.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatSingleFromContactsTest {

    @Test
    public void chatFromContactsReachesThePupilAndShowsTheAnswer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MobileAccount teacher = ImStart.signedInOnline("13800000001", "Teacher Wu");
        long watchIm = RestApi.bindStudent(TestXtcApplication.server, teacher.getMobileId(), "w-1", "Xiao Ming",
                "13900000001").path("imWatchId").asLong();
        Intent tab = new Intent(app, XtcHomeActivity.class)
                .putExtra(XtcHomeActivity.EXTRA_FRAGMENT_TAG, XtcHomeActivity.TAG_CONTACTS);
        XtcHomeActivity contacts = Robolectric.buildActivity(XtcHomeActivity.class, tab).setup().get();
        AccountScreens.clickText(ChatScreens.waitFor(() -> AccountScreens.findText(
                contacts.findViewById(com.drabeza.watch.teacher.R.id.rv_contact), "Xiao Ming")), "Xiao Ming");
        BabyDetailsInfoActivity details = Robolectric.buildActivity(BabyDetailsInfoActivity.class,
                shadowOf(contacts).getNextStartedActivity()).setup().get();
        details.findViewById(R.id.ll_go_chat).performClick();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(details).getNextStartedActivity())
                .setup().get();
        TextView title = chat.findViewById(R.id.tv_titleBar_title);
        ChatScreens.waitFor(() -> "Xiao Ming".contentEquals(title.getText()));

        ((EditText) chat.findViewById(R.id.et_chat_text_content)).setText("hello Ming");
        chat.findViewById(R.id.fl_chat_text_send).performClick();
        ChatScreens.waitFor(() -> !TestXtcApplication.gateway.inbox(watchIm).isEmpty());
        assertTrue(new String(TestXtcApplication.gateway.inbox(watchIm).get(0).msg, UTF_8).contains("hello Ming"));

        TestXtcApplication.gateway.sendSingle(watchIm, AccountInfoApi.getImAccountId(app), "m-1", 1,
                "{\"text\":\"hi teacher\",\"content\":\"hi teacher\"}".getBytes(UTF_8), 3);
        ImReceiveTest.runWatchSystemService(app);
        ChatScreens.waitFor(() -> DialogMsgServiceImpl.getService(app).findMessageById("m-1"));
        assertNotNull(ChatScreens.scrollTo(chat, "hi teacher"));
        // The chat list on the home screen the start opened: the pupil's chat, with the answer.
        View list = FragmentLoadManager.getInstance().getFragment(XtcHomeActivity.TAG_WECHAT).getView();
        ChatScreens.waitFor(() -> {
            TextView last = AccountScreens.findText(list, "hi teacher");
            return last != null && AccountScreens.findText((View) last.getParent(), "Xiao Ming") != null;
        });
    }
}
