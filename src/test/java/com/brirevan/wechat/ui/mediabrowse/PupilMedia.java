package com.brirevan.wechat.ui.mediabrowse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.brirevan.account.AccountScreens;
import com.brirevan.widget.phone.toast.ToastUtil;
import com.brirevan.watch.util.JsonUtil;
import com.brirevan.wechat.R;
import com.brirevan.wechat.model.entities.net.CloudFileResource;
import com.brirevan.wechat.model.entities.view.TextMessage;
import com.brirevan.wechat.model.impl.DialogMsgServiceImpl;
import com.brirevan.wechat.ui.activity.ChatScreens;
import com.drabeza.watch.teacher.TestXtcApplication;
import com.drabeza.watch.teacher.WatchSystemService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.CloudStorage;

/**
 * Media the pupil's watch sends into the group "Class 3" (ChatScreens): the file already on the
 * cloud stand-in, the message pushed over IM and taken in by the app as its push task does.
 */
public final class PupilMedia {

    private PupilMedia() {
    }

    /** The signed-in teacher with the group, allowed to read and write the album, toasts shown. */
    static Application teacherWithAlbum() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ToastUtil.init(app);
        ChatScreens.teacherWithGroup();
        return app;
    }

    /** A 64x48 picture as PNG bytes. */
    static byte[] png() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    /** A file the watch uploaded, as the cloud describes it to whoever may download it. */
    static CloudFileResource upload(String key, byte[] bytes, boolean withUrl) {
        CloudStorage.files.put(key, bytes);
        CloudFileResource resource = new CloudFileResource();
        resource.setKey(key);
        if (withUrl) {
            resource.setDownloadUrl(TestXtcApplication.server.baseUrl() + "/files/" + key);
            resource.setUrlDeadline(System.currentTimeMillis() + 3600_000L);
        }
        resource.setWidth(64);
        resource.setHeight(48);
        return resource;
    }

    /** The pupil sends a message of the new type (6 photo, 5 video) whose body is the given entity. */
    static void send(String msgId, int newType, Object body) throws Exception {
        TextMessage message = new TextMessage();
        message.setMsgNewType(newType);
        message.setMsgNewContent(JsonUtil.toJSON(body));
        message.setTextMsgType(2);
        message.setText("Xiao Ming sent media");
        message.setContent("Xiao Ming sent media");
        TestXtcApplication.gateway.sendGroup(ChatScreens.pupilIm, ChatScreens.GROUP, msgId, 1,
                JsonUtil.toJSON(message).getBytes(StandardCharsets.UTF_8), 4);
        // The app's IM listener hands each push to WatchSystemService as a started task.
        Application app = RuntimeEnvironment.getApplication();
        AtomicReference<Intent> task = new AtomicReference<>();
        ChatScreens.waitFor(() -> {
            Intent started = shadowOf(app).getNextStartedService();
            if (started != null && started.getStringExtra(WatchSystemService.PUSH_DATA_EXTRA) != null) {
                task.set(started);
            }
            return task.get() != null;
        });
        Robolectric.buildService(WatchSystemService.class, task.get()).create().startCommand(0, 1);
        ChatScreens.waitFor(() -> DialogMsgServiceImpl.getService(app).findMessageById(msgId) != null);
    }

    /** WeChat on this device, its share screen taking any file sent to it. */
    public static void installWeChat(Application app) throws Exception {
        ComponentName shareScreen = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(shareScreen);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addDataType("*/*");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(shareScreen, send);
    }

    /** WeChat picked on the open share board: the file it was sent, as the share intent streams it. */
    public static Uri sharedToWeChat(Application app) throws Exception {
        AccountScreens.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                app.getString(R.string.umeng_socialize_text_weixin_key));
        Intent share = ChatScreens.waitFor(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.tencent.mm", share.getComponent().getPackageName());
        return share.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    /** Views with the id under root, in layout order. */
    static List<View> all(View root, int id) {
        List<View> found = new ArrayList<>();
        if (root.getId() == id) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(all(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return found;
    }
}
