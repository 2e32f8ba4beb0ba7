package com.brirevan.wechat.ui.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.brirevan.wechat.R;
import com.brirevan.wechat.ui.activity.ChatActivity;
import com.brirevan.wechat.ui.activity.ChatMediaSendTest;
import com.brirevan.wechat.ui.activity.ChatScreens;
import com.drabeza.watch.teacher.TestXtcApplication;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubserver.CloudStorage;

/**
 * A video from the gallery, trimmed and sent: the editor (over the short-video stand-in) saves
 * the chosen range and hands the clip back through the gallery to the chat, which sends it
 * (POST /token/video/transfer, uploads, IM message) with the address the clip downloads from.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatVideoTrimTest {

    @Test
    public void trimmedVideoIsSentFromTheChat() throws Exception {
        long pupilDialog = ChatMediaSendTest.pupilDialog(ChatScreens.teacherWithGroup());
        ChatActivity chat = ChatMediaSendTest.openPupilChat();
        ShadowActivity.IntentForResult gallery = ChatMediaSendTest.openFunction(chat, R.string.chat_dialog_self_photo);

        // A 12 s clip in the gallery, opened in the editor as the gallery's video item opens it.
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "trip.mp4");
        byte[] bytes = "mp4 bytes of the class trip".getBytes(StandardCharsets.UTF_8);
        Files.write(clip.toPath(), bytes);
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "12000");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "480");
        Intent open = new Intent(chat, VideoEditorActivity.class).putExtra("video_uri", Uri.fromFile(clip));
        VideoEditorActivity editor = Robolectric.buildActivity(VideoEditorActivity.class, open).setup().get();
        editor.findViewById(R.id.tv_send).performClick();
        ChatScreens.waitFor(editor::isFinishing);
        assertEquals(100, shadowOf(editor).getResultCode());
        Intent result = shadowOf(editor).getResultIntent();
        assertEquals("video/mp4", result.getStringExtra("fileMimeType"));

        shadowOf(chat).receiveResult(gallery.intent, 100, result);
        ChatScreens.waitFor(() -> !TestXtcApplication.gateway.inbox(pupilDialog).isEmpty());
        assertEquals(String.valueOf(pupilDialog),
                TestXtcApplication.server.lastRequest("/token/video/transfer").json().path("dialogIds").get(0).asText());
        String sent = new String(TestXtcApplication.gateway.inbox(pupilDialog).get(0).msg, StandardCharsets.UTF_8);
        String videoKey = CloudStorage.files.keySet().stream().filter(k -> k.endsWith(".mp4")).findFirst().get();
        assertTrue(sent, sent.contains(videoKey));
        assertArrayEquals(bytes, CloudStorage.files.get(videoKey));
        // The message tells the watch where the clip downloads from (the chat compares rows by it).
        ObjectMapper json = new ObjectMapper();
        JsonNode video = json.readTree(json.readTree(sent).path("msgNewContent").asText());
        try (InputStream in = new URL(video.path("source").path("downloadUrl").asText()).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }
}
