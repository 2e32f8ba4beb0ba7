/*
 * Contract for withdraw records: lookup by String key returns a WithdrawMsgRequest, while saving
 * takes a WithdrawMessage.
 */
package com.brirevan.wechat.model.imodel;

import com.brirevan.wechat.model.entities.db.WithdrawMsgRequest;
import com.brirevan.wechat.model.entities.view.WithdrawMessage;

public interface WithdrawModel {
    boolean hasWithdraw(String key);

    WithdrawMsgRequest findWithdrawRequest(String key);

    boolean saveWithdraw(WithdrawMessage withdrawMessage);
}
