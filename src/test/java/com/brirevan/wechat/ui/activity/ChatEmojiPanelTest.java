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
import com.drabeza.watch.teacher.TestXtcApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubserver.ChatUiApi;

/**
 * The input panel's emoji button opens the emoji panel: the app's built-in package until the
 * group's package is in the cloud, then the group's package, which the chat downloads; a tapped
 * emoji is sent into the chat as an emoji message.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatEmojiPanelTest {

    @Test
    public void panelShowsBuiltInThenDownloadedPackageAndSendsTappedEmoji() throws Exception {
        ChatScreens.teacherWithGroup();
        View builtIn = emojiPanel(ChatScreens.openGroupChat());
        ChatScreens.waitFor(() -> AccountScreens.findText(builtIn, "微笑") != null);

        ChatUiApi.uploadGroupEmoji(TestXtcApplication.server, groupEmojiPackage());
        View panel = emojiPanel(ChatScreens.openGroupChat());
        ChatScreens.waitFor(() -> AccountScreens.findText(panel, "Smile") != null && panel.getHeight() > 0);
        tap((View) AccountScreens.findText(panel, "Smile").getParent());

        ImGatewayServer gateway = TestXtcApplication.gateway;
        ChatScreens.waitFor(() -> !gateway.inbox(ChatScreens.pupilIm).isEmpty());
        ImGatewayServer.StoredMessage sent = gateway.inbox(ChatScreens.pupilIm).get(0);
        assertTrue(new String(sent.msg, UTF_8).contains("smile"));
        assertEquals(ChatScreens.GROUP, sent.dialogId);
    }

    /** The chat's emoji panel, opened with the input panel's emoji button. */
    private static View emojiPanel(ChatActivity activity) throws InterruptedException {
        activity.findViewById(R.id.iv_right_img_view).performClick();
        View panel = activity.findViewById(R.id.ll_chat_emoji_root_layout);
        ChatScreens.waitFor(() -> panel.getVisibility() == View.VISIBLE);
        return panel;
    }

    /** The school's emoji package for its groups: a zip holding desc.json with two emoji and their pictures. */
    private static byte[] groupEmojiPackage() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("pack/desc.json"));
            zip.write(("{\"name\":\"Happy\",\"count\":2,\"emojis\":["
                    + "{\"code\":\"smile\",\"desc\":\"Smile\",\"descEn\":\"Smile\",\"url\":\"smile.gif\"},"
                    + "{\"code\":\"cry\",\"desc\":\"Cry\",\"descEn\":\"Cry\",\"url\":\"cry.gif\"}]}").getBytes(UTF_8));
            for (String name : new String[]{"pack/big/smile", "pack/big/cry", "pack/small/smile", "pack/small/cry"}) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(new byte[]{'G', 'I', 'F', '8', '9', 'a'});
            }
        }
        return bytes.toByteArray();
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
