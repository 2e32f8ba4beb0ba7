/*
 * Callbacks for reporting delete and modify outcomes on the contact edit screen and for hiding its
 * loading indicator.
 */
package com.brirevan.contactlist.view;

import com.brirevan.common.base.IView;
import com.brirevan.http.bean.CodeWapper;

public interface ContactEditView extends IView {

    /**
     * watchId arrives here as a Long, while ContactHttpClient takes it as a String.
     */
    void onDeleteSuccess(Long watchId);

    void onDeleteFail(Long watchId);

    void onModifySuccess(CodeWapper codeWapper);

    void onModifyFail(CodeWapper codeWapper);

    void hideLoading();
}
