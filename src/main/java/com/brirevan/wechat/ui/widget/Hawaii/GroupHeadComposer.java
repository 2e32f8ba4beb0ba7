package com.brirevan.wechat.ui.widget.Hawaii;

public class GroupHeadComposer {
}
