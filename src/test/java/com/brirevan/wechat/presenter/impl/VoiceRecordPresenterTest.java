package com.brirevan.wechat.presenter.impl;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.brirevan.account.AccountScreens;
import com.brirevan.im.core.common.voice.entity.VoiceSliceEntity;
import com.brirevan.watch.util.JsonUtil;
import com.brirevan.wechat.R;
import com.brirevan.wechat.model.entities.db.DialogMsg;
import com.brirevan.wechat.model.entities.view.VoiceMessage;
import com.brirevan.wechat.ui.activity.ChatActivity;
import com.brirevan.wechat.ui.activity.ChatScreens;
import com.drabeza.watch.teacher.TestXtcApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

/**
 * Hold-to-talk in a group chat: the voice button's press records from the microphone, its
 * release sends the recording as voice slices over IM into the group, and the chat shows it sent.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceRecordPresenterTest {

    @Test
    public void heldVoiceButtonSendsTheVoiceIntoTheGroup() throws Exception {
        ChatActivity activity = VoiceButton.groupChat();

        VoiceButton.hold(activity, 2500, true);

        DialogMsg sent = ChatScreens.waitFor(() -> VoiceButton.voiceRow(activity, 2));
        // The slices the gateway took for the group, numbered from 1, the last one marked final,
        // carry the recording as stored: the Opus file of the message.
        Map<Integer, VoiceSliceEntity> slices = VoiceButton.slicesSent();
        ByteArrayOutputStream voice = new ByteArrayOutputStream();
        for (int index = 1; index <= slices.size(); index++) {
            assertEquals(sent.getMsgId(), slices.get(index).getGroupId());
            assertEquals(index == slices.size() ? 2 : 1, slices.get(index).getIsFin());
            voice.write(slices.get(index).getVoc());
        }
        // The gateway handed them on to the pupil's watch.
        long delivered = TestXtcApplication.gateway.inbox(ChatScreens.pupilIm).stream()
                .filter(m -> m.msgType == 50 && m.msgId.equals(sent.getMsgId())).count();
        assertTrue(delivered >= slices.size());
        VoiceMessage message = JsonUtil.fromJSON(new String(sent.getMsg(), UTF_8), VoiceMessage.class);
        byte[] file = Files.readAllBytes(Paths.get(message.getCompleteLocalPath(activity)));
        assertArrayEquals(file, voice.toByteArray());
        assertEquals("!Opus.", new String(file, 0, 6, UTF_8));
        assertTrue(message.getTime() >= 1);
        // Shown in the chat with its length, sent (no sending or failed mark).
        View root = activity.getWindow().getDecorView();
        TextView length = ChatScreens.waitFor(() -> AccountScreens.findText(root, message.getTime() + "''"));
        View row = (View) length.getParent();
        while (row.findViewById(R.id.iv_chat_msg_item_state) == null) {
            row = (View) row.getParent();
        }
        View state = row.findViewById(R.id.iv_chat_msg_item_state);
        ChatScreens.waitFor(() -> state.getVisibility() == View.GONE);
    }
}
