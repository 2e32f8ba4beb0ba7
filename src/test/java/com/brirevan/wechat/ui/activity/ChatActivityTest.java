package com.brirevan.wechat.ui.activity;

import com.brirevan.account.AccountScreens;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brirevan.data.fresco.FrescoUtil;
import com.brirevan.common.funsupport.functionapp.AppFunSupportUtil;
import com.brirevan.wechat.R;
import com.brirevan.widget.phone.toast.ToastUtil;
import com.drabeza.watch.teacher.TestXtcApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The chat screen opened for a chat with no dialog tells the user so and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    @Test
    public void chatWithoutDialogIsToldAndClosed() throws Exception {
        // As the app's start sets them up.
        AppFunSupportUtil.setApkType("xtc");
        ToastUtil.init(RuntimeEnvironment.getApplication());
        FrescoUtil.init(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("chatMode", 0);
        intent.putExtra("dialogId", 0L);
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        for (int i = 0; i < 50 && !activity.isFinishing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.dialog_is_zero), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void typedTextIsSentIntoTheGroupChat() throws Exception {
        ChatScreens.teacherWithGroup();
        ChatActivity activity = ChatScreens.openGroupChat();
        View root = activity.getWindow().getDecorView();
        assertEquals("Class 3(2)", ((TextView) activity.findViewById(R.id.tv_titleBar_title)).getText().toString());

        ((EditText) activity.findViewById(R.id.et_chat_text_content)).setText("hello class");
        activity.findViewById(R.id.fl_chat_text_send).performClick();

        ChatScreens.waitFor(() -> AccountScreens.findText(root, "hello class"));
        assertEquals("", ((EditText) activity.findViewById(R.id.et_chat_text_content)).getText().toString());
        ChatScreens.waitFor(() -> !TestXtcApplication.gateway.inbox(ChatScreens.pupilIm).isEmpty());
        assertTrue(new String(TestXtcApplication.gateway.inbox(ChatScreens.pupilIm).get(0).msg, UTF_8).contains("hello class"));
    }
}
