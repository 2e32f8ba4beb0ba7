package com.brirevan.wechat.presenter.member;

import java.util.List;

import rx.Observable;

/**
 * 群聊成员数据请求
 */
public interface GroupMemberLoader {

    /**
     * 加载群成员
     *
     * @param groupMemberAccountIds
     */
    Observable<Object> loadMembers(List<String> groupMemberAccountIds);

}
