package com.brirevan.wechat.presenter.impl;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import com.brirevan.im.gateway.ImGatewayServer;
import com.brirevan.wechat.ChatInput;
import com.brirevan.wechat.SignedInChat;
import com.brirevan.wechat.model.entities.db.DialogMsg;
import com.brirevan.wechat.model.impl.DialogMsgServiceImpl;
import com.drabeza.watch.teacher.TestXtcApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import stubserver.CloudStorage;

/** A photo picked in a chat: upload token, upload to cloud storage, then the IM message. */
@RunWith(RobolectricTestRunner.class)
public class ChatPhotoUploadPresenterTest {

    @Test
    public void photoIsUploadedThenSentOverIm() throws Exception {
        SignedInChat chat = SignedInChat.start();
        Context app = RuntimeEnvironment.getApplication();
        File photo = new File(app.getFilesDir(), "IMG_1.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        new SendTextMsgPresenter(new ChatInput(chat.dialogId, false)).uploadPhotoFile(photo.getPath(), "image/jpeg");

        ImGatewayServer gateway = TestXtcApplication.gateway;
        SignedInChat.waitFor(() -> !gateway.inbox(chat.pupilIm).isEmpty());
        String sent = new String(gateway.inbox(chat.pupilIm).get(0).msg, StandardCharsets.UTF_8);
        String key = TestXtcApplication.server.lastRequest("/upload") == null ? null
                : CloudStorage.files.keySet().iterator().next();
        assertTrue(sent, key != null && sent.contains(key));
        assertTrue(CloudStorage.files.get(key).length == photo.length());
        SignedInChat.waitFor(() -> {
            for (DialogMsg row : DialogMsgServiceImpl.getService(app).listDialogMsgs(chat.dialogId, 0)) {
                if (row.getMsgContentType() == 6 && row.getMsgStatus() == 2) {
                    return true;
                }
            }
            return false;
        });
    }
}
