package com.brirevan.wechat.view;

/**
 * 群管理页（成员、群名、清空记录、解散群）；只作类型标记，页面自己处理点击与请求
 */
public interface IDialogManageView {
}
