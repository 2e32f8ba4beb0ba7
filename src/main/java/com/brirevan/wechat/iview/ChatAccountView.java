package com.brirevan.wechat.iview;

import com.brirevan.common.base.IView;
import com.brirevan.http.bean.CodeWapper;

public interface ChatAccountView extends IView {
    /**
     * Shows the account code. setAccountDialogId sets the dialog it belongs to.
     */
    /** The members were added; the group's dialog id. */
    void onAddMemberSuccess(Long dialogId);

    /** The server refused; its result code. */
    void onAddMemberFail(CodeWapper codeWapper);
}
