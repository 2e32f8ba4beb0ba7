package com.brirevan.wechat.presenter.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brirevan.account.AccountScreens;
import com.brirevan.im.core.common.request.TLVObject;
import com.brirevan.im.core.common.request.TLVObjectUtil;
import com.brirevan.im.core.common.request.entity.MessageRequestEntity;
import com.brirevan.im.core.common.voice.entity.VoiceDescEntity;
import com.brirevan.im.core.common.voice.entity.VoiceSliceEntity;
import com.brirevan.im.phone.IMPhone;
import com.brirevan.watch.util.JsonUtil;
import com.brirevan.wechat.R;
import com.brirevan.wechat.model.entities.view.VoiceMessage;
import com.brirevan.wechat.model.entities.db.DialogMsg;
import com.brirevan.wechat.ui.activity.ChatActivity;
import com.brirevan.wechat.ui.activity.ChatScreens;
import com.drabeza.watch.teacher.TestXtcApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;

import java.util.Map;

import stubserver.CloudStorage;

/**
 * How a recording is cut into slices, and a voice the gateway refuses: marked failed, then resent
 * by the teacher through the cloud stand-in as a voice message.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceSliceRulesTest {

    @Test
    public void voiceIsSlicedBySecondsUpToItsLimitAndAFailedOneIsResentThroughTheCloud() throws Exception {
        ChatActivity activity = VoiceButton.groupChat();
        VoiceButton.presenter(activity).setRecordTime(3);

        // Held well past the limit: stopped half a second before it (2.5 s, so at most two full
        // slices and the rest) and sent, in slices of 50 Opus packets of 20 ms (one second), each
        // led by its length, the first slice led by the 9-byte Opus header, the last marked final.
        VoiceButton.hold(activity, 5000, true);
        DialogMsg sent = ChatScreens.waitFor(() -> VoiceButton.voiceRow(activity, 2));
        Map<Integer, VoiceSliceEntity> slices = VoiceButton.slicesSent();
        assertTrue(slices.size() >= 2 && slices.size() <= 3);
        for (int index = 1; index < slices.size(); index++) {
            byte[] voc = slices.get(index).getVoc();
            int packets = 0;
            for (int at = index == 1 ? 9 : 0; at < voc.length; at += (voc[at] & 0xFF) + 1) {
                packets++;
            }
            assertEquals(50, packets);
        }
        assertEquals(2, slices.get(slices.size()).getIsFin());
        assertEquals(sent.getMsgId(), slices.get(slices.size()).getGroupId());

        // The gateway no longer has the teacher in the group: the next voice is marked failed.
        TestXtcApplication.gateway.addGroup(ChatScreens.GROUP, ChatScreens.pupilIm);
        VoiceButton.hold(activity, 1800, true);
        DialogMsg failed = ChatScreens.waitFor(() -> VoiceButton.voiceRow(activity, 3));
        assertTrue(!failed.getMsgId().equals(sent.getMsgId()));

        // Taken back into the group, the teacher taps the failed mark and confirms: the voice
        // file goes up to the cloud and out as a voice message naming its key.
        TestXtcApplication.gateway.addGroup(ChatScreens.GROUP,
                IMPhone.getInstance(activity).getCurrentAccountInfo().getImAccountId(), ChatScreens.pupilIm);
        View failedMark = ChatScreens.waitFor(() -> failedMark(activity.findViewById(R.id.rv_chat_msg_chat)));
        failedMark.performClick();
        AccountScreens.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.sure));
        ChatScreens.waitFor(() -> VoiceButton.voiceRow(activity, 2) != null && VoiceButton.voiceRow(activity, 3) == null);
        MessageRequestEntity resent = null;
        for (TLVObject frame : TestXtcApplication.gateway.received) {
            if (frame instanceof MessageRequestEntity && ((MessageRequestEntity) frame).getMsgType() == 2) {
                resent = (MessageRequestEntity) frame;
            }
        }
        VoiceDescEntity desc = TLVObjectUtil.parseEntity(resent.getMsg(), VoiceDescEntity.class);
        assertEquals(failed.getMsgId(), resent.getMsgId());
        assertTrue(desc.getVocTime() >= 1);
        VoiceMessage message = JsonUtil.fromJSON(new String(failed.getMsg(), UTF_8), VoiceMessage.class);
        assertArrayEquals(Files.readAllBytes(Paths.get(message.getCompleteLocalPath(activity))),
                CloudStorage.files.get(desc.getResoureKey()));
    }

    /** The shown failed mark in the chat list, or null. */
    private static View failedMark(View view) {
        if (view.getId() == R.id.iv_chat_msg_item_state && view.getVisibility() == View.VISIBLE
                && ((ImageView) view).getDrawable() != null
                && shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId() == R.drawable.chat_send_fail) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = failedMark(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
