/*
 * Detail-panel view: reports its visibility, dialog id and title, and takes account name and
 * blocked-state updates.
 */
package com.brirevan.wechat.iview;

import com.brirevan.common.base.IView;

public interface ChatDetailView extends IView {
    boolean isDetailVisible();

    Long getDetailDialogId();

    String getDetailTitle();

    void updateDetail(String accountName, boolean blocked);

    void refreshDetail();
}
