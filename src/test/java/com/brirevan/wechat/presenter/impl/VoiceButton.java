package com.brirevan.wechat.presenter.impl;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.brirevan.im.core.common.request.TLVObject;
import com.brirevan.im.core.common.request.TLVObjectUtil;
import com.brirevan.im.core.common.request.entity.MessageRequestEntity;
import com.brirevan.im.core.common.voice.entity.VoiceSliceEntity;
import com.brirevan.wechat.R;
import com.brirevan.wechat.model.entities.db.DialogMsg;
import com.brirevan.wechat.model.impl.DialogMsgServiceImpl;
import com.brirevan.wechat.ui.activity.ChatActivity;
import com.brirevan.wechat.ui.activity.ChatScreens;
import com.drabeza.watch.teacher.TestXtcApplication;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.TreeMap;

/**
 * The group chat of ChatScreens on a device with a microphone and a speaker, and the voice
 * button held as a finger holds it.
 */
final class VoiceButton {

    private VoiceButton() {
    }

    /** A microphone: each read blocks for the time its samples take at 16 kHz and gives a tone. */
    private static final class Microphone implements ShadowAudioRecord.AudioRecordSource {
        private static void pause(long millis) {
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        @Override
        public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
            pause(size / 16);
            for (int i = 0; i < size; i++) {
                data[offset + i] = (short) (i % 16 < 8 ? 8000 : -8000);
            }
            return size;
        }

        @Override
        public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
            pause(size / 32);
            for (int i = 0; i < size; i++) {
                data[offset + i] = (byte) (i % 32 < 16 ? 40 : -40);
            }
            return size;
        }
    }

    /** The group's chat, the record permission granted. */
    static ChatActivity groupChat() throws Exception {
        ShadowAudioRecord.setSource(new Microphone());
        // The press tone plays for 300 ms on the speaker.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ChatScreens.teacherWithGroup();
        return ChatScreens.openGroupChat();
    }

    static VoiceRecordPresenter presenter(ChatActivity activity) throws Exception {
        Field field = ChatActivity.class.getDeclaredField("voiceRecordPresenter");
        field.setAccessible(true);
        return (VoiceRecordPresenter) field.get(activity);
    }

    /** A touch on the button, or above it (the finger slid up off it). */
    private static void touch(View button, int action, boolean onIt) {
        int[] at = new int[2];
        button.getLocationOnScreen(at);
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action,
                at[0] + 1, onIt ? at[1] + 1 : at[1] - 200, 0);
        button.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Holds the voice button for the given time (and until it records), then lifts the finger on it or, slid up, above it. */
    static void hold(ChatActivity activity, long millis, boolean releaseOnIt) throws Exception {
        press(activity, millis);
        slide(activity, releaseOnIt);
        lift(activity, releaseOnIt);
    }

    /** Presses the voice button and keeps it pressed for the given time, and until it records. */
    static void press(ChatActivity activity, long millis) throws Exception {
        // The button takes no press within 250 ms of the last one.
        Thread.sleep(300);
        touch(activity.findViewById(R.id.chat_record_button), MotionEvent.ACTION_DOWN, true);
        long pressed = System.currentTimeMillis();
        boolean recorded = false;
        // a recording held past its limit has stopped by the time the press ends
        while ((System.currentTimeMillis() - pressed < millis || !recorded)
                && System.currentTimeMillis() - pressed < millis + 30000) {
            recorded |= presenter(activity).isRecording();
            ChatScreens.idle(1);
        }
    }

    /** Lifts the finger on the button or above it. */
    static void lift(ChatActivity activity, boolean onIt) {
        touch(activity.findViewById(R.id.chat_record_button), MotionEvent.ACTION_UP, onIt);
    }

    /** Moves the pressing finger on the button or up off it. */
    static void slide(ChatActivity activity, boolean onIt) {
        touch(activity.findViewById(R.id.chat_record_button), MotionEvent.ACTION_MOVE, onIt);
    }

    /** The group's voice message stored with the status (any status for 0), or null. */
    static DialogMsg voiceRow(ChatActivity activity, int status) {
        for (DialogMsg row : DialogMsgServiceImpl.getService(activity).listDialogMsgs(ChatScreens.GROUP, 0)) {
            if (row.getMsgContentType() == 2 && (status == 0 || row.getMsgStatus() == status)) {
                return row;
            }
        }
        return null;
    }

    /** The voice slices the gateway received for the group, by index (a slice sent again counts once). */
    static Map<Integer, VoiceSliceEntity> slicesSent() {
        Map<Integer, VoiceSliceEntity> slices = new TreeMap<>();
        for (TLVObject frame : TestXtcApplication.gateway.received) {
            if (frame instanceof MessageRequestEntity && ((MessageRequestEntity) frame).getDialogId() == ChatScreens.GROUP
                    && ((MessageRequestEntity) frame).getMsgType() == 50) {
                VoiceSliceEntity slice = TLVObjectUtil.parseEntity(((MessageRequestEntity) frame).getMsg(), VoiceSliceEntity.class);
                slices.put(slice.getIndex(), slice);
            }
        }
        return slices;
    }
}
