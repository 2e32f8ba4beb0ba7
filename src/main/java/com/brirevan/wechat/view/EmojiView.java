package com.brirevan.wechat.view;

import com.brirevan.wechat.model.entities.view.NetEmojiPackage;

/**
 * 表情面板：表情包加载完后展示
 */
public interface EmojiView {

    void showEmojiPackage(NetEmojiPackage emojiPackage, boolean refresh, boolean isAutoLoad);
}
