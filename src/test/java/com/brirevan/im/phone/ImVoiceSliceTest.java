package com.brirevan.im.phone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.brirevan.component.api.account.bean.MobileAccount;
import com.brirevan.data.phone.file.FileConfig;
import com.brirevan.data.phone.file.PhoneFolderManager;
import com.brirevan.im.core.common.request.TLVObjectUtil;
import com.brirevan.im.core.common.voice.entity.VoiceDescEntity;
import com.brirevan.im.core.common.voice.entity.VoiceSliceEntity;
import com.brirevan.wechat.model.entities.db.DialogMsg;
import com.brirevan.wechat.model.entities.view.VoiceMessage;
import com.brirevan.wechat.model.impl.DialogMsgServiceImpl;
import com.brirevan.watch.util.JsonUtil;
import com.drabeza.watch.teacher.TestXtcApplication;
import com.drabeza.watch.teacher.WatchSystemService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;

import stubserver.RestApi;

/**
 * A pupil's watch sends a voice to the online teacher: its slices come pushed as command 24 and
 * are cached by group, then the voice message (type 2) naming the group and its last index comes
 * as a push; the chat handler assembles the cached slices into the voice file and stores the message.
 */
@RunWith(RobolectricTestRunner.class)
public class ImVoiceSliceTest {

    private static byte[] slice(String groupId, int index, byte[] voc, int isFin) {
        VoiceSliceEntity slice = new VoiceSliceEntity();
        slice.setGroupId(groupId);
        slice.setIndex(index);
        slice.setVoc(voc);
        slice.setVocTime(1);
        slice.setIsFin(isFin);
        return TLVObjectUtil.parseByteArray(slice);
    }

    @Test
    public void aPupilsVoiceSlicesAreAssembledIntoTheVoiceFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MobileAccount account = ImStart.signedInOnline("13800000003", "Teacher Qian");
        long teacherIm = TestXtcApplication.server.table("teacherAccounts").get(account.getMobileId())
                .path("imAccountInfo").path("imAccountId").asLong();
        long pupilIm = RestApi.bindStudent(TestXtcApplication.server, account.getMobileId(), "w-2", "Xiao Hong",
                "13900000002").path("imWatchId").asLong();

        TestXtcApplication.gateway.sendSingle(pupilIm, teacherIm, "s-1", 50, slice("g-1", 1, "#!AMR\nAB".getBytes("US-ASCII"), 1), 3);
        TestXtcApplication.gateway.sendSingle(pupilIm, teacherIm, "s-3", 50, slice("g-1", 3, "EF".getBytes("US-ASCII"), 2), 3);
        TestXtcApplication.gateway.sendSingle(pupilIm, teacherIm, "s-2", 50, slice("g-1", 2, "CD".getBytes("US-ASCII"), 1), 3);
        ImStart.waitFor(() -> IMPhone.getInstance(app).buildFullVoice("g-1", 3) != null);
        VoiceDescEntity desc = new VoiceDescEntity();
        desc.setGroupId("g-1");
        desc.setVocTime(3);
        desc.setLastIndex(3);
        TestXtcApplication.gateway.sendSingle(pupilIm, teacherIm, "v-1", 2, TLVObjectUtil.parseByteArray(desc), 3);
        ImStart.waitFor(() -> {
            Intent next;
            while ((next = shadowOf(app).getNextStartedService()) != null) {
                if (WatchSystemService.class.getName().equals(next.getComponent().getClassName())) {
                    Robolectric.buildService(WatchSystemService.class, next).create().startCommand(0, 1);
                }
            }
            return DialogMsgServiceImpl.getService(app).findMessageById("v-1") != null;
        });

        DialogMsg stored = DialogMsgServiceImpl.getService(app).findMessageById("v-1");
        assertEquals(pupilIm, stored.getImAccountId().longValue());
        VoiceMessage voice = JsonUtil.fromJSON(new String(stored.getMsg(), "UTF-8"), VoiceMessage.class);
        assertEquals("v-1", voice.getLocalUrl());
        String dir = PhoneFolderManager.getWeiChatVoiceDir(FileConfig.defaultWeiChatVoiceSaveSDCard);
        assertArrayEquals("#!AMR\nABCDEF".getBytes("US-ASCII"), Files.readAllBytes(Paths.get(dir + "v-1")));
    }
}
