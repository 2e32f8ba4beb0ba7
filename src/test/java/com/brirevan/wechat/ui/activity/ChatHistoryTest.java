package com.brirevan.wechat.ui.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brirevan.account.AccountScreens;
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
        View root = activity.getWindow().getDecorView();
        RecyclerView list = activity.findViewById(R.id.rv_chat_msg_chat);
        ChatScreens.waitFor(() -> list.getAdapter().getItemCount() >= 20);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        ChatScreens.idle(2);
        assertNotNull(AccountScreens.findText(root, "pupil says 25"));

        list.scrollToPosition(0);
        ChatScreens.idle(2);
        assertNull(AccountScreens.findText(root, "pupil says 5"));
        pullDown(activity.findViewById(R.id.srl_chat));
        ChatScreens.waitFor(() -> list.getAdapter().getItemCount() >= 25);
        list.scrollToPosition(0);
        ChatScreens.idle(2);
        assertNotNull(AccountScreens.findText(root, "pupil says 1"));
    }

    /** A finger drawn down over the list, as far as the pull-to-refresh needs. */
    static void pullDown(View layout) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 40; y <= 400; y += 60) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, 400, 0));
        ChatScreens.idle(1);
    }
}
