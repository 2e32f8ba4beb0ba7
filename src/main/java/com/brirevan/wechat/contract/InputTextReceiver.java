package com.brirevan.wechat.contract;

import com.brirevan.wechat.model.entities.view.NetEmojiPackage;

/**
 * 输入区：放入文字、选中表情包、听筒/外放切换
 */
public interface InputTextReceiver {

    void setInputText(String text, boolean show);

    void onSpeakerModeChanged(boolean isLoudspeaker);

    void onEmojiPackageSelected(NetEmojiPackage emojiPackage, boolean achieveIsSingle, boolean isPlmn);
}
