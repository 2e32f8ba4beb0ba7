package com.brirevan.wechat.presenter.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brirevan.im.core.common.voice.entity.VoiceSliceEntity;
import com.brirevan.wechat.model.entities.db.DialogMsg;
import com.brirevan.wechat.ui.activity.ChatActivity;
import com.brirevan.wechat.ui.activity.ChatScreens;
import com.drabeza.watch.teacher.TestXtcApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * How a recording is cut and what the gateway's answer does to it.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceSliceRulesTest {

    @Test
    public void recordingAtItsLimitIsSentInOneSecondSlicesAndARefusedOneIsMarkedFailed() throws Exception {
        ChatActivity activity = VoiceButton.groupChat();
        VoiceButton.presenter(activity).setRecordTime(3);

        // Held well past the limit: stopped half a second before it (2.5 s, so at most two full
        // slices and the rest) and sent, in slices of 50 AMR frames of 13 bytes (one second), the
        // first led by the AMR header, the last marked final.
        VoiceButton.hold(activity, 5000, true);
        DialogMsg sent = ChatScreens.waitFor(() -> VoiceButton.voiceRow(activity, 2));
        Map<Integer, VoiceSliceEntity> slices = VoiceButton.slicesSent();
        assertTrue(slices.size() >= 2 && slices.size() <= 3);
        for (int index = 1; index < slices.size(); index++) {
            assertEquals((index == 1 ? 6 : 0) + 50 * 13, slices.get(index).getVoc().length);
        }
        assertEquals(2, slices.get(slices.size()).getIsFin());
        assertEquals(sent.getMsgId(), slices.get(slices.size()).getGroupId());

        // The gateway no longer has the teacher in the group: the next voice is marked failed.
        TestXtcApplication.gateway.addGroup(ChatScreens.GROUP, ChatScreens.pupilIm);
        VoiceButton.hold(activity, 1800, true);
        DialogMsg failed = ChatScreens.waitFor(() -> VoiceButton.voiceRow(activity, 3));
        assertTrue(!failed.getMsgId().equals(sent.getMsgId()));
    }
}
