package com.brirevan.wechat.iview;

import com.brirevan.common.base.IView;
import com.brirevan.http.bean.CodeWapper;

public interface ChatCodeView extends IView {
    /**
     * The code arrives wrapped in a CodeWapper and is paired with setDialogId.
     */
    /** The group was created; its dialog id. */
    void onCreateGroupSuccess(Long dialogId);

    /** The server refused; its result code. */
    void onCreateGroupFail(CodeWapper codeWapper);
}
