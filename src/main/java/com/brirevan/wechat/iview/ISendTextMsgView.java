package com.brirevan.wechat.iview;

public interface ISendTextMsgView {

    String getDetailTitle();

    boolean isDetailVisible();

    Long getDialogId();

    void onMsgSent(String token, boolean isSingleChat);

    void refreshDetail();
}
