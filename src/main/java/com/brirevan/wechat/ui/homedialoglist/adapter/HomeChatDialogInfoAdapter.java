package com.brirevan.wechat.ui.homedialoglist.adapter;

public class HomeChatDialogInfoAdapter {
}
