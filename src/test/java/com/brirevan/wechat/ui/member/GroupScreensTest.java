package com.brirevan.wechat.ui.member;

import com.brirevan.account.AccountScreens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.brirevan.account.SignedInAccount;
import com.brirevan.component.api.account.bean.MobileAccount;
import com.brirevan.component.api.contactlist.ContactListApi;
import com.brirevan.wechat.R;
import com.brirevan.wechat.manager.ChatManager;
import com.brirevan.wechat.model.impl.ChatDialogInfoServiceImpl;
import com.brirevan.wechat.model.impl.DialogAccountServiceImpl;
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
import org.robolectric.shadows.ShadowToast;

import stubserver.ChatUiApi;
import stubserver.RestApi;

/**
 * The group screens: a teacher makes a group of two pupils and names it; a group of two pupils
 * made on the school side keeps both watches in its chat; in a group's chat the teacher renames
 * it and sees its members; a rename the server refuses is told, and the screen stays.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupScreensTest {

    @Test
    public void groupOfTwoPupilsIsCreatedAndItsChatOpens() throws Exception {
        CreateGroupActivity create = createGroupWithTwoPupils("13800000004", "Teacher Lin");
        View root = create.getWindow().getDecorView();
        AccountScreens.clickText(root, "Xiao Ming");
        AccountScreens.clickText(root, "Xiao Hong");
        create.findViewById(R.id.tv_titleBarView_right).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        editTextIn(dialog).setText("Class 4");
        AccountScreens.clickText(dialog, create.getString(R.string.confirm));

        ChatScreens.waitFor(() -> create.isFinishing());
        ObjectNode group = TestXtcApplication.server.table("groups").values().iterator().next();
        assertEquals("Class 4", group.path("groupName").asText());
        assertEquals(3, group.path("customAccounts").size());
        Intent chat = shadowOf(create).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(group.path("imDialogId").asLong(), chat.getLongExtra("dialogId", 0));
    }

    @Test
    public void doneTakesNoTapBeforeTwoPupilsArePicked() throws Exception {
        CreateGroupActivity create = createGroupWithTwoPupils("13800000008", "Teacher Wu");
        View done = create.findViewById(R.id.tv_titleBarView_right);
        long t = SystemClock.uptimeMillis();
        done.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        done.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        ChatScreens.idle(2);

        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void groupIsRenamedAndItsMembersListed() throws Exception {
        ChangeGroupNameActivity activity = renameClass3To5("13800000005", false);
        ChatScreens.waitFor(() -> activity.isFinishing());
        assertEquals("Class 5", TestXtcApplication.server.table("groups").get("700").path("groupName").asText());

        StudentListActivity students = Robolectric.buildActivity(StudentListActivity.class).setup().get();
        ChatScreens.waitFor(() -> AccountScreens.findText(students.getWindow().getDecorView(), "Xiao Ming"));
    }

    @Test
    public void aRenameOfAGroupGoneFromTheServerIsToldAndTheScreenStays() throws Exception {
        // meanwhile the group is dissolved on the server
        ChangeGroupNameActivity activity = renameClass3To5("13800000006", true);

        ChatScreens.waitFor(() -> activity.getString(R.string.fail_connect_internet).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aSchoolGroupOfTwoPupilsKeepsBothWatchesInItsChat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String teacher = SignedInAccount.signIn("13800000007", "Teacher Ma").getMobileId();
        ObjectNode ming = RestApi.bindStudent(TestXtcApplication.server, teacher, "w-1", "Xiao Ming", "13900000001");
        ObjectNode hong = RestApi.bindStudent(TestXtcApplication.server, teacher, "w-2", "Xiao Hong", "13900000002");
        ChatUiApi.addGroup(TestXtcApplication.server, teacher, 701L, "Class 6", ming, hong);
        DialogAccountServiceImpl.getInstance(app).fetchDialogInfos().toBlocking().first();

        String watchIds = new ChatDialogInfoServiceImpl(app).findDialogInfo(701L).getWatchIds();
        assertTrue(watchIds, watchIds.contains("\"w-1\"") && watchIds.contains("\"w-2\""));
    }

    /** The new-group screen of a signed-in teacher whose two pupils, Xiao Ming and Xiao Hong, are synced. */
    private static CreateGroupActivity createGroupWithTwoPupils(String number, String name) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MobileAccount teacher = SignedInAccount.signIn(number, name);
        RestApi.bindStudent(TestXtcApplication.server, teacher.getMobileId(), "w-1", "Xiao Ming", "13900000001");
        RestApi.bindStudent(TestXtcApplication.server, teacher.getMobileId(), "w-2", "Xiao Hong", "13900000002");
        ContactListApi.syncContactList(app);
        ChatScreens.waitFor(() -> ContactListApi.queryByTeacherId(app, teacher.getMobileId()).size() == 2);

        CreateGroupActivity create = Robolectric.buildActivity(CreateGroupActivity.class).setup().get();
        ChatScreens.idle(2);
        return create;
    }

    /** The group "Class 3" (dialog 700) of a signed-in teacher, synced, renamed "Class 5" from its chat. */
    private static ChangeGroupNameActivity renameClass3To5(String number, boolean goneFromServer) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MobileAccount teacher = SignedInAccount.signIn(number, "Teacher Zhou");
        ObjectNode pupil = RestApi.bindStudent(TestXtcApplication.server, teacher.getMobileId(), "w-1", "Xiao Ming",
                "13900000001");
        ChatUiApi.addGroup(TestXtcApplication.server, teacher.getMobileId(), 700L, "Class 3", pupil);
        DialogAccountServiceImpl.getInstance(app).fetchDialogInfos().toBlocking().first();
        if (goneFromServer) {
            TestXtcApplication.server.table("groups").remove("700");
        }
        // As the group's chat screen sets it when it opens.
        ChatManager.getInstance().setCurrentChat(700L, false);

        Intent rename = new Intent(app, ChangeGroupNameActivity.class).putExtra("groupName", "Class 3");
        ChangeGroupNameActivity activity = Robolectric.buildActivity(ChangeGroupNameActivity.class, rename).setup().get();
        ((EditText) activity.findViewById(R.id.et_group_name)).setText("Class 5");
        activity.findViewById(R.id.tv_titleBarView_right).performClick();
        return activity;
    }

    private static EditText editTextIn(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                EditText found = editTextIn(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
