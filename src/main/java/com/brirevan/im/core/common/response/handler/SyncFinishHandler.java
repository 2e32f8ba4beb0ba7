/*
 * Handles the response that ends one pull of messages. A response passes only if it succeeded,
 * carries an entity and belongs to the current account. It then sends a SyncFinishAck with the
 * batch's sync key and moves the stored local sync key up to that key if it is larger. It starts
 * another pull when the stored server sync key is still ahead. The previous finish key is kept in
 * an instance field, so a repeated finish with the same key does not start another pull. Both
 * outgoing requests are built only after ImContext hands back PushInfo through a callback, because
 * they need its registration id.
 */
package com.brirevan.im.core.common.response.handler;

import android.content.Context;

import com.brirevan.im.core.app.storage.AccountStore;
import com.brirevan.im.core.common.task.AidlTask;
import com.brirevan.im.core.common.ImContext;
import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.manager.ManagerFactory;
import com.brirevan.im.core.common.manager.DataSourceManager;
import com.brirevan.im.core.common.manager.SyncKeyManager;
import com.brirevan.im.core.common.listener.OnGetCallBack;
import com.brirevan.im.core.common.request.PushRequest;
import com.brirevan.im.core.common.request.RequestEntityFactory;
import com.brirevan.im.core.common.request.entity.SyncFinishAckRequestEntity;
import com.brirevan.im.core.common.request.entity.SyncRequestEntity;
import com.brirevan.im.core.common.response.PushResponse;
import com.brirevan.im.core.common.response.entity.SyncFinishResponseEntity;
import com.brirevan.im.core.common.status.PushInfo;
import com.brirevan.im.core.common.utils.ExceptionUtils;
import com.brirevan.log.LogUtil;

/**
 * 拉消息的最后一次请求的回调
 * 收到后发送SyncFinishAck确认，服务端还有数据时继续拉取
 */
public class SyncFinishHandler extends BaseSyncHandler {

    private static final String TAG = LogTag.tag("SyncFinishHandler");

    /**
     * 上一次SyncFinishHandler得到的SyncKey
     */
    private long lastFinishSyncKey;

    public SyncFinishHandler(ImContext imContext) {
        super(imContext);
    }

    /**
     * Fails on an unsuccessful response or a null entity. Otherwise DataSourceManager decides the
     * result by comparing the account id stored in AccountStore with the entity's account id.
     */
    private boolean checkResponse(PushRequest request, PushResponse response) {
        if (!response.isSuccess()) {
            LogUtil.w(TAG, "response is fail:" + response.getResponseEntity());
            return false;
        }
        SyncFinishResponseEntity entity =
            (SyncFinishResponseEntity) response.getResponseEntity();
        if (entity == null) {
            ExceptionUtils.e(TAG, "entity is null.");
            return false;
        }
        DataSourceManager manager =
            ManagerFactory.getInstance().getManager(DataSourceManager.class);
        long currentAccountId =
            AccountStore.loadAccount(imContext.getContext()).getImAccountId();
        return manager.isCurrentAccountMessage(currentAccountId, entity.getImAccountId());
    }

    @Override
    public void handle(PushRequest request, final PushResponse response) {
        if (!checkResponse(request, response)) {
            return;
        }

        SyncFinishResponseEntity entity = (SyncFinishResponseEntity) response.getResponseEntity();
        // The ack is queued before any sync key bookkeeping, so it is requested whether or not a
        // further pull follows.
        sendSyncFinishAck(imContext.getContext(), entity.getSyncKey(), imContext);

        final SyncKeyManager syncKeyManager =
            ManagerFactory.getInstance().getManager(SyncKeyManager.class);
        final long finishedSyncKey = entity.getSyncKey();
        long localSyncKey = syncKeyManager.getLocalSyncKey(entity.getImAccountId());
        // The local key only moves forward. With local 100 and finished 120, 120 is stored. With
        // local 130 and finished 120, 130 is kept.
        if (localSyncKey < finishedSyncKey) {
            syncKeyManager.updateLocalSyncKey(entity.getImAccountId(), finishedSyncKey);
        }

        //不是和上次收到的SyncKey一样才发送新的同步请求
        if (lastFinishSyncKey != finishedSyncKey) {
            //若服务端的SyncKey比本地的SyncKey大，说明服务端还有数据需要拉取
            long serverSyncKey = syncKeyManager.getServerSyncKey(entity.getImAccountId());
            // With finished 120 and server key 150, more data is waiting, so a pull starts from
            // 120. A server key of 120 or less ends the chain here.
            if (serverSyncKey > finishedSyncKey) {
                requestSync(finishedSyncKey);
            }
        } else {
            LogUtil.w(TAG, "lastFinishSyncKey:" + lastFinishSyncKey
                + ",syncKey:" + finishedSyncKey + ",do not send sync request");
        }

        // Recorded on both branches. A later finish that again reports 120 is compared against 120
        // and does not pull. On a new handler the field starts at 0.
        lastFinishSyncKey = finishedSyncKey;
    }

    /**
     * The pull starts from the given key for the account loaded from AccountStore, passing 20 and
     * the registration id to the factory. It asks for a response, so further sync and finish
     * responses can arrive for it.
     */
    private void requestSync(final long syncKey) {
        imContext.requestPushInfo(new OnGetCallBack() {
            @Override
            public void onGet(Object result) {
                onPushInfo((PushInfo) result);
            }

            public void onPushInfo(PushInfo pushInfo) {
                long registId = pushInfo.getRegistId();
                SyncRequestEntity entity = RequestEntityFactory.getInstance(imContext.getContext())
                    .createSyncRequestEntity(AccountStore.loadAccount(imContext.getContext()).getImAccountId(),
                        syncKey, 20, registId);
                PushRequest request = new PushRequest.PushRequestBuilder().setEntity(entity).setNeedResponse(true).build();
                AidlTask task = new AidlTask.Builder().setRequest(request).setCommand(4).build();
                imContext.sendRequest(task);
            }
        });
    }

    /**
     * Static, so it depends only on its arguments. The ack is built with needAck false and, unlike
     * the sync request, does not ask for a response.
     */
    private static void sendSyncFinishAck(final Context context, final long finishedSyncKey, final ImContext imContext) {
        imContext.requestPushInfo(new OnGetCallBack() {
            @Override
            public void onGet(Object result) {
                onPushInfo((PushInfo) result);
            }

            public void onPushInfo(PushInfo pushInfo) {
                long registId = pushInfo.getRegistId();
                SyncFinishAckRequestEntity entity = RequestEntityFactory.getInstance(context)
                    .createSyncFinishAckRequestEntity(AccountStore.loadAccount(imContext.getContext()).getImAccountId(),
                        finishedSyncKey, registId);
                PushRequest request = new PushRequest.PushRequestBuilder().setNeedAck(false).setEntity(entity).build();
                AidlTask task = new AidlTask.Builder().setRequest(request).setCommand(4).build();
                imContext.sendRequest(task);
            }
        });
    }
}
