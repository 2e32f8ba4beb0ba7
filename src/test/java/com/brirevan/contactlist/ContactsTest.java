package com.brirevan.contactlist;

import static com.brirevan.contactlist.Screens.await;
import static com.brirevan.contactlist.Screens.clickInLatestDialog;
import static com.brirevan.contactlist.Screens.clickText;
import static com.brirevan.contactlist.Screens.findText;
import static com.brirevan.contactlist.Screens.next;
import static com.brirevan.contactlist.Screens.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirevan.account.SignedInAccount;
import com.brirevan.common.widget.indexlayoutview.NormalDecoration;
import com.brirevan.component.api.account.bean.MobileAccount;
import com.brirevan.component.api.contactlist.ContactListApi;
import com.brirevan.contactlist.ui.activity.AddContactToGroupActivity;
import com.brirevan.contactlist.ui.activity.BabyDetailsInfoActivity;
import com.brirevan.contactlist.ui.activity.SelectContactsCreateGroupChatActivity;
import com.brirevan.personal.ui.activity.CutImageActivity;
import com.brirevan.contactlist.ui.activity.ContactHeadImageZoomActivity;
import com.brirevan.contactlist.ui.activity.ModifyBabyNameActivity;
import com.drabeza.watch.teacher.TestXtcApplication;
import com.drabeza.watch.teacher.ui.activity.XtcHomeActivity;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ChatUiApi;
import stubserver.RestApi;

