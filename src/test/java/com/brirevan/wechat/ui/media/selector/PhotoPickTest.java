package com.brirevan.wechat.ui.media.selector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;

import com.brirevan.wechat.R;
import com.brirevan.wechat.ui.activity.ChatScreens;
import com.brirevan.wechat.ui.camera.CameraActivity;
import com.brirevan.wechat.ui.selfphoto.SelfPhotoSendActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Picking a photo for the chat: the gallery screen's take-photo entry opens the camera (a device,
 * tested up to its screen), and the photo-send screen hands the chosen photo back (the gallery
 * passes it on to the chat as it is).
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoPickTest {

    @Test
    public void takePhotoEntryOpensTheCamera() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MediaSelectActivity gallery = Robolectric.buildActivity(MediaSelectActivity.class).setup().get();
        ChatScreens.waitFor(() -> gallery.findViewById(R.id.rl_self_take_photo));

        gallery.findViewById(R.id.rl_self_take_photo).performClick();
        ChatScreens.idle(2);
        ShadowActivity.IntentForResult camera = shadowOf(gallery).getNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), camera.intent.getComponent().getClassName());
    }

    @Test
    public void chosenPhotoIsHandedBackForSending() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File photo = new File(app.getCacheDir(), "board.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent send = new Intent(app, SelfPhotoSendActivity.class)
                .putExtra(SelfPhotoSendActivity.SELECT_PHOTO_PATH_EXTRA, photo.getPath());
        SelfPhotoSendActivity sender = Robolectric.buildActivity(SelfPhotoSendActivity.class, send).setup().get();

        sender.findViewById(R.id.rl_send_to_watch).performClick();
        assertTrue(sender.isFinishing());
        assertEquals(100, shadowOf(sender).getResultCode());
        Intent result = shadowOf(sender).getResultIntent();
        assertEquals("image/*", result.getStringExtra("fileMimeType"));
        assertTrue(new File(result.getStringExtra("path")).exists());
    }
}
