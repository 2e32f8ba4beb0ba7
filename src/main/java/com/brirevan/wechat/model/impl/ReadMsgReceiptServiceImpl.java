package com.brirevan.wechat.model.impl;

import android.content.Context;

import com.brirevan.common.push.bean.ImMessageData;
import com.brirevan.wechat.model.dao.ReadMsgReceiptDao;
import com.brirevan.wechat.model.entities.db.ReadMsgReceipt;
import com.brirevan.wechat.model.imodel.ReadReceiptModel;

import java.util.List;

/**
 * 消息已读回执：手表读了哪条消息（readMsgId），按消息统计已读的账号
 */
public class ReadMsgReceiptServiceImpl implements ReadReceiptModel {

    private static volatile ReadMsgReceiptServiceImpl instance;

    private final ReadMsgReceiptDao receiptDao;

    private ReadMsgReceiptServiceImpl(Context context) {
        receiptDao = new ReadMsgReceiptDao(context.getApplicationContext());
    }

    public static ReadMsgReceiptServiceImpl getInstance(Context context) {
        if (instance == null) {
            synchronized (ReadMsgReceiptServiceImpl.class) {
                if (instance == null) {
                    instance = new ReadMsgReceiptServiceImpl(context);
                }
            }
        }
        return instance;
    }

    @Override
    public boolean hasReceiptOf(String msgId) {
        return countReceipts(msgId) > 0;
    }

    @Override
    public boolean isReceiptRead(Long dialogId) {
        return false;
    }

    @Override
    public boolean saveReceipts(List<ReadMsgReceipt> receipts) {
        boolean all = true;
        for (ReadMsgReceipt receipt : receipts) {
            all &= receiptDao.insertReceipt(receipt);
        }
        return all;
    }

    /**
     * 收到一条已读回执（消息体为被读消息的 id）
     */
    @Override
    public void recordReceipt(ImMessageData data, long timestamp) {
        ReadMsgReceipt receipt = new ReadMsgReceipt();
        receipt.setDialogId(data.getDialogId());
        receipt.setImAccountId(data.getAccountId());
        receipt.setMsgId(data.getMsgId());
        receipt.setReadMsgId(data.getMessage() == null ? null : data.getMessage().getContent());
        receipt.setCreateTime(timestamp);
        receiptDao.insertReceipt(receipt);
    }

    /**
     * @return 该消息是否已有已读回执
     */
    @Override
    public boolean updateReceiptStatus(Long dialogId, String msgId, int chatType) {
        return hasReceiptOf(msgId);
    }

    @Override
    public List<ReadMsgReceipt> listReceipts(String msgId) {
        return receiptDao.queryByReadMsgId(msgId);
    }

    @Override
    public int countReceipts(String msgId) {
        List<ReadMsgReceipt> receipts = receiptDao.queryByReadMsgId(msgId);
        return receipts == null ? 0 : receipts.size();
    }

    @Override
    public void deleteAllData() {
        receiptDao.clearTableData();
    }

    public boolean clearReceiptsOf(String accountId) {
        return receiptDao.deleteByAccount(accountId);
    }
}
