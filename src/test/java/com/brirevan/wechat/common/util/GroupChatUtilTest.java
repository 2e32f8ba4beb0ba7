package com.brirevan.wechat.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.brirevan.wechat.SignedInChat;
import com.brirevan.wechat.http.ChatHttpServiceProxy;
import com.brirevan.wechat.model.entities.net.GroupMemberParam;
import com.brirevan.wechat.model.entities.net.UpdateGroupNameParam;
import com.brirevan.wechat.model.impl.DialogServiceImpl;
import com.drabeza.watch.teacher.TestXtcApplication;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import stubserver.RestApi;

/** A teacher's group: made with its pupils, members added and removed, renamed, dissolved. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatUtilTest {

    @Test
    public void groupIsMadeChangedAndDissolved() throws Exception {
        SignedInChat chat = SignedInChat.start();
        Context app = RuntimeEnvironment.getApplication();
        String teacherId = chat.teacher.getMobileId();
        Map<String, ObjectNode> groups = TestXtcApplication.server.table("groups");
        ObjectNode group = groups.get(String.valueOf(chat.dialogId));
        assertEquals("Class 1", group.path("groupName").asText());
        assertTrue(group.toString().contains("\"w-1\""));
        assertNotNull(DialogServiceImpl.getDialogService(app).findDialogById(chat.dialogId));

        RestApi.bindStudent(TestXtcApplication.server, teacherId, "w-2", "Xiao Hong", "13900000002");
        assertEquals(chat.dialogId, (long) GroupChatUtil.addGroupMembers(teacherId, chat.dialogId,
                new String[]{"w-2"}).toBlocking().value());
        assertTrue(group.toString().contains("\"w-2\""));

        GroupMemberParam remove = new GroupMemberParam();
        remove.setAccountId(teacherId);
        remove.setImDialogId(chat.dialogId);
        remove.setAccountIds(new String[]{"w-2"});
        new ChatHttpServiceProxy(app).deleteGroupMember(remove).toBlocking().first();
        assertFalse(group.toString().contains("\"w-2\""));

        UpdateGroupNameParam rename = new UpdateGroupNameParam();
        rename.setAccountId(teacherId);
        rename.setImDialogId(chat.dialogId);
        rename.setGroupName("Class 2");
        new ChatHttpServiceProxy(app).updateGroupName(rename).toBlocking().first();
        assertEquals("Class 2", group.path("groupName").asText());

        GroupChatUtil.deleteGroup(app, chat.dialogId);
        SignedInChat.waitFor(() -> DialogServiceImpl.getDialogService(app).findDialogById(chat.dialogId) == null);
        assertNull(groups.get(String.valueOf(chat.dialogId)));
    }
}
