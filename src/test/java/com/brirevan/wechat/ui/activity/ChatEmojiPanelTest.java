package com.brirevan.wechat.ui.activity;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.brirevan.account.AccountScreens;
import com.brirevan.im.gateway.ImGatewayServer;
import com.brirevan.wechat.R;
import com.brirevan.wechat.common.util.EmojiUtil;
import com.drabeza.watch.teacher.TestXtcApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The input panel's emoji button opens the emoji panel of the chat's package; a tapped emoji is
 * sent into the chat as an emoji message.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatEmojiPanelTest {

    @Test
    public void tappedEmojiIsSentIntoTheChat() throws Exception {
        ChatScreens.teacherWithGroup();
        downloadedEmojiPackage();
        ChatActivity activity = ChatScreens.openGroupChat();
        View root = activity.getWindow().getDecorView();

        activity.findViewById(R.id.iv_right_img_view).performClick();
        View panel = activity.findViewById(R.id.ll_chat_emoji_root_layout);
        ChatScreens.waitFor(() -> panel.getVisibility() == View.VISIBLE
                && AccountScreens.findText(panel, "Smile") != null && panel.getHeight() > 0);
        tap((View) AccountScreens.findText(panel, "Smile").getParent());

        ImGatewayServer gateway = TestXtcApplication.gateway;
        ChatScreens.waitFor(() -> !gateway.inbox(ChatScreens.pupilIm).isEmpty());
        ImGatewayServer.StoredMessage sent = gateway.inbox(ChatScreens.pupilIm).get(0);
        assertTrue(new String(sent.msg, UTF_8).contains("smile"));
        assertEquals(ChatScreens.GROUP, sent.dialogId);
    }

    /**
     * The chat's emoji package (the group's default one) as its download leaves it in the emoji
     * folder: a zip holding desc.json with two emoji and their pictures.
     */
    private static void downloadedEmojiPackage() throws Exception {
        String uuid = EmojiUtil.DEFAULT_EMOJI_UUID;
        File dir = new File(EmojiUtil.getServerEmojiPackageDir(uuid));
        dir.mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, uuid + ".zip")))) {
            zip.putNextEntry(new ZipEntry("pack/desc.json"));
            zip.write(("{\"name\":\"Happy\",\"count\":2,\"emojis\":["
                    + "{\"code\":\"smile\",\"desc\":\"Smile\",\"descEn\":\"Smile\",\"url\":\"smile.gif\"},"
                    + "{\"code\":\"cry\",\"desc\":\"Cry\",\"descEn\":\"Cry\",\"url\":\"cry.gif\"}]}").getBytes(UTF_8));
            for (String name : new String[]{"pack/big/smile", "pack/big/cry", "pack/small/smile", "pack/small/cry"}) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(new byte[]{'G', 'I', 'F', '8', '9', 'a'});
            }
        }
    }

    /** A finger put down on the view and lifted, as its list sees it. */
    private static void tap(View item) throws InterruptedException {
        View list = (View) item.getParent();
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, y, 0));
        ChatScreens.idle(1);
    }
}
