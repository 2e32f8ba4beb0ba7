package com.brirevan.wechat.ui.homedialoglist;

import static com.brirevan.contactlist.Screens.clickInLatestDialog;
import static com.brirevan.contactlist.Screens.findText;
import static com.brirevan.contactlist.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brirevan.account.SignedInAccount;
import com.brirevan.component.api.account.bean.MobileAccount;
import com.brirevan.wechat.R;
import com.brirevan.wechat.manager.ChatManager;
import com.brirevan.wechat.model.impl.ChatDialogInfoServiceImpl;
import com.brirevan.wechat.ui.activity.ChatActivity;
import com.brirevan.wechat.ui.activity.ChatScreens;
import com.brirevan.wechat.ui.member.ChangeGroupNameActivity;
import com.brirevan.wechat.ui.member.DialogManageActivity;
import com.drabeza.watch.teacher.TestXtcApplication;
import com.drabeza.watch.teacher.ui.activity.XtcHomeActivity;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ChatUiApi;
import stubserver.RestApi;

/**
 * The home tab's conversation list follows the chats: a read chat's count goes, a group renamed
 * from its settings is renamed on its row, a group dissolved from its settings leaves the list.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatListUpdatesTest {

    @Test
    public void readRenamedAndDissolvedGroupsShowOnTheList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MobileAccount teacher = SignedInAccount.signIn("13800000001", "Teacher Wu");
        ObjectNode pupil = RestApi.bindStudent(TestXtcApplication.server, teacher.getMobileId(), "w-1", "Xiao Ming",
                "13900000001");
        ChatUiApi.addGroup(TestXtcApplication.server, teacher.getMobileId(), ChatScreens.GROUP, "Class 3", pupil);
        ChatUiApi.addGroup(TestXtcApplication.server, teacher.getMobileId(), 701L, "Class 6", pupil);
        ChatScreens.storeReceivedTexts(3);
        XtcHomeActivity home = Robolectric.buildActivity(XtcHomeActivity.class).setup().get();
        View root = home.getWindow().getDecorView();
        ChatScreens.waitFor(() -> findText(root, "Class 6"));
        assertEquals("3", unread(root, "Class 3").getText().toString());

        ChatActivity chat = ChatScreens.openGroupChat();
        ChatScreens.waitFor(() -> unread(root, "Class 3").getVisibility() == View.GONE);

        DialogManageActivity settings = Robolectric.buildActivity(DialogManageActivity.class).setup().get();
        settings.findViewById(R.id.sn_group_chat_name).performClick();
        ChangeGroupNameActivity rename = next(ChangeGroupNameActivity.class);
        ((EditText) rename.findViewById(R.id.et_group_name)).setText("Class 5");
        rename.findViewById(R.id.tv_titleBarView_right).performClick();
        ChatScreens.waitFor(() -> findText(root, "Class 5"));
        assertEquals("Class 5", ChatDialogInfoServiceImpl.getInstance(app).findDialogInfo(ChatScreens.GROUP)
                .getDialogName());
        // The rename's hint arrived while the chat was open; going back reads it too.
        settings.finish();
        chat.onBackPressed();
        ChatScreens.waitFor(() -> unread(root, "Class 5").getVisibility() == View.GONE);

        // As the other group's chat sets it when it opens.
        ChatManager.getInstance().setCurrentChat(701L, false);
        DialogManageActivity other = Robolectric.buildActivity(DialogManageActivity.class).setup().get();
        other.findViewById(R.id.tv_dismiss_group_chat).performClick();
        clickInLatestDialog(other.getString(R.string.confirm));
        ChatScreens.waitFor(() -> findText(root, "Class 6") == null);
        assertNull(ChatDialogInfoServiceImpl.getInstance(app).findDialogInfo(701L));
    }

    /** The unread count on the row of the named chat. */
    private static TextView unread(View root, String name) {
        View row = findText(root, name);
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        return row.findViewById(R.id.tv_home_dialog_unread);
    }
}
