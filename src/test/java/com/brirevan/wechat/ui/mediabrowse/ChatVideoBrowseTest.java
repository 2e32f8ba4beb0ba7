package com.brirevan.wechat.ui.mediabrowse;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.brirevan.account.AccountScreens;
import com.brirevan.wechat.R;
import com.brirevan.wechat.model.entities.net.CloudFileResource;
import com.brirevan.wechat.model.entities.view.VideoMessage;
import com.brirevan.wechat.model.impl.DialogMsgServiceImpl;
import com.brirevan.wechat.ui.activity.ChatActivity;
import com.brirevan.wechat.ui.activity.ChatScreens;
import com.drabeza.watch.teacher.TestXtcApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A video the pupil sent: tapped in the chat it opens in the player screen and plays; back on the
 * screen after its link ran out, a new link is asked for with the video's key
 * (/token/download/v2); saved from the item's menu, it is downloaded into the album; shared, a
 * copy is made for the chosen app (up to the media scanner, which this host lacks).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatVideoBrowseTest {

    @Test
    public void receivedVideoPlaysGetsANewLinkAndIsSavedToTheAlbum() throws Exception {
        Application app = PupilMedia.teacherWithAlbum();
        byte[] clip = "mp4 bytes of the pupil's clip".getBytes(StandardCharsets.UTF_8);
        VideoMessage video = new VideoMessage();
        CloudFileResource source = PupilMedia.upload("video/clip.mp4", clip, true);
        source.setUrlDeadline(System.currentTimeMillis() - 3600_000L);
        video.setSource(source);
        video.setIcon(PupilMedia.upload("video/clip.png", PupilMedia.png(), true));
        video.setVideoLength(3000L);
        PupilMedia.send("video-1", 5, video);

        ChatActivity chat = ChatScreens.openGroupChat();
        View item = ChatScreens.waitFor(() -> PupilMedia.all(chat.getWindow().getDecorView(), R.id.chat_msg_item_content)
                .stream().findFirst().orElse(null));
        item.performClick();
        Intent opened = shadowOf(chat).getNextStartedActivity();
        assertEquals(ChatMediaBrowseActivity.class.getName(), opened.getComponent().getClassName());

        ActivityController<ChatMediaBrowseActivity> screen = Robolectric.buildActivity(ChatMediaBrowseActivity.class, opened).setup();
        ChatMediaBrowseActivity browser = screen.get();
        View root = browser.getWindow().getDecorView();
        // Tapped, it plays to its end, and so counts as downloaded.
        PupilMedia.all(root, R.id.v_video_click).get(0).performClick();
        ChatScreens.idle(5);

        // Back on the screen: the link ran out, so a new one is asked for by the video's key.
        screen.pause().stop().restart().start().resume();
        ChatScreens.waitFor(() -> TestXtcApplication.server.lastRequest("/token/download/v2"));
        assertEquals("video/clip.mp4", TestXtcApplication.server.lastRequest("/token/download/v2").json().path("key").asText());

        // Save from the item's menu: the video is downloaded into the album.
        PupilMedia.all(root, R.id.v_video_click).get(0).performLongClick();
        ChatScreens.idle(2);
        AccountScreens.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), browser.getString(R.string.save));
        ChatScreens.waitFor(() -> browser.getString(R.string.save_self_photo_success).equals(ShadowToast.getTextOfLatestToast()));
        File saved = new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera"),
                "video-1.mp4");
        assertArrayEquals(clip, Files.readAllBytes(saved.toPath()));

        // Share from the item's menu, to WeChat.
        PupilMedia.installWeChat(app);
        PupilMedia.all(root, R.id.v_video_click).get(0).performLongClick();
        ChatScreens.idle(2);
        AccountScreens.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), browser.getString(R.string.share));
        ChatScreens.idle(2);
        AccountScreens.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                browser.getString(R.string.umeng_socialize_text_weixin_key));
        // The share file goes to the media scanner for its content Uri; this host runs no media
        // scanner, so the share stops there.
        String shared = ChatScreens.waitFor(() -> ShadowMediaScannerConnection.getSavedPaths().stream()
                .filter(path -> !path.equals(saved.getPath())).findFirst().orElse(null));
        assertArrayEquals(clip, Files.readAllBytes(new File(shared).toPath()));
    }
}
