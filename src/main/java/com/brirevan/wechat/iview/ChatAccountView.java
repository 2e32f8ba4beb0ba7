package com.brirevan.wechat.iview;

import com.brirevan.common.base.IView;
import com.brirevan.http.bean.CodeWapper;

public interface ChatAccountView extends IView {
    /**
     * Shows the account code. setAccountDialogId sets the dialog it belongs to.
     */
    void showAccountCode(CodeWapper codeWapper);

    void setAccountDialogId(Long dialogId);
}
