package com.brirevan.wechat.presenter.impl;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brirevan.account.AccountScreens;
import com.brirevan.wechat.R;
import com.brirevan.wechat.ui.activity.ChatActivity;
import com.brirevan.wechat.ui.activity.ChatScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Recordings the voice button does not send: a press shorter than a second is refused with the
 * too-short hint; a recording the finger slid off before lifting is dropped, its stored row with
 * it. Neither reaches the gateway.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceRecordRefusedTest {

    @Test
    public void tooShortOrSlidOffRecordingIsNotSent() throws Exception {
        ChatActivity activity = VoiceButton.groupChat();

        // Lifted as soon as it records (the press tone played).
        VoiceButton.hold(activity, 0, true);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(AccountScreens.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                activity.getString(R.string.record_length_too_short)));

        // Over a second, its first second stored; the finger slides off (the hint says lifting
        // cancels) and lifts there.
        VoiceButton.press(activity, 1800);
        VoiceButton.slide(activity, false);
        assertNotNull(AccountScreens.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                activity.getString(R.string.loosen_finger_to_cancel)));
        VoiceButton.lift(activity, false);
        ChatScreens.idle(10);
        assertNull(VoiceButton.voiceRow(activity, 0));
        assertTrue(VoiceButton.slicesSent().isEmpty());
    }
}
