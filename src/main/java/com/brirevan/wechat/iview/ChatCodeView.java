package com.brirevan.wechat.iview;

import com.brirevan.common.base.IView;
import com.brirevan.http.bean.CodeWapper;

public interface ChatCodeView extends IView {
    /**
     * The code arrives wrapped in a CodeWapper and is paired with setDialogId.
     */
    void showCode(CodeWapper codeWapper);

    void hideCodeResult();

    void setDialogId(Long dialogId);
}
