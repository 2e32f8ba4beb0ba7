package com.brirevan.wechat.contract;

/**
 * 多选删除模式
 */
public interface DeleteModeListener {

    void setDeleteMode(boolean isDeleteMode);

    void setDeleteEnabled(boolean isEnabled);
}
