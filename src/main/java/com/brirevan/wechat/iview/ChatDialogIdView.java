/*
 * View whose only job is to supply the id of its dialog.
 */
package com.brirevan.wechat.iview;

import com.brirevan.common.base.IView;

public interface ChatDialogIdView extends IView {
    Long getDialogId();
}
