package com.brirevan.wechat.controller;

/**
 * 多选（删除）模式下的界面控制：勾选框、全选状态、静音按钮
 */
public interface ChatSelectionController {

    void setMuteEnabled(boolean enabled);

    void showSelectBox(boolean show);

    void updateSelectAll(boolean hasSelected);
}
