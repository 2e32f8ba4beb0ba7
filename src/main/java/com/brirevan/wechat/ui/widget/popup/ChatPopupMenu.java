package com.brirevan.wechat.ui.widget.popup;

public class ChatPopupMenu {
}
