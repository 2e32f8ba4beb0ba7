package com.brirevan.wechat.ui.mediabrowse;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.brirevan.account.AccountScreens;
import com.brirevan.wechat.R;
import com.brirevan.wechat.model.entities.view.PhotoMessage;
import com.brirevan.wechat.ui.activity.ChatActivity;
import com.brirevan.wechat.ui.activity.ChatScreens;
import com.drabeza.watch.teacher.TestXtcApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

/**
 * A photo the pupil sent: tapped in the chat it opens in the media browser, which downloads and
 * shows it; saved, it lands in the album; shared, the file goes to the chosen app.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatPhotoBrowseTest {

    @Test
    public void receivedPhotoIsShownSavedToTheAlbumAndShared() throws Exception {
        Application app = PupilMedia.teacherWithAlbum();
        PhotoMessage photo = new PhotoMessage();
        photo.setSource(PupilMedia.upload("photo/board.png", PupilMedia.png(), true));
        PupilMedia.send("photo-1", 6, photo);

        ChatActivity chat = ChatScreens.openGroupChat();
        View item = ChatScreens.waitFor(() -> PupilMedia.all(chat.getWindow().getDecorView(), R.id.chat_msg_item_content)
                .stream().findFirst().orElse(null));
        item.performClick();
        Intent opened = shadowOf(chat).getNextStartedActivity();
        assertEquals(ChatMediaBrowseActivity.class.getName(), opened.getComponent().getClassName());

        ChatMediaBrowseActivity browser = Robolectric.buildActivity(ChatMediaBrowseActivity.class, opened).setup().get();
        View root = browser.getWindow().getDecorView();
        ChatScreens.waitFor(() -> TestXtcApplication.server.lastRequest("/files/photo/board.png"));
        ChatScreens.waitFor(() -> !PupilMedia.all(root, R.id.pdv_img_browse).isEmpty());

        // Save: the title bar's right button.
        browser.findViewById(R.id.titleBar_chat_media_browse).findViewById(R.id.tv_titleBarView_right).performClick();
        ChatScreens.waitFor(() -> browser.getString(R.string.save_self_photo_success).equals(ShadowToast.getTextOfLatestToast()));
        File saved = new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera"),
                "IMG_photo-1.jpg");
        assertArrayEquals(PupilMedia.png(), Files.readAllBytes(saved.toPath()));

        // Share: long press, "Share", then WeChat on the share board.
        PupilMedia.installWeChat(app);
        ((View) PupilMedia.all(root, R.id.pdv_img_browse).get(0).getParent()).performLongClick();
        ChatScreens.idle(2);
        AccountScreens.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), browser.getString(R.string.share));
        ChatScreens.idle(2);
        assertArrayEquals(PupilMedia.png(), readAll(app, PupilMedia.sharedToWeChat(app)));
    }

    private static byte[] readAll(Application app, Uri uri) throws Exception {
        try (java.io.InputStream in = app.getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }
}
