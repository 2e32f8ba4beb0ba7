/*
 * Processes one incoming push response. It drops null entities, zero account ids and messages the
 * current account sent itself, advances the locally stored sync key when the server's is newer,
 * and skips message ids that the shared ImContext has already marked as handled. A new message is
 * marked handled, copied into a PushMessage and passed to MessageTransfer with the app Context,
 * then acknowledged. sendAck asks ImContext for the current PushInfo and, in the callback, builds
 * an ack carrying the server sync key and registration id, which it sends through ImContext as an
 * AidlTask.
 */
package com.brirevan.im.core.common.response.handler;

import android.content.Context;

import com.brirevan.im.core.app.storage.AccountStore;
import com.brirevan.im.core.app.bean.PushMessage;
import com.brirevan.im.core.common.task.AidlTask;
import com.brirevan.im.core.common.ImContext;
import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.manager.DataSourceManager;
import com.brirevan.im.core.common.manager.ManagerFactory;
import com.brirevan.im.core.common.manager.SyncKeyManager;
import com.brirevan.im.core.common.listener.OnGetCallBack;
import com.brirevan.im.core.common.request.RequestEntityFactory;
import com.brirevan.im.core.common.request.PushRequest;
import com.brirevan.im.core.common.request.entity.PushResponseAckRequestEntity;
import com.brirevan.im.core.common.response.MessageTransfer;
import com.brirevan.im.core.common.response.PushResponse;
import com.brirevan.im.core.common.response.entity.PushResponseEntity;
import com.brirevan.im.core.common.response.entity.ResponseEntity;
import com.brirevan.im.core.common.status.PushInfo;
import com.brirevan.im.core.common.utils.ExceptionUtils;
import com.brirevan.log.LogUtil;

public class PushResponseHandler extends BaseSyncHandler {
    private static final String TAG = LogTag.tag("PushResponseHandler");

    public PushResponseHandler(ImContext imContext) {
        super(imContext);
    }

    @Override
    public void handle(PushRequest pushRequest, PushResponse pushResponse) {
        if (null == pushResponse) {
            ExceptionUtils.e(TAG, "response is null.");
            return;
        }

        // The cast assumes that a push response always holds a PushResponseEntity; any other
        // entity type throws ClassCastException here.
        PushResponseEntity pushResponseEntity = (PushResponseEntity) pushResponse
                .getResponseEntity();
        if (null == pushResponseEntity) {
            ExceptionUtils.e(TAG, "pushResponseEntity is null.");
            return;
        }

        long imAccountId = pushResponseEntity.getImAccountId();
        // An account id of 0 is treated as having no sender, so the message is logged and dropped
        // before any sync key or dedupe state is touched.
        if (imAccountId == 0) {
            LogUtil.e(TAG, "imAccountId == 0,entity:" + pushResponseEntity);
            return;
        }

        DataSourceManager dataSourceManager = ManagerFactory.getInstance()
                .getManager(DataSourceManager.class);
        // The current user's id is loaded from AccountStore on each call; it keys both the
        // self-message check and the stored sync key.
        long selfImAccountId = AccountStore.loadAccount(imContext.getContext()).getImAccountId();
        if (dataSourceManager.isSelfMessage(selfImAccountId, imAccountId)) {
            LogUtil.w(TAG, "the msg is sent by yourself,imAccountId:" + pushResponseEntity.getImAccountId());
            return;
        }

        SyncKeyManager syncKeyManager = ManagerFactory.getInstance()
                .getManager(SyncKeyManager.class);
        long localSyncKey = syncKeyManager.getLocalSyncKey(selfImAccountId);
        long serverSyncKey = pushResponseEntity.getSyncKey();
        // The local key only moves forward: with local 120 and server 118 it stays 120, and with
        // server 125 it becomes 125. This runs before the duplicate check, so a repeated message
        // can still raise the key.
        if (localSyncKey < serverSyncKey) {
            syncKeyManager.updateLocalSyncKey(selfImAccountId, serverSyncKey);
        }

        String msgId = pushResponseEntity.getMsgId();
        if (imContext.isMsgHandled(msgId)) {
            LogUtil.w(TAG, "this msg has received and deal,msgId:" + msgId);
            return;
        }
        // The id is marked before broadcasting, so a second delivery of the same msgId returns at
        // the check above even if the broadcast below does nothing.
        imContext.markMsgHandled(msgId);

        sendBroadcast(pushResponse);

        // The ack carries this message's server sync key, not the local key, which may be higher.
        sendAck(serverSyncKey);
    }

    private void sendBroadcast(PushResponse pushResponse) {
        Context context = imContext.getContext();
        // Without a Context the broadcast is skipped, but handle still goes on to send the ack.
        if (null != context) {
            MessageTransfer.transferMessage(context,
                    buildPushMessage(pushResponse.getResponseEntity()));
        } else {
            LogUtil.w(TAG, "context is null,send broadcast fail.");
        }
    }

    private PushMessage buildPushMessage(ResponseEntity responseEntity) {
        PushResponseEntity pushResponseEntity = (PushResponseEntity) responseEntity;
        PushMessage pushMessage = new PushMessage();
        // The flag is always false on this path, and every other field is copied one to one from
        // the entity.
        pushMessage.setThirdSyncMsg(false);
        pushMessage.setCreateTime(pushResponseEntity.getCreateTime());
        pushMessage.setDialogId(pushResponseEntity.getDialogId());
        pushMessage.setImAccountId(pushResponseEntity.getImAccountId());
        pushMessage.setMsg(pushResponseEntity.getMsg());
        pushMessage.setMsgId(pushResponseEntity.getMsgId());
        pushMessage.setMsgType(pushResponseEntity.getMsgType());
        pushMessage.setRegistId(pushResponseEntity.getRegistId());
        pushMessage.setSyncKey(pushResponseEntity.getSyncKey());
        pushMessage.setContentType(pushResponseEntity.getContentType());
        return pushMessage;
    }

    private void sendAck(final long serverSyncKey) {
        // The ack is built only when ImContext delivers PushInfo to this callback, so it can run
        // after handle has returned.
        imContext.requestPushInfo(new OnGetCallBack() {
            @Override
            public <T> void onGet(T t) {
                // onGet is generic, so this cast assumes requestPushInfo always supplies a
                // PushInfo.
                ackPush((PushInfo) t);
            }

            public void ackPush(PushInfo pushInfo) {
                RequestEntityFactory requestEntityFactory = RequestEntityFactory.getInstance(imContext.getContext());
                long registId = pushInfo.getRegistId();
                // The account id is loaded again from AccountStore at callback time rather than
                // captured in handle.
                PushResponseAckRequestEntity entity = requestEntityFactory
                        .createPushResponseAckRequestEntity(AccountStore.loadAccount(imContext.getContext()).getImAccountId(),
                                serverSyncKey, registId);
                PushRequest pushRequest = new PushRequest.PushRequestBuilder().setThirdPush(false)
                        .setEntity(entity).build();
                AidlTask imRequest = new AidlTask.Builder().setRequest(pushRequest)
                        .setCommand(4).build();
                imContext.sendRequest(imRequest);
            }
        });
    }
}
