package com.brirevan.contactlist.view;

import com.brirevan.common.base.IView;
import com.brirevan.http.bean.CodeWapper;

/**
 * The screen creating a group chat from selected contacts: the outcome of creating the group and
 * adding its members.
 */
public interface CreateGroupView extends IView {

    void hideLoading();

    void onAddMembersSuccess(Long groupId);

    void onAddMembersFail(CodeWapper codeWapper);

    void onCreateGroupSuccess(Long groupId);

    void onCreateGroupFail(CodeWapper codeWapper);
}
