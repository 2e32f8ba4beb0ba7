package com.brirevan.wechat.ui.adapter.chatlist;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.brirevan.wechat.R;
import com.brirevan.wechat.common.util.EmojiUtil;
import com.brirevan.wechat.ui.activity.ChatScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The chat list's emoji folders: once an emoji package is installed and made the chat's package,
 * the list learns its folder and says so once, so the chat redraws its emoji messages.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatAdapterEmojiTest {

    @Test
    public void loadedEmojiPackageMovesTheListsEmojiFolder() throws Exception {
        ChatScreens.teacherWithGroup();
        RecyclerView list = ChatScreens.openGroupChat().findViewById(R.id.rv_chat_msg_chat);
        ChatAdapter adapter = (ChatAdapter) list.getAdapter();
        adapter.isEmojiLoaded();
        Context app = RuntimeEnvironment.getApplication();

        // A package unzipped and installed as the chat's emoji loading does it, then made the
        // chat's package.
        String dir = EmojiUtil.getServerEmojiPackageDir("u-1");
        EmojiUtil.installEmojiPackage("", "u-1", "I13", dir, "http://127.0.0.1/u-1.zip", dir + "pack/",
                app);
        EmojiUtil.saveSavedPackageName(app, "u-1");
        assertTrue(adapter.isEmojiLoaded());
        assertFalse(adapter.isEmojiLoaded());
    }
}
