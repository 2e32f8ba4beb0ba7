package com.brirevan.wechat.presenter.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.brirevan.account.SignedInAccount;
import com.brirevan.wechat.model.entities.db.DialogMsg;
import com.brirevan.wechat.model.entities.net.CloudFileResource;
import com.brirevan.wechat.model.entities.view.VideoMsg;
import com.brirevan.wechat.model.impl.DialogMsgServiceImpl;
import com.brirevan.wechat.ui.activity.ChatScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/**
 * When a video message can still be played: a received video's link is good for six days after
 * it arrived, after which the message is marked gone; a video recorded here plays from its file,
 * and is marked gone once the file is deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatVideoPlayRulesTest {

    @Test
    public void videoTooOldOrWithItsFileDeletedIsMarkedGone() throws Exception {
        SignedInAccount.signIn("13800000001", "Teacher Wu");
        Context app = RuntimeEnvironment.getApplication();

        VideoMsg old = video("v-old", System.currentTimeMillis() - 7 * 24 * 3600_000L);
        Screen oldScreen = new Screen("v-old");
        assertFalse(new ChatVideoPlayPresenter(oldScreen).judgeVideoAndStart(old, old.getSource().getDownloadUrl(), false));
        ChatScreens.waitFor(() -> oldScreen.failed);
        assertEquals(9, (int) DialogMsgServiceImpl.getService(app).findMessageById("v-old").getMsgStatus());

        File recorded = new File(app.getFilesDir(), "VID_here.mp4");
        Files.write(recorded.toPath(), new byte[]{1, 2, 3});
        VideoMsg here = video("v-here", System.currentTimeMillis());
        assertTrue(new ChatVideoPlayPresenter(new Screen("v-here")).judgeVideoAndStart(here, recorded.getPath(), true));
        recorded.delete();
        Screen hereScreen = new Screen("v-here");
        assertFalse(new ChatVideoPlayPresenter(hereScreen).judgeVideoAndStart(here, recorded.getPath(), true));
        ChatScreens.waitFor(() -> hereScreen.failed);
        assertEquals(9, (int) DialogMsgServiceImpl.getService(app).findMessageById("v-here").getMsgStatus());
    }

    /** A stored video message that arrived at the given time, its link still good. */
    private static VideoMsg video(String msgId, long insertTime) {
        DialogMsg row = new DialogMsg();
        row.setMsgId(msgId);
        row.setDialogId(700L);
        row.setImAccountId(1L);
        row.setBelongToImAccountId(1L);
        row.setMsgType(1);
        row.setMsgContentType(5);
        row.setMsgStatus(2);
        row.setMsg("{}".getBytes());
        row.setCreateTime(insertTime);
        row.setInsertTime(insertTime);
        DialogMsgServiceImpl.getService(RuntimeEnvironment.getApplication()).insertDialogMsg(row);
        VideoMsg video = new VideoMsg();
        video.setMsgId(msgId);
        video.setInsertTime(insertTime);
        CloudFileResource source = new CloudFileResource();
        source.setKey("video/" + msgId + ".mp4");
        source.setDownloadUrl("http://127.0.0.1/files/video/" + msgId + ".mp4");
        source.setUrlDeadline(System.currentTimeMillis() + 3600_000L);
        video.setSource(source);
        return video;
    }

    /** The video item as the play presenter sees it, noting when it shows the video failed. */
    static class Screen extends ChatVideoUploadPresenterTest.VideoScreen {
        private final String msgId;
        volatile boolean failed;

        Screen(String msgId) {
            this.msgId = msgId;
        }

        @Override public String getMsgId() { return msgId; }
        @Override public void showFailed() { failed = true; }
    }
}
