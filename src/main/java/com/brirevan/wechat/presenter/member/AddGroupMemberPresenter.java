package com.brirevan.wechat.presenter.member;

/**
 * 添加群成员逻辑交互中间层
 */
public interface AddGroupMemberPresenter {

    /**
     * 群成员添加处理
     *
     * @param watchId 手表ID
     * @param selectedAccountIds 选中成员帐号
     */
    void addGroupMembers(Long watchId, String[] selectedAccountIds);

}
