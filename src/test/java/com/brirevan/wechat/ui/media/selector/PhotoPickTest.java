package com.brirevan.wechat.ui.media.selector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Picking a photo for the chat: the gallery screen lists the device's photos and its take-photo
 * entry opens the camera (a device, tested up to its screen), and the photo-send screen hands the
 * chosen photo back (the gallery passes it on to the chat as it is).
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
    public void galleryListsTheDevicePhotosReadOffTheMainThread() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaStoreOfDevice.class, MediaStore.AUTHORITY);
        MediaSelectActivity gallery = Robolectric.buildActivity(MediaSelectActivity.class).setup().get();
        RecyclerView grid = gallery.findViewById(R.id.gv_chat_selete_photo);
        // The take-photo cell and the device's one photo.
        ChatScreens.waitFor(() -> grid.getAdapter().getItemCount() == 2);
        assertTrue(MediaStoreOfDevice.queriedOn != Looper.getMainLooper().getThread());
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

    /** The device's media store: one photo, no video; it notes the thread that reads it. */
    public static class MediaStoreOfDevice extends ContentProvider {
        static volatile Thread queriedOn;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            queriedOn = Thread.currentThread();
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID,
                    MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.MediaColumns.MIME_TYPE,
                    MediaStore.MediaColumns.DATA, MediaStore.Video.VideoColumns.DURATION});
            if (uri.toString().contains("images")) {
                cursor.addRow(new Object[]{1L, 1700000000L, "image/jpeg", "/sdcard/DCIM/board.jpg", 0L});
            }
            return cursor;
        }

        // Read only: nothing else is asked of it.
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