/**
 * The contacts of a signed-in teacher: the students the server binds to them, shown on the home
 * screen's contacts tab, and each student's details.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestXtcApplication.class)
public class ContactsTest {

    private ActivityController<XtcHomeActivity> home;

    /** The home screen keeps its tabs while it lives; it ends with each test. */
    @After
    public void closeHome() {
        if (home != null) {
            home.pause().stop().destroy();
        }
    }

    /** The home screen opened on its contacts tab, once its start-up tasks have synced the given students. */
    RecyclerView contactsTab(String... expected) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XtcHomeActivity.class)
                .putExtra(XtcHomeActivity.EXTRA_FRAGMENT_TAG, XtcHomeActivity.TAG_CONTACTS);
        home = Robolectric.buildActivity(XtcHomeActivity.class, intent).setup();
        await("contacts synced", () -> TestXtcApplication.server.lastRequest("/group-chat/associate/getAssociateBind") != null);
        RecyclerView list = home.get().findViewById(R.id.rv_contact);
        await("contacts shown", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == expected.length
                && java.util.Arrays.stream(expected).allMatch(name -> findText(list, name) != null));
        return list;
    }

    static ObjectNode contactOnServer(String teacherId, String watchId) {
        return TestXtcApplication.server.table("contacts").get(teacherId + ":" + watchId);
    }

    @Test
    public void homeContactsTabListsTheStudentsTheServerBinds() throws Exception {
        MobileAccount teacher = SignedInAccount.signIn("13800000001", "Teacher Wang");
        RestApi.bindStudent(TestXtcApplication.server, teacher.getMobileId(), "w1", "Xiao Ming", "13900000001");
        RestApi.bindStudent(TestXtcApplication.server, teacher.getMobileId(), "w2", "Xiao Hong", "13900000002");

        RecyclerView list = contactsTab("Xiao Ming", "Xiao Hong");
        assertEquals(teacher.getMobileId(), TestXtcApplication.server
                .lastRequest("/group-chat/associate/getAssociateBind").json().path("teacherId").asText());
    }

    @Test
    @Config(qualifiers = "zh-rTW")
    public void inTraditionalChineseStudentsAreOrderedByTheStrokesOfTheirNames() throws Exception {
        MobileAccount teacher = SignedInAccount.signIn("13800000008", "Teacher Lin");
        RestApi.bindStudent(TestXtcApplication.server, teacher.getMobileId(), "w11", "黃小明", "13900000011");
        RestApi.bindStudent(TestXtcApplication.server, teacher.getMobileId(), "w12", "林大同", "13900000012");
        RecyclerView list = contactsTab("黃小明", "林大同");
        assertNotNull(findText(list.getChildAt(0), "林大同"));
        NormalDecoration headers = (NormalDecoration) list.getItemDecorationAt(0);
        assertEquals("8画 12画", headers.getHeaderName(0) + " " + headers.getHeaderName(1));
    }

    @Test
    public void withNoStudentsTheTabShowsTheInvitation() throws Exception {
        SignedInAccount.signIn("13800000002", "Teacher Zhao");
        RecyclerView list = contactsTab();
        View root = list.getRootView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.cl_no_data).getVisibility());
        assertNotNull(findText(root, "邀请老师"));
    }

    @Test
    public void studentDetailsRenameAndUnbind() throws Exception {
        MobileAccount teacher = SignedInAccount.signIn("13800000003", "Teacher Sun");
        RestApi.bindStudent(TestXtcApplication.server, teacher.getMobileId(), "w3", "Xiao Gang", "13900000003");
        RecyclerView list = contactsTab("Xiao Gang");
        clickText(list, "Xiao Gang");

        BabyDetailsInfoActivity details = next(BabyDetailsInfoActivity.class);
        TextView number = details.findViewById(R.id.tv_baby_info_number);
        await("details loaded", () -> "13900000003".contentEquals(number.getText()));
        assertNotNull(findText(details.findViewById(R.id.ll_baby_head), "头像"));

        // rename
        details.findViewById(R.id.baby_info_name).performClick();
        ModifyBabyNameActivity rename = next(ModifyBabyNameActivity.class);
        ((EditText) rename.findViewById(R.id.et_baby_name)).setText("Da Gang");
        rename.findViewById(R.id.tv_titleBarView_right).performClick();
        await("renamed", rename::isFinishing);
        assertEquals("Da Gang", contactOnServer(teacher.getMobileId(), "w3").path("watchName").asText());
        assertNotNull(findText(details.findViewById(R.id.baby_info_name), "Da Gang"));

        // head image, full size
        details.findViewById(R.id.ll_baby_head).performClick();
        ContactHeadImageZoomActivity zoom = next(ContactHeadImageZoomActivity.class);
        assertEquals("Da Gang的头像", ((TextView) zoom.findViewById(R.id.tv_titleBar_title)).getText().toString());

        // unbind from the title bar's menu
        details.findViewById(R.id.iv_titleBarView_right).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        clickText(menu.getContentView(), string(R.string.contact_delete));
        clickInLatestDialog(string(R.string.contact_delete));
        await("unbound", details::isFinishing);
        assertEquals(null, contactOnServer(teacher.getMobileId(), "w3"));
        assertTrue(new com.brirevan.contactlist.model.contact.ContactDao(details)
                .findByTeacherId(teacher.getMobileId()).isEmpty());
    }

    @Test
    public void selectedStudentsMakeAGroupChatAndAnotherJoinsIt() throws Exception {
        MobileAccount teacher = SignedInAccount.signIn("13800000004", "Teacher Zhou");
        ObjectNode ming = RestApi.bindStudent(TestXtcApplication.server, teacher.getMobileId(), "w4", "Xiao Ming", "13900000004");
        RestApi.bindStudent(TestXtcApplication.server, teacher.getMobileId(), "w5", "Xiao Hong", "13900000005");
        RestApi.bindStudent(TestXtcApplication.server, teacher.getMobileId(), "w6", "Xiao Gang", "13900000006");
        contactsTab("Xiao Ming", "Xiao Hong", "Xiao Gang");
        Activity caller = home.get();

        ContactListApi.startCreateGroupChatActivity(caller);
        SelectContactsCreateGroupChatActivity select = next(SelectContactsCreateGroupChatActivity.class);
        View root = select.getWindow().getDecorView();
        clickText(root, "Xiao Ming");
        // a group needs two students besides the teacher
        assertTrue(!select.findViewById(R.id.tv_titleBarView_right).isClickable());
        clickText(root, "Xiao Hong");
        clickText(root, string(R.string.str_select_contact_complete_with_num, "2"));
        Dialog naming = ShadowDialog.getLatestDialog();
        // and a name
        clickInLatestDialog(string(R.string.confirm));
        assertEquals(string(R.string.contact_group_name_error), String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertTrue(naming.isShowing());
        Screens.first(naming.getWindow().getDecorView(), EditText.class).setText("Class One");
        clickInLatestDialog(string(R.string.confirm));
        await("group made", select::isFinishing);
        ObjectNode group = (ObjectNode) TestXtcApplication.server.table("groups").values().iterator().next();
        assertEquals("Class One", group.path("groupName").asText());
        assertEquals(3, group.path("customAccounts").size());
        long dialogId = group.path("imDialogId").asLong();
        assertNotNull(shadowOf(select).getNextStartedActivity());

        // a student joins the group; those already in it stay chosen
        ContactListApi.startAddContactToGroupActivity(caller, dialogId,
                java.util.Collections.singletonList(ming.path("imDialogId").asLong()));
        AddContactToGroupActivity add = next(AddContactToGroupActivity.class);
        clickText(add.getWindow().getDecorView(), "Xiao Gang");
        clickText(add.getWindow().getDecorView(), string(R.string.str_select_contact_complete_with_num, "2"));
        await("member added", add::isFinishing);
        assertEquals(4, TestXtcApplication.server.table("groups").get(String.valueOf(dialogId)).path("customAccounts").size());
        assertEquals("w6", TestXtcApplication.server.lastRequest("/group-chat/teacherGroup/addTeacherGroupMember")
                .json().path("accountIds").get(0).asText());
    }

    @Test
    public void studentsJoinAGroupThatHasNoStudentsYet() throws Exception {
        MobileAccount teacher = SignedInAccount.signIn("13800000009", "Teacher Qian");
        RestApi.bindStudent(TestXtcApplication.server, teacher.getMobileId(), "w20", "Xiao Fang", "13900000020");
        RestApi.bindStudent(TestXtcApplication.server, teacher.getMobileId(), "w21", "Xiao Jun", "13900000021");
        contactsTab("Xiao Fang", "Xiao Jun");
        // a group of the teacher alone
        long dialogId = 800L;
        ChatUiApi.addGroup(TestXtcApplication.server, teacher.getMobileId(), dialogId, "Class Two");

        ContactListApi.startAddContactToGroupActivity(home.get(), dialogId, java.util.Collections.<Long>emptyList());
        AddContactToGroupActivity add = next(AddContactToGroupActivity.class);
        clickText(add.getWindow().getDecorView(), "Xiao Jun");
        clickText(add.getWindow().getDecorView(), string(R.string.str_select_contact_complete_with_num, "1"));
        await("member added", add::isFinishing);
        assertEquals("w21", TestXtcApplication.server.lastRequest("/group-chat/teacherGroup/addTeacherGroupMember")
                .json().path("accountIds").get(0).asText());
    }

    @Test
    public void studentHeadImageFromTheAlbumIsCroppedAndUploaded() throws Exception {
        MobileAccount teacher = SignedInAccount.signIn("13800000005", "Teacher Wu");
        RestApi.bindStudent(TestXtcApplication.server, teacher.getMobileId(), "w7", "Xiao Li", "13900000007");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_MEDIA_IMAGES);
        clickText(contactsTab("Xiao Li"), "Xiao Li");
        BabyDetailsInfoActivity details = next(BabyDetailsInfoActivity.class);
        details.findViewById(R.id.ll_baby_head).performClick();
        ContactHeadImageZoomActivity zoom = next(ContactHeadImageZoomActivity.class);

        zoom.findViewById(R.id.tv_titleBarView_right).performClick();
        clickInLatestDialog(string(R.string.my_pick_pic));
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(zoom).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Screens.picture("student.png")));

        Intent crop = Screens.started(CutImageActivity.class);
        CutImageActivity cut = Robolectric.buildActivity(CutImageActivity.class, crop).setup().get();
        cut.findViewById(R.id.tv_titleBarView_right).performClick();
        await("cropped", cut::isFinishing);
        shadowOf(zoom).receiveResult(crop, shadowOf(cut).getResultCode(), shadowOf(cut).getResultIntent());

        await("uploaded", () -> contactOnServer(teacher.getMobileId(), "w7").hasNonNull("customIcon"));
        String key = contactOnServer(teacher.getMobileId(), "w7").path("customIcon").asText();
        assertNotNull(stubserver.CloudStorage.files.get(key));
    }

    @Test
    public void aStudentTheServerNoLongerBindsLeavesOnTheNextSync() throws Exception {
        MobileAccount teacher = SignedInAccount.signIn("13800000006", "Teacher He");
        RestApi.bindStudent(TestXtcApplication.server, teacher.getMobileId(), "w8", "Xiao Ding", "13900000008");
        RestApi.bindStudent(TestXtcApplication.server, teacher.getMobileId(), "w9", "Xiao Mao", "13900000009");
        RecyclerView list = contactsTab("Xiao Ding", "Xiao Mao");

        TestXtcApplication.server.table("contacts").remove(teacher.getMobileId() + ":w9");
        ContactListApi.syncContactList(RuntimeEnvironment.getApplication());
        await("list follows the server", () -> list.getAdapter().getItemCount() == 1);
        assertNotNull(findText(list, "Xiao Ding"));
        assertEquals(1, ContactListApi.queryByTeacherId(RuntimeEnvironment.getApplication(), teacher.getMobileId()).size());
    }

    @Test
    public void aRenameTheServerRefusesKeepsTheScreenOpenWithTheTypedName() throws Exception {
        MobileAccount teacher = SignedInAccount.signIn("13800000007", "Teacher Ma");
        RestApi.bindStudent(TestXtcApplication.server, teacher.getMobileId(), "w10", "Xiao Qiang", "13900000010");
        clickText(contactsTab("Xiao Qiang"), "Xiao Qiang");
        BabyDetailsInfoActivity details = next(BabyDetailsInfoActivity.class);
        // meanwhile the school unbinds the student
        TestXtcApplication.server.table("contacts").remove(teacher.getMobileId() + ":w10");

        details.findViewById(R.id.baby_info_name).performClick();
        ModifyBabyNameActivity rename = next(ModifyBabyNameActivity.class);
        EditText field = rename.findViewById(R.id.et_baby_name);
        field.setText("Da Qiang");
        rename.findViewById(R.id.tv_titleBarView_right).performClick();
        await("refused", () -> string(R.string.fail_connect_internet).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("Da Qiang", field.getText().toString());
        assertTrue(!rename.isFinishing());
        assertEquals("Xiao Qiang", ContactListApi.queryByTeacherIdAndWatchId(rename, teacher.getMobileId(), "w10").getWatchName());
    }
}
