package com.brirevan.wechat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.brirevan.wechat.R;
import com.brirevan.wechat.model.impl.DialogMsgServiceImpl;
import com.brirevan.widget.common.ptrrefresh.layout.PullRefreshFrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A page holds 20 messages not deleted: a chat of 21 stored with one deleted fits on one page.
 * Pulling past its first message finds no earlier page and the pull ends, the list as it was.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatPagingRulesTest {

    @Test
    public void deletedMessagesTakeNoPlaceInAPageAndAPullPastTheFirstEnds() throws Exception {
        ChatScreens.teacherWithGroup();
        ChatScreens.storeReceivedTexts(21);
        DialogMsgServiceImpl.getService(RuntimeEnvironment.getApplication()).deleteMessage("p-5");
        ChatActivity activity = ChatScreens.openGroupChat();
        RecyclerView list = activity.findViewById(R.id.rv_chat_msg_chat);
        ChatScreens.waitFor(() -> list.getAdapter().getItemCount() == 20);
        assertNotNull(ChatScreens.scrollTo(activity, "pupil says 1"));
        assertNull(ChatScreens.scrollTo(activity, "pupil says 5"));

        list.scrollToPosition(0);
        ChatScreens.idle(2);
        PullRefreshFrameLayout pull = activity.findViewById(R.id.srl_chat);
        ChatScreens.pullDown(pull);
        assertTrue(pull.isRefreshing());
        // ended, and open to the next pull
        ChatScreens.waitFor(() -> !pull.isRefreshing() && pull.isEnabled());
        assertEquals(20, list.getAdapter().getItemCount());
    }
}
