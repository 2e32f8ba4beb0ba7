package com.brirevan.wechat.view;

import com.brirevan.wechat.contract.DetailPage;
import com.brirevan.wechat.contract.SearchPage;

/**
 * 按住说话录音的界面（聊天页）
 */
public interface IVoiceRecordView extends DetailPage, SearchPage {

    Long getChatDialogId();
}
