/*
 * Contract for ReadMsgReceipt records, with checks and lookups by String key or message id, batch
 * saving, status updates per sender, counting by message id, and recording a receipt from
 * ImMessageData at a timestamp.
 */
package com.brirevan.wechat.model.imodel;

import com.brirevan.common.push.bean.ImMessageData;
import com.brirevan.wechat.model.entities.db.ReadMsgReceipt;

import java.util.List;

public interface ReadReceiptModel {
    boolean hasReceiptOf(String key);

    boolean isReceiptRead(Long messageId);

    boolean saveReceipts(List<ReadMsgReceipt> receipts);

    void recordReceipt(ImMessageData imMessageData, long timestamp);

    boolean updateReceiptStatus(Long messageId, String senderId, int status);

    List<ReadMsgReceipt> listReceipts(String key);

    int countReceipts(String messageId);

    void deleteAllData();
}
