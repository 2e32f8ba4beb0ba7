package com.brirevan.wechat.presenter.impl;

import static org.junit.Assert.assertEquals;

import android.content.ContextWrapper;

import com.brirevan.wechat.SignedInChat;
import com.brirevan.wechat.iview.IBugFeedbackView;
import com.drabeza.watch.teacher.TestXtcApplication;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

/** Bug feedback typed in the chat module reaches POST /feedback with the teacher's account. */
@RunWith(RobolectricTestRunner.class)
public class BugFeedbackPresenterTest {

    /** The feedback screen as the presenter sees it. */
    static class FeedbackScreen extends ContextWrapper implements IBugFeedbackView {
        volatile boolean done;

        FeedbackScreen() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override public List<String> getImagePaths() { return Collections.emptyList(); }
        @Override public boolean isMuted() { return false; }
        @Override public String getSubtitle() { return "voice does not play"; }
        @Override public String getChatTitle() { return "V"; }
        @Override public void showSettingsPage() { }
        @Override public void hideSettingsPage() { }
        @Override public int getUnreadCount() { return 1; }
        @Override public void refreshSettings() { }
        @Override public void clearSettings() { }
        @Override public void saveSettings() { }
        @Override public void onSuccess() { done = true; }
        @Override public void showLoading() { }
    }

    @Test
    public void feedbackIsPostedWithTheAccount() throws Exception {
        SignedInChat chat = SignedInChat.start();
        FeedbackScreen screen = new FeedbackScreen();
        new BugFeedbackPresenter(screen).submitFeedback();

        SignedInChat.waitFor(() -> screen.done);
        ObjectNode stored = TestXtcApplication.server.table("feedback").values().iterator().next();
        assertEquals("voice does not play", stored.path("content").asText());
        assertEquals(chat.teacher.getMobileId(), stored.path("accountId").asText());
    }
}
