package com.brirevan.wechat.presenter.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import com.brirevan.im.gateway.ImGatewayServer;
import com.brirevan.wechat.ChatInput;
import com.brirevan.wechat.SignedInChat;
import com.brirevan.wechat.model.impl.DialogMsgServiceImpl;
import com.brirevan.wechat.view.IChatVideoPlayView;
import com.drabeza.watch.teacher.TestXtcApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubserver.CloudStorage;

/**
 * A video sent in a chat: POST /token/video/transfer, cover and video uploaded, then the IM
 * message; played back, its download address comes from POST /token/download/v2.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatVideoUploadPresenterTest {

    @Test
    public void videoAndCoverAreUploadedThenSentOverIm() throws Exception {
        SignedInChat chat = SignedInChat.start();
        Context app = RuntimeEnvironment.getApplication();
        File video = new File(app.getFilesDir(), "VID_1.mp4");
        Files.write(video.toPath(), "mp4 bytes of the clip".getBytes(StandardCharsets.UTF_8));
        File cover = new File(app.getFilesDir(), "VID_1.png");
        Files.write(cover.toPath(), "png bytes of the cover".getBytes(StandardCharsets.UTF_8));
        new SendTextMsgPresenter(new ChatInput(chat.dialogId, false)).sendVideoFile(video.getPath(), cover.getPath(), 3000L, 1);

        ImGatewayServer gateway = TestXtcApplication.gateway;
        SignedInChat.waitFor(() -> !gateway.inbox(chat.pupilIm).isEmpty());
        String sent = new String(gateway.inbox(chat.pupilIm).get(0).msg, StandardCharsets.UTF_8);
        assertEquals(String.valueOf(chat.dialogId),
                TestXtcApplication.server.lastRequest("/token/video/transfer").json().path("dialogIds").get(0).asText());
        assertEquals(2, CloudStorage.files.size());
        for (String key : CloudStorage.files.keySet()) {
            assertTrue(sent, sent.contains(key));
            byte[] expected = Files.readAllBytes((key.endsWith(".mp4") ? video : cover).toPath());
            assertArrayEquals(expected, CloudStorage.files.get(key));
        }

        String videoKey = null;
        for (String key : CloudStorage.files.keySet()) {
            videoKey = key.endsWith(".mp4") ? key : videoKey;
        }
        String msgId = gateway.inbox(chat.pupilIm).get(0).msgId;
        new ChatVideoPlayPresenter(new VideoScreen()).refreshVideoUrl(videoKey, msgId);
        String url = TestXtcApplication.server.baseUrl() + "/files/" + videoKey;
        SignedInChat.waitFor(() -> TestXtcApplication.server.lastRequest("/token/download/v2") != null
                && new String(DialogMsgServiceImpl.getService(app).findMessageById(msgId).getMsg(),
                StandardCharsets.UTF_8).contains(url));
        assertEquals(videoKey, TestXtcApplication.server.lastRequest("/token/download/v2").json().path("key").asText());
    }

    /** The video's screen as the play presenter sees it. */
    static class VideoScreen extends ContextWrapper implements IChatVideoPlayView {
        VideoScreen() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override public void showSending() { }
        @Override public View getVideoView() { return new View(this); }
        @Override public String getMsgId() { return null; }
        @Override public View getCoverView() { return new View(this); }
        @Override public void setPlayProgress(int percent) { }
        @Override public void updateProgress(int position, int duration) { }
        @Override public void showSent() { }
        @Override public void setStatusText(String path) { }
        @Override public void setHintText(String content) { }
        @Override public void showFailed() { }
        @Override public void showItem() { }
        @Override public void setSelected(boolean visible) { }
        @Override public void setPlaying(boolean isPlaying) { }
    }
}
