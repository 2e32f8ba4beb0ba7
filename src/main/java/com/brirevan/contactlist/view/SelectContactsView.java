package com.brirevan.contactlist.view;

import com.brirevan.common.base.IView;
import com.brirevan.http.bean.CodeWapper;

/**
 * The screen adding contacts to a group chat: the outcome of creating the group or adding its
 * members.
 */
public interface SelectContactsView extends IView {

    void hideLoading();

    void startGroupChat(Long groupId);

    void onAddMemberFail(CodeWapper codeWapper);

    void onGroupCreateFail(CodeWapper codeWapper);

    void onMembersAdded(Long groupId);
}
