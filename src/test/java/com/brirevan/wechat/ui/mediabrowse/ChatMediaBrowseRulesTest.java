package com.brirevan.wechat.ui.mediabrowse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.brirevan.account.AccountScreens;
import com.brirevan.wechat.R;
import com.brirevan.wechat.model.entities.net.CloudFileResource;
import com.brirevan.wechat.model.entities.view.ChatMsg;
import com.brirevan.wechat.model.entities.view.PhotoMsg;
import com.brirevan.wechat.model.entities.view.VideoMessage;
import com.brirevan.wechat.model.impl.DialogMsgServiceImpl;
import com.brirevan.wechat.manager.chatmsgcommand.ChatMsgCommandManager;
import com.brirevan.wechat.ui.activity.ChatActivity;
import com.brirevan.wechat.ui.activity.ChatScreens;
import com.drabeza.watch.teacher.TestXtcApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * What the media browser tells the user when saving or sharing cannot be done: a photo never
 * downloaded is not saved; a photo whose link ran out is not shared; a video not yet played
 * (downloaded) is not saved.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatMediaBrowseRulesTest {

    @Test
    public void saveAndShareThatCannotBeDoneAreToldToTheUser() throws Exception {
        Application app = PupilMedia.teacherWithAlbum();
        ChatActivity chat = ChatScreens.openGroupChat();
        PupilMedia.installWeChat(app);

        // The pupil's photo: its file is gone from the cloud and its link ran out an hour ago.
        PhotoMsg photo = new PhotoMsg();
        received(photo, "photo-gone", 6);
        CloudFileResource gone = new CloudFileResource();
        gone.setKey("photo/gone.png");
        gone.setDownloadUrl(TestXtcApplication.server.baseUrl() + "/files/photo/gone.png");
        gone.setUrlDeadline(System.currentTimeMillis() - 3600_000L);
        photo.setSource(gone);
        ChatMediaBrowseActivity browser = open(chat, photo);
        View root = browser.getWindow().getDecorView();
        browser.findViewById(R.id.titleBar_chat_media_browse).findViewById(R.id.tv_titleBarView_right).performClick();
        ChatScreens.waitFor(() -> browser.getString(R.string.save_self_photo_fail).equals(ShadowToast.getTextOfLatestToast()));

        ((View) PupilMedia.all(root, R.id.pdv_img_browse).get(0).getParent()).performLongClick();
        ChatScreens.idle(2);
        AccountScreens.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), browser.getString(R.string.share));
        ChatScreens.idle(2);
        AccountScreens.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                browser.getString(R.string.umeng_socialize_text_weixin_key));
        ChatScreens.waitFor(() -> browser.getString(R.string.chat_image_source_past_due).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app).getNextStartedActivity());

        // The pupil's video, not played yet.
        VideoMessage sent = new VideoMessage();
        sent.setSource(PupilMedia.upload("video/new.mp4", "mp4".getBytes(), true));
        sent.setIcon(PupilMedia.upload("video/new.png", "png".getBytes(), true));
        PupilMedia.send("video-new", 5, sent);
        ChatMediaBrowseActivity player = open(chat, ChatMsgCommandManager.getInstance()
                .convertToChatMsg(DialogMsgServiceImpl.getService(app).findMessageById("video-new")));
        PupilMedia.all(player.getWindow().getDecorView(), R.id.v_video_click).get(0).performLongClick();
        ChatScreens.idle(2);
        AccountScreens.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), player.getString(R.string.save));
        ChatScreens.idle(2);
        assertEquals(player.getString(R.string.chat_media_browse_save_video_failure_hint), ShadowToast.getTextOfLatestToast());
    }

    private static void received(ChatMsg msg, String msgId, int type) {
        msg.setMsgId(msgId);
        msg.setMsgType(type);
        msg.setDialogId(ChatScreens.GROUP);
        msg.setSenderImAccountId(ChatScreens.pupilIm);
        msg.setInsertTime(System.currentTimeMillis());
        msg.setCreateTime(System.currentTimeMillis());
        msg.setId(1);
    }

    /** The browser opened on the message, as the chat opens it. */
    private static ChatMediaBrowseActivity open(ChatActivity chat, ChatMsg msg) {
        ArrayList<ChatMsg> list = new ArrayList<>();
        list.add(msg);
        ChatMediaBrowseActivity.launch(chat, msg.getMsgId(), null, list, ChatScreens.GROUP, true);
        Intent intent = shadowOf(chat).getNextStartedActivity();
        return Robolectric.buildActivity(ChatMediaBrowseActivity.class, intent).setup().get();
    }
}
