package com.brirevan.wechat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brirevan.account.AccountScreens;
import com.brirevan.component.api.account.AccountInfoApi;
import com.brirevan.wechat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The message menu offers withdraw only for the teacher's own messages sent in the last two
 * minutes; every other message's menu offers delete in its place.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatMenuRulesTest {

    @Test
    public void withdrawOnlyForOwnSentMessagesOfTheLastTwoMinutes() throws Exception {
        ChatScreens.teacherWithGroup();
        long teacherIm = AccountInfoApi.getImAccountId(RuntimeEnvironment.getApplication());
        long now = System.currentTimeMillis();
        ChatScreens.storeText("t-1", teacherIm, 2, 101L, now - 180_000L, "sent three minutes ago");
        ChatScreens.storeText("t-2", ChatScreens.pupilIm, 6, 102L, now - 90_000L, "the pupil's");
        ChatScreens.storeText("t-3", teacherIm, 3, null, now - 80_000L, "failed to send");
        ChatScreens.storeText("t-4", teacherIm, 2, 103L, now - 70_000L, "sent a minute ago");
        ChatActivity activity = ChatScreens.openGroupChat();
        RecyclerView list = activity.findViewById(R.id.rv_chat_msg_chat);
        ChatScreens.waitFor(() -> list.getAdapter().getItemCount() == 4);

        assertEquals("withdraw", firstItemOf(activity, "sent a minute ago"));
        assertEquals("delete", firstItemOf(activity, "sent three minutes ago"));
        assertEquals("delete", firstItemOf(activity, "the pupil's"));
        assertEquals("delete", firstItemOf(activity, "failed to send"));
    }

    /** Withdraw or delete: what the message's menu offers first. */
    private static String firstItemOf(ChatActivity activity, String text) throws InterruptedException {
        ChatScreens.scrollTo(activity, text).performLongClick();
        ChatScreens.idle(1);
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        boolean withdraw = AccountScreens.findText(menu, activity.getString(R.string.withdraw_msg_title)) != null;
        boolean delete = AccountScreens.findText(menu, activity.getString(R.string.delete_tip)) != null;
        return withdraw == delete ? "both or none" : withdraw ? "withdraw" : "delete";
    }
}
