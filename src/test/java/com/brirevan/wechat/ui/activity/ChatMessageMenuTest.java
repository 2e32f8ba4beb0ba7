package com.brirevan.wechat.ui.activity;

import com.brirevan.account.AccountScreens;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.brirevan.wechat.R;
import com.drabeza.watch.teacher.TestXtcApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A sent message's long-press menu: copy puts its text on the clipboard, delete takes it off the
 * chat. (A class of its own: the app's IM client comes online once a JVM.)
 */
@RunWith(RobolectricTestRunner.class)
public class ChatMessageMenuTest {

    @Test
    public void sentTextIsCopiedThenDeletedFromItsMenu() throws Exception {
        ChatActivity activity = chatWithSentText("to copy");
        View popup = menuOf(activity, "to copy");
        AccountScreens.clickText(popup, activity.getString(R.string.copy_tip));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("to copy", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        AccountScreens.clickText(menuOf(activity, "to copy"), activity.getString(R.string.delete_tip));
        View root = activity.getWindow().getDecorView();
        ChatScreens.waitFor(() -> AccountScreens.findText(root, "to copy") == null);
    }

    /** The group chat with a text the teacher sent and the pupil's watch received. */
    private static ChatActivity chatWithSentText(String text) throws Exception {
        ChatScreens.teacherWithGroup();
        ChatActivity activity = ChatScreens.openGroupChat();
        ((EditText) activity.findViewById(R.id.et_chat_text_content)).setText(text);
        activity.findViewById(R.id.fl_chat_text_send).performClick();
        ChatScreens.waitFor(() -> AccountScreens.findText(activity.getWindow().getDecorView(), text));
        ChatScreens.waitFor(() -> !TestXtcApplication.gateway.inbox(ChatScreens.pupilIm).isEmpty());
        ChatScreens.idle(5);
        return activity;
    }

    /** Long-presses the message showing the text; returns its menu. */
    private static View menuOf(ChatActivity activity, String text) throws Exception {
        AccountScreens.findText(activity.getWindow().getDecorView(), text).performLongClick();
        ChatScreens.idle(1);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

}
