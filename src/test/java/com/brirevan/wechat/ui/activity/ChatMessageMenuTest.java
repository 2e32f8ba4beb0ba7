package com.brirevan.wechat.ui.activity;

import com.brirevan.account.AccountScreens;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.brirevan.wechat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A message's long-press menu: copy puts its text on the clipboard, delete takes it off the chat.
 * (A pupil's message: the teacher's own messages of the last two minutes offer withdraw in place
 * of delete, ChatWithdrawTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class ChatMessageMenuTest {

    @Test
    public void textIsCopiedThenDeletedFromItsMenu() throws Exception {
        ChatScreens.teacherWithGroup();
        ChatScreens.storeReceivedTexts(1);
        ChatActivity activity = ChatScreens.openGroupChat();
        View root = activity.getWindow().getDecorView();
        ChatScreens.waitFor(() -> AccountScreens.findText(root, "pupil says 1"));
        AccountScreens.clickText(menuOf(activity, "pupil says 1"), activity.getString(R.string.copy_tip));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("pupil says 1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        AccountScreens.clickText(menuOf(activity, "pupil says 1"), activity.getString(R.string.delete_tip));
        ChatScreens.waitFor(() -> AccountScreens.findText(root, "pupil says 1") == null);
    }

    /** Long-presses the message showing the text; returns its menu. */
    private static View menuOf(ChatActivity activity, String text) throws Exception {
        AccountScreens.findText(activity.getWindow().getDecorView(), text).performLongClick();
        ChatScreens.idle(1);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

}
