package com.brirevan.wechat;

import android.app.Activity;
import android.content.ContextWrapper;

import com.brirevan.wechat.contract.ISendMsgView;
import com.brirevan.wechat.model.entities.view.NetEmojiPackage;

import org.robolectric.RuntimeEnvironment;

/**
 * The chat screen's input as the send presenter sees it (what ChatActivity hands it): the typed
 * text, the open dialog and whether it is a single chat.
 */
public class ChatInput extends ContextWrapper implements ISendMsgView {

    public String text = "";
    private final long dialogId;
    private final boolean single;

    public ChatInput(long dialogId, boolean single) {
        super(RuntimeEnvironment.getApplication());
        this.dialogId = dialogId;
        this.single = single;
    }

    @Override
    public Long getChatDialogId() {
        return dialogId;
    }

    @Override
    public boolean isDetailVisible() {
        return single;
    }

    @Override
    public String getDetailTitle() {
        return text;
    }

    @Override
    public void refreshDetail() {
    }

    @Override
    public void onMergeStateChanged(boolean isMerge) {
    }

    @Override
    public Activity getActivity() {
        return null;
    }

    @Override
    public void setInputText(String text, boolean show) {
        this.text = text;
    }

    @Override
    public void onSpeakerModeChanged(boolean isLoudspeaker) {
    }

    @Override
    public void onEmojiPackageSelected(NetEmojiPackage emojiPackage, boolean achieveIsSingle, boolean isPlmn) {
    }
}
