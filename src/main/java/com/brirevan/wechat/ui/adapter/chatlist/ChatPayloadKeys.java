/*
 * String keys for the chat list. Most tag partial row refreshes such as voice play, recording,
 * send state and check boxes. delayReloadEmojiKey names a debounce task that ChatAdapter.destroy
 * removes.
 */
package com.brirevan.wechat.ui.adapter.chatlist;

/**
 * Description: 负责注册常用的 payLoad Key
 *
 */
public interface ChatPayloadKeys {
    String voicePlayKey = "key_payload_voice_play";

    String voiceRecordingKey = "key_payload_voice_recording";

    String msgSendStateKey = "key_payload_msg_send_state";

    String readWatchImgListKey = "key_payload_read_watch_img_list";

    String shareAnimLayoutRefreshKey = "key_payload_share_anim_layout_refresh";

    String refreshPopBgKey = "key_payload_refresh_pop_bg";

    String refreshCheckBoxKey = "key_payload_refresh_check_box";

    String delayReloadEmojiKey = "key_delay_reload_emoji";

    String voiceToTextPlayKey = "key_payload_voice_to_text_play";
}
