package com.brirevan.wechat.ui.mediabrowse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.brirevan.wechat.R;
import com.brirevan.wechat.manager.ChatManager;
import com.brirevan.wechat.ui.activity.ChatActivity;
import com.brirevan.wechat.ui.activity.ChatMediaSendTest;
import com.brirevan.wechat.ui.activity.ChatScreens;
import com.drabeza.watch.teacher.TestXtcApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import stubserver.CloudStorage;

/**
 * A video recorded in the pupil's chat (the camera a plain stand-in): held down, the record button
 * records; confirmed, the chat sends it (POST /token/video/transfer, cover and video uploaded, IM
 * message).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatVideoRecordTest {

    @Test
    public void recordedVideoIsSentFromTheChat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        long pupil = ChatMediaSendTest.pupilDialog(ChatScreens.teacherWithGroup());
        ChatActivity chat = ChatMediaSendTest.openPupilChat();
        // As the chat's entries open it (ChatMediaSendTest taps the input panel's).
        ChatVideoRecordActivity.launch(chat, null);
        Intent opened = ChatScreens.waitFor(() -> shadowOf(chat).getNextStartedActivity());
        assertEquals(ChatVideoRecordActivity.class.getName(), opened.getComponent().getClassName());

        ChatVideoRecordActivity recorder = Robolectric.buildActivity(ChatVideoRecordActivity.class, opened).setup().get();
        View button = recorder.findViewById(R.id.crv_video_recorder);
        // Held down for about a second: the button opens, then counts the recording.
        button.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        ChatScreens.idle(15);
        button.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
        View confirm = recorder.findViewById(R.id.iv_record_confirm);
        ChatScreens.waitFor(() -> {
            confirm.performClick();
            return recorder.isFinishing();
        });

        ChatScreens.waitFor(() -> !TestXtcApplication.gateway.inbox(pupil).isEmpty());
        assertEquals(String.valueOf(pupil),
                TestXtcApplication.server.lastRequest("/token/video/transfer").json().path("dialogIds").get(0).asText());
        String sent = new String(TestXtcApplication.gateway.inbox(pupil).get(0).msg, StandardCharsets.UTF_8);
        assertEquals(2, CloudStorage.files.size());
        for (String key : CloudStorage.files.keySet()) {
            assertTrue(sent, sent.contains(key));
        }
    }

    @Test
    public void recorderOpensWithItsDefaultsForAChatWithNoStoredDialog() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        // A pupil's chat whose dialog the chat list has not stored yet.
        ChatManager.getInstance().setCurrentChat(4242L, true);
        ChatVideoRecordActivity recorder = Robolectric.buildActivity(ChatVideoRecordActivity.class).setup().get();
        assertEquals(View.VISIBLE, recorder.findViewById(R.id.crv_video_recorder).getVisibility());
    }

    private static MotionEvent touch(int action) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, 10, 10, 0);
    }
}
