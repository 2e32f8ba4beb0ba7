package com.brirevan.wechat.ui.member;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.EditText;

import com.brirevan.account.AccountScreens;
import com.brirevan.component.api.account.bean.MobileAccount;
import com.brirevan.component.api.contactlist.ContactListApi;
import com.brirevan.contactlist.Screens;
import com.brirevan.im.gateway.ImGatewayServer;
import com.brirevan.im.phone.ImStart;
import com.brirevan.wechat.R;
import com.brirevan.wechat.ui.activity.ChatActivity;
import com.brirevan.wechat.ui.activity.ChatScreens;
import com.drabeza.watch.teacher.TestXtcApplication;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubserver.RestApi;

/**
 * A group the teacher makes in the app carries messages to its pupils' watches; from its settings
 * (DialogManageActivity) a removed pupil leaves it on the server, the gateway and the screen, and
 * a new name, cut to the name field's length, reaches the server and the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupMadeInAppTest {

    @Test
    public void groupMadeInTheAppCarriesMessagesLosesAMemberAndIsRenamed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ImGatewayServer gateway = TestXtcApplication.gateway;
        MobileAccount teacher = ImStart.signedInOnline("13800000004", "Teacher Lin");
        long ming = RestApi.bindStudent(TestXtcApplication.server, teacher.getMobileId(), "w-1", "Xiao Ming",
                "13900000001").path("imWatchId").asLong();
        long hong = RestApi.bindStudent(TestXtcApplication.server, teacher.getMobileId(), "w-2", "Xiao Hong",
                "13900000002").path("imWatchId").asLong();
        ContactListApi.syncContactList(app);
        ChatScreens.waitFor(() -> ContactListApi.queryByTeacherId(app, teacher.getMobileId()).size() == 2);
        CreateGroupActivity create = Robolectric.buildActivity(CreateGroupActivity.class).setup().get();
        ChatScreens.idle(2);
        AccountScreens.clickText(create.getWindow().getDecorView(), "Xiao Ming");
        AccountScreens.clickText(create.getWindow().getDecorView(), "Xiao Hong");
        create.findViewById(R.id.tv_titleBarView_right).performClick();
        View naming = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Screens.first(naming, EditText.class).setText("Class 4");
        AccountScreens.clickText(naming, create.getString(R.string.confirm));
        ChatScreens.waitFor(create::isFinishing);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(create).getNextStartedActivity())
                .setup().get();
        ChatScreens.waitFor(() -> AccountScreens.findText(chat.getWindow().getDecorView(), "Class 4(3)"));

        send(chat, "hello class");
        ChatScreens.waitFor(() -> !gateway.inbox(ming).isEmpty() && !gateway.inbox(hong).isEmpty());

        chat.findViewById(R.id.tv_titleBarView_right).performClick();
        DialogManageActivity settings = Robolectric.buildActivity(DialogManageActivity.class,
                ChatScreens.waitFor(() -> shadowOf(chat).getNextStartedActivity())).setup().get();
        List<View> actions = ChatScreens.waitFor(() -> actionCells(settings));
        actions.get(1).performClick();
        DeleteStudentActivity delete = Robolectric.buildActivity(DeleteStudentActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        ChatScreens.idle(2);
        AccountScreens.clickText(delete.getWindow().getDecorView(), "Xiao Hong");
        delete.findViewById(R.id.tv_titleBarView_right).performClick();
        AccountScreens.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                delete.getString(R.string.confirm));
        ChatScreens.waitFor(delete::isFinishing);
        ObjectNode group = TestXtcApplication.server.table("groups").values().iterator().next();
        assertEquals(2, group.path("customAccounts").size());
        ChatScreens.waitFor(() -> AccountScreens.findText(settings.getWindow().getDecorView(),
                settings.getString(R.string.title_group_info, "2")));
        send(chat, "only Ming");
        ChatScreens.waitFor(() -> gateway.inbox(ming).size() == 2);
        assertEquals(1, gateway.inbox(hong).size());

        AccountScreens.clickText(settings.getWindow().getDecorView(), "Class 4");
        ChangeGroupNameActivity rename = Robolectric.buildActivity(ChangeGroupNameActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        EditText name = rename.findViewById(R.id.et_group_name);
        name.setText("Class Four A");
        // over the field's 8 bytes: the filter keeps it out
        assertEquals("", name.getText().toString());
        name.setText("Class 5");
        rename.findViewById(R.id.tv_titleBarView_right).performClick();
        ChatScreens.waitFor(rename::isFinishing);
        assertEquals("Class 5", group.path("groupName").asText());
        ChatScreens.waitFor(() -> AccountScreens.findText(settings.getWindow().getDecorView(), "Class 5"));
    }

    private static void send(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.et_chat_text_content)).setText(text);
        chat.findViewById(R.id.fl_chat_text_send).performClick();
    }

    /** The grid's add and delete cells, once the members are shown. */
    private static List<View> actionCells(DialogManageActivity settings) {
        List<View> cells = new java.util.ArrayList<>();
        collect(settings.findViewById(R.id.rv_student_list), cells);
        return cells.size() == 2 ? cells : null;
    }

    private static void collect(View view, List<View> cells) {
        if (view.getId() == R.id.item_chat_member_add && view.getVisibility() == View.VISIBLE) {
            cells.add(view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), cells);
            }
        }
    }
}
