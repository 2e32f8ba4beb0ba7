package com.brirevan.wechat.ui.member.adapter;

public class ItemClickSupport {
}
