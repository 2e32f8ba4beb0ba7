/*
 * Delivers one synced message from the server to the app. A response passes checkResponse only if
 * it has an entity with a nonzero account id that DataSourceManager does not flag as self-sent.
 * handle then raises the current account's stored local sync key to the message's key if it is
 * larger. It drops messages whose id ImContext has already marked as received, marks new ones, and
 * passes them to MessageTransfer as a PushMessage. The key is advanced before the duplicate check,
 * so a repeated message still moves the key forward.
 */
package com.brirevan.im.core.common.response.handler;

import android.content.Context;

import com.brirevan.im.core.app.storage.AccountStore;
import com.brirevan.im.core.app.bean.PushMessage;
import com.brirevan.im.core.common.ImContext;
import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.manager.DataSourceManager;
import com.brirevan.im.core.common.manager.ManagerFactory;
import com.brirevan.im.core.common.manager.SyncKeyManager;
import com.brirevan.im.core.common.request.PushRequest;
import com.brirevan.im.core.common.response.MessageTransfer;
import com.brirevan.im.core.common.response.PushResponse;
import com.brirevan.im.core.common.response.entity.ResponseEntity;
import com.brirevan.im.core.common.response.entity.SyncResponseEntity;
import com.brirevan.im.core.common.utils.ExceptionUtils;
import com.brirevan.log.LogUtil;

public class SyncResponseHandler extends BaseSyncHandler {

    private static final String TAG = LogTag.tag("SyncResponseHandler");

    public SyncResponseHandler(ImContext imContext) {
        super(imContext);
    }

    private boolean checkResponse(PushRequest request, PushResponse response) {
        SyncResponseEntity entity =
            (SyncResponseEntity) response.getResponseEntity();
        if (entity == null) {
            ExceptionUtils.e(TAG, "entity is null");
            return false;
        } else if (entity.getImAccountId() == 0) {
            LogUtil.e(TAG, "imAccountId == 0,entity:" + entity);
            return false;
        }

        DataSourceManager manager =
            ManagerFactory.getInstance().getManager(DataSourceManager.class);
        long currentAccountId =
            AccountStore.loadAccount(imContext.getContext()).getImAccountId();
        // Compares the account id stored in AccountStore with the entity's account id. Messages
        // flagged as self-sent stop here without touching the sync key.
        boolean isSelfMessage = manager.isSelfMessage(currentAccountId, entity.getImAccountId());
        if (isSelfMessage) {
            LogUtil.w(TAG, "the msg is sent by yourself,imAccountId:" + entity.getImAccountId());
            return false;
        }
        return true;
    }

    @Override
    public void handle(PushRequest request, PushResponse response) {
        if (!checkResponse(request, response)) {
            return;
        }

        long currentAccountId = AccountStore.loadAccount(imContext.getContext()).getImAccountId();
        SyncResponseEntity entity = (SyncResponseEntity) response.getResponseEntity();

        SyncKeyManager syncKeyStore =
            ManagerFactory.getInstance().getManager(SyncKeyManager.class);
        // The key is stored under the account loaded from AccountStore, not the entity's account
        // id. With local 100 and message key 105, 105 is stored. With a message key of 95, 100 is
        // kept.
        long localSyncKey = syncKeyStore.getLocalSyncKey(currentAccountId);
        long syncKey = entity.getSyncKey();
        if (localSyncKey < syncKey) {
            syncKeyStore.updateLocalSyncKey(currentAccountId, syncKey);
        }

        String msgId = entity.getMsgId();
        if (imContext.hasReceived(msgId)) {
            LogUtil.w(TAG, "this msg has received and deal,msgId:" + msgId);
            return;
        }
        // Marked before broadcasting, so if delivery does not happen, the same id is still treated
        // as handled next time.
        imContext.markReceived(msgId);

        broadcastMessage(response);
    }

    private void broadcastMessage(PushResponse response) {
        Context context = imContext.getContext();
        // With a null context the message is only logged. By this point it is already marked
        // received and the key has advanced.
        if (context != null) {
            MessageTransfer.transferMessage(context, toPushMessage(response.getResponseEntity()));
        } else {
            LogUtil.w(TAG, "context is null,send broadcast fail.");
        }
    }

    /**
     * Copies each field from the sync entity one by one and sets thirdSyncMsg to false for
     * messages arriving through this path.
     */
    private PushMessage toPushMessage(ResponseEntity entity) {
        SyncResponseEntity responseEntity = (SyncResponseEntity) entity;
        PushMessage pushMessage = new PushMessage();
        pushMessage.setThirdSyncMsg(false);
        pushMessage.setCreateTime(responseEntity.getCreateTime());
        pushMessage.setDialogId(responseEntity.getDialogId());
        pushMessage.setImAccountId(responseEntity.getImAccountId());
        pushMessage.setMsg(responseEntity.getMsg());
        pushMessage.setMsgId(responseEntity.getMsgId());
        pushMessage.setMsgType(responseEntity.getMsgType());
        pushMessage.setRegistId(responseEntity.getRegistId());
        pushMessage.setSyncKey(responseEntity.getSyncKey());
        pushMessage.setContentType(responseEntity.getContentType());
        return pushMessage;
    }
}
