package com.brirevan.wechat.ui.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import androidx.recyclerview.widget.RecyclerView;

import com.brirevan.wechat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A chat with more stored messages than one page opens on the latest page; pulling down at the
 * top of the list brings in the page before it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatHistoryTest {

    @Test
    public void latestPageShowsAndPullingDownLoadsTheEarlierPage() throws Exception {
        ChatScreens.teacherWithGroup();
        ChatScreens.storeReceivedTexts(25);
        ChatActivity activity = ChatScreens.openGroupChat();
        RecyclerView list = activity.findViewById(R.id.rv_chat_msg_chat);
        ChatScreens.waitFor(() -> list.getAdapter().getItemCount() == 20);
        assertNotNull(ChatScreens.scrollTo(activity, "pupil says 25"));
        assertNull(ChatScreens.scrollTo(activity, "pupil says 5"));

        list.scrollToPosition(0);
        ChatScreens.idle(2);
        ChatScreens.pullDown(activity.findViewById(R.id.srl_chat));
        ChatScreens.waitFor(() -> list.getAdapter().getItemCount() == 25);
        assertNotNull(ChatScreens.scrollTo(activity, "pupil says 1"));
    }
}
