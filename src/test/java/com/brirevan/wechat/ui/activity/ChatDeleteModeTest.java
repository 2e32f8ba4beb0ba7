package com.brirevan.wechat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brirevan.account.AccountScreens;
import com.brirevan.wechat.R;
import com.brirevan.wechat.model.imodel.IDialogMsgService;
import com.brirevan.wechat.model.impl.DialogMsgServiceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The message menu's multiple choice puts the chat in delete mode: the title bar's cancel leaves
 * it; the ticked messages are deleted from the chat and from the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatDeleteModeTest {

    @Test
    public void tickedMessagesAreDeletedInDeleteMode() throws Exception {
        ChatScreens.teacherWithGroup();
        ChatScreens.storeReceivedTexts(3);
        ChatActivity activity = ChatScreens.openGroupChat();
        View root = activity.getWindow().getDecorView();
        ChatScreens.waitFor(() -> AccountScreens.findText(root, "pupil says 3"));

        // the title bar's cancel leaves delete mode
        enterDeleteMode(activity);
        activity.findViewById(R.id.tv_titleBarView_right).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.rl_delete_container).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.chat_input).getVisibility());

        enterDeleteMode(activity);
        rowOf(activity, "pupil says 1").performClick();
        rowOf(activity, "pupil says 2").performClick();
        activity.findViewById(R.id.rl_btn_delete_list).performClick();

        RecyclerView list = activity.findViewById(R.id.rv_chat_msg_chat);
        ChatScreens.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertNotNull(ChatScreens.scrollTo(activity, "pupil says 3"));
        IDialogMsgService messages = DialogMsgServiceImpl.getService(activity);
        // the stored rows are marked deleted (the chat lists only rows not so marked)
        assertTrue(messages.findMessageById("p-1").isDelete());
        assertTrue(messages.findMessageById("p-2").isDelete());
        assertFalse(messages.findMessageById("p-3").isDelete());
    }

    /** Multiple choice from the first message's menu. */
    private static void enterDeleteMode(ChatActivity activity) throws InterruptedException {
        ChatScreens.scrollTo(activity, "pupil says 1").performLongClick();
        ChatScreens.idle(1);
        AccountScreens.clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(),
                activity.getString(R.string.choice_list));
        ChatScreens.idle(2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_delete_container).getVisibility());
    }

    /** The list row showing the text, scrolled into sight. */
    private static View rowOf(ChatActivity activity, String text) throws InterruptedException {
        View view = ChatScreens.scrollTo(activity, text);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }
}
