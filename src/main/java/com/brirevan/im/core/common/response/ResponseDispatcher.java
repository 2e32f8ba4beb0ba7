/*
 * Routes each PushResponse to its handler and settles the pending PushRequest it answers. The
 * constructor registers five handlers on a ResponseRouter, keyed by command numbers. dispatch
 * finds the pending request by RID in the shared RequestManager from ManagerFactory and lets the
 * router handle the response first. It then removes finished requests from the manager according
 * to the command, and finally calls the request's inner receive listener. Sync-finish responses
 * (commands 14 and 115) with no matching request still clear pending sync requests whose sync key
 * has been reached.
 */
package com.brirevan.im.core.common.response;

import com.brirevan.im.core.common.ImContext;
import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.manager.ManagerFactory;
import com.brirevan.im.core.common.manager.RequestManager;
import com.brirevan.im.core.common.request.PushRequest;
import com.brirevan.im.core.common.request.entity.MessageRequestEntity;
import com.brirevan.im.core.common.request.entity.RequestEntity;
import com.brirevan.im.core.common.request.entity.SingleMessageRequestEntity;
import com.brirevan.im.core.common.request.entity.SyncRequestEntity;
import com.brirevan.im.core.common.request.entity.third.ThirdSyncRequestEntity;
import com.brirevan.im.core.common.response.entity.PushResponseEntity;
import com.brirevan.im.core.common.response.entity.ResponseEntity;
import com.brirevan.im.core.common.response.entity.SyncFinishResponseEntity;
import com.brirevan.im.core.common.response.entity.SyncInformResponseEntity;
import com.brirevan.im.core.common.response.entity.VoiceSliceResponseEntity;
import com.brirevan.im.core.common.response.entity.third.ThirdSyncFinResponseEntity;
import com.brirevan.im.core.common.response.entity.third.ThirdSyncInformResponseEntity;
import com.brirevan.im.core.common.response.handler.SyncFinishHandler;
import com.brirevan.im.core.common.response.handler.SyncInformHandler;
import com.brirevan.im.core.common.response.handler.VoiceSliceHandler;
import com.brirevan.im.core.common.response.handler.PushResponseHandler;
import com.brirevan.im.core.common.response.handler.ResponseRouter;
import com.brirevan.im.core.common.response.handler.SyncResponseHandler;
import com.brirevan.log.LogUtil;

import java.util.List;

/**
 * 管理所有响应的分发
 *
 */
public class ResponseDispatcher {
    private static final String tag = LogTag.tag("ResponseDispatcher");
    private ResponseRouter router;

    // 初始化ResponseRouter
    public ResponseDispatcher(ImContext context) {
        // Command mapping: 11 goes to SyncInformHandler, 24 to VoiceSliceHandler, 13 to
        // SyncResponseHandler, 14 to SyncFinishHandler and 35 to PushResponseHandler. The local
        // variable names do not follow the handler types.
        SyncInformHandler messageResponseHandler = new SyncInformHandler(context);
        VoiceSliceHandler syncResponseHandler = new VoiceSliceHandler(context);
        SyncResponseHandler loginResponseHandler = new SyncResponseHandler(context);
        SyncFinishHandler api404ResponseHandler = new SyncFinishHandler(context);
        PushResponseHandler pushResponseHandler = new PushResponseHandler(context);
        router = new ResponseRouter();
        router.register(11, messageResponseHandler);
        router.register(24, syncResponseHandler);
        router.register(13, loginResponseHandler);
        router.register(14, api404ResponseHandler);
        router.register(35, pushResponseHandler);
    }

    public ResponseRouter getRouter() {
        return router;
    }

    /**
     * 清空路由中注册的处理器
     */
    public void release() {
        router.clear();
    }

    /**
     * 分发响应：先交由路由处理，再按命令及结果回调请求的发起者
     *
     * @param response 请求响应bean
     */
    public void dispatch(PushResponse response) {
        LogUtil.d(tag, "push command: " + response.getCommand());

        if (response.isSuccess()) {
            LogUtil.i(tag, "dispatch response,entity:" + response.getResponseEntity());
        } else {
            LogUtil.w(tag, "dispatch response,entity:" + response.getResponseEntity());
        }

        RequestManager requestManager = ManagerFactory.getInstance()
                .getManager(RequestManager.class);
        // findRequest can return null when no pending request has this RID, for example for
        // server-initiated pushes; that case is handled below.
        PushRequest request = requestManager.findRequest(response.getRID()); // 利用rid找到request
        // The router always sees the response, even when request is null, and it sees it before
        // any request is removed or any listener is called.
        router.handle(request, response);

        int command = response.getCommand();
        if (request != null) { // 命中request
            // Bookkeeping runs before the callback, so by the time the listener is called the
            // request may already be gone from RequestManager.
            dispatchByCommand(response, request, requestManager);

            // dispatch by result(success or failure)
            if (command == 13 || command == 114) {
                // 同步特殊处理
                handleFailure(request, response);
            } else {
                dispatchByResult(request, response);
            }
        } else { // 未命中request
            // With no matching request, commands 14 and 115 are still used to settle pending sync
            // requests by account or alias and sync key.
            if (command == 14) {
                dispatchSyncFinish(response, requestManager);
            } else if (command == 115) {
                dispatchThirdSyncFinish(response, requestManager);
            }
            // This only logs; an unmatched response of any other command changes no state here.
            checkResponseEntity(response);
        }

    }

    private void checkResponseEntity(PushResponse response) {
        ResponseEntity responseEntity = response.getResponseEntity();
        // 同步通知、推送及语音分片响应不做处理
        if (responseEntity instanceof SyncInformResponseEntity
                || responseEntity instanceof PushResponseEntity
                || responseEntity instanceof VoiceSliceResponseEntity
                || responseEntity instanceof ThirdSyncInformResponseEntity) {
            return;
        }
        LogUtil.w(tag, "request is null:" + response.getResponseEntity());
    }

    private void dispatchByCommand(PushResponse response, PushRequest request, RequestManager requestManager) {
        int command = response.getCommand();

        // Commands 14, 115, 10 and 1000 have their own cleanup. Every other command removes just
        // the matched request.
        if (command == 14) {
            dispatchSyncFinish(response, requestManager);
        } else if (command == 115) {
            dispatchThirdSyncFinish(response, requestManager);
        } else if (command == 10) {
            dispatchMessageResponse(request, response, requestManager);
        } else if (command == 1000) {
            dispatchByEntity(request);
        } else {
            requestManager.removeRequest(request);
        }
    }

    private void handleFailure(PushRequest request, PushResponse response) {
        // A success returns here without calling the listener, so for commands 13 and 114 the
        // requester hears only of failures.
        if (response.isSuccess()) {
            return;
        }
        dispatchFailure(request, response);
    }

    private void dispatchByResult(PushRequest request, PushResponse response) {
        boolean success = response.isSuccess();
        if (success) {
            dispatchSuccess(request, response);
        } else {
            dispatchFailure(request, response);
        }
    }

    private void dispatchSuccess(PushRequest request, PushResponse response) {
        // Success and failure both go to the same inner listener, which has to tell them apart
        // from the response itself.
        request.innerReceiveListener().onReceive(request, response);
    }

    private void dispatchFailure(PushRequest request, PushResponse response) {
        request.innerReceiveListener().onReceive(request, response);
    }

    /**
     * 处理同步完成响应
     * @param response              请求响应bean
     */
    private void dispatchSyncFinish(PushResponse response, RequestManager manager) {
        LogUtil.d(tag, "deal sync finish response...");
        // The cast assumes every command-14 response carries a SyncFinishResponseEntity; any other
        // entity throws ClassCastException, which escapes dispatch.
        SyncFinishResponseEntity syncFinishResponseEntity = (SyncFinishResponseEntity) response.getResponseEntity();
        // Pending sync requests are the ones sent with command 12. Each request's entity is cast
        // to SyncRequestEntity below.
        List<PushRequest> sendingSyncRequest = manager.findRequestsByCommand(12);
        for (PushRequest request : sendingSyncRequest) {
            SyncRequestEntity requestEntity = (SyncRequestEntity) request.entity();
            // Example: a pending request for account 7 with sync key 100 is removed by a finish
            // for account 7 with key 120, because 100 <= 120. A pending key of 130 stays.
            if (isSameAccount(requestEntity, syncFinishResponseEntity) && isSyncFinish(requestEntity, syncFinishResponseEntity)) {
                manager.removeRequest(request);
            }
        }
    }

    /**
     * 处理第三方同步完成响应
     * @param response              请求响应bean
     */
    private void dispatchThirdSyncFinish(PushResponse response, RequestManager manager) {
        LogUtil.d(tag, "deal third sync finish response...");
        ThirdSyncFinResponseEntity syncFinishResponseEntity = (ThirdSyncFinResponseEntity) response.getResponseEntity();
        // Pending third-party sync requests are looked up under command 115, and each entity is
        // cast to ThirdSyncRequestEntity.
        List<PushRequest> sendingThirdSyncRequest = manager.findRequestsByCommand(115);
        for (PushRequest request : sendingThirdSyncRequest) {
            ThirdSyncRequestEntity requestEntity = (ThirdSyncRequestEntity) request.entity();
            // The request's alias must be non-null, because equals is called on it.
            if (isSameAlias(requestEntity, syncFinishResponseEntity) && isThirdSyncFinish(
                    requestEntity, syncFinishResponseEntity)) {
                manager.removeRequest(request);
            }
        }
    }

    private boolean isSyncFinish(SyncRequestEntity syncRequestEntity, SyncFinishResponseEntity syncFinishResponseEntity) {
        // An equal key counts as finished, so a request for key 50 is cleared by a finish carrying
        // 50.
        return syncRequestEntity.getSyncKey() <= syncFinishResponseEntity.getSyncKey();
    }

    private boolean isSameAccount(SyncRequestEntity syncRequestEntity, SyncFinishResponseEntity syncFinishResponseEntity) {
        return syncRequestEntity.getImAccountId() == syncFinishResponseEntity.getImAccountId();
    }

    private boolean isSameAlias(ThirdSyncRequestEntity syncRequestEntity, ThirdSyncFinResponseEntity syncFinishResponseEntity) {
        return syncRequestEntity.getAlias().equals(syncFinishResponseEntity.getAlias());
    }

    private boolean isThirdSyncFinish(ThirdSyncRequestEntity syncRequestEntity, ThirdSyncFinResponseEntity syncFinishResponseEntity) {
        return syncRequestEntity.getSyncKey() <= syncFinishResponseEntity.getSyncKey();
    }

    /**
     * 处理消息请求的响应
     */
    private void dispatchMessageResponse(PushRequest request, PushResponse response, RequestManager requestManager) {
        RequestEntity requestEntity = request.entity();
        // Command 9 carries a MessageRequestEntity and command 40 a SingleMessageRequestEntity.
        // For any other request command the request is only logged and stays in the manager.
        if (requestEntity.getCommand() == 9) {
            MessageRequestEntity requestMessage = (MessageRequestEntity) requestEntity;
            completeMatchingMessages(request, requestMessage.getMsgType(), requestMessage.getMsgId(), requestMessage.getCommand(), requestManager);
        } else if (requestEntity.getCommand() == 40) {
            SingleMessageRequestEntity requestMessage = (SingleMessageRequestEntity) requestEntity;
            completeMatchingMessages(request, requestMessage.getMsgType(), requestMessage.getMsgId(), requestMessage.getCommand(), requestManager);
        } else {
            LogUtil.w(tag, "dealMessageResponse:unknown error happened,command:" + requestEntity.getCommand());
        }
    }

    /**
     * 按请求实体的类型移除请求
     */
    private void dispatchByEntity(PushRequest request) {
        // The manager is looked up again here instead of being passed in. A request with no entity
        // is removed outright.
        RequestManager manager = ManagerFactory.getInstance()
                .getManager(RequestManager.class);
        RequestEntity requestEntity = request.entity();
        if (requestEntity == null) {
            manager.removeRequest(request);
            return;
        }
        if (requestEntity.getCommand() == 9) {
            MessageRequestEntity requestMessage = (MessageRequestEntity) requestEntity;
            completeMatchingMessages(request, requestMessage.getMsgType(), requestMessage.getMsgId(), requestMessage.getCommand(), manager);
        } else if (requestEntity.getCommand() == 40) {
            SingleMessageRequestEntity requestMessage = (SingleMessageRequestEntity) requestEntity;
            completeMatchingMessages(request, requestMessage.getMsgType(), requestMessage.getMsgId(), requestMessage.getCommand(), manager);
        } else {
            manager.removeRequest(request);
        }
    }

    /**
     * For message type 50, every pending request with the same command and message id is removed,
     * not just this one. Example: two command-9 requests of type 50 with id "a" are both removed
     * on a single response. Any other type removes only the given request.
     */
    private void completeMatchingMessages(PushRequest request, int requestType, String requestMessageId,
                                          int command, RequestManager requestManager) {
        if (requestType != 50) {
            requestManager.removeRequest(request);
        } else { // 移除同一消息id的所有同类请求
            // The list includes the triggering request itself if it is still pending, so it is
            // removed in the loop.
            List<PushRequest> messageRequests = requestManager.findRequestsByCommand(command);
            for (PushRequest messageRequest : messageRequests) {
                RequestEntity entity = messageRequest.entity();

                // The defaults -1 and "" mean that entities of any other command never match,
                // since -1 is never 50.
                int msgType = -1;
                String messageId = "";
                if (entity.getCommand() == 40) {
                    SingleMessageRequestEntity singleMessageRequestEntity = (SingleMessageRequestEntity) entity;
                    msgType = singleMessageRequestEntity.getMsgType();
                    messageId = singleMessageRequestEntity.getMsgId();
                } else if (entity.getCommand() == 9) {
                    MessageRequestEntity singleMessageRequestEntity = (MessageRequestEntity) entity;
                    msgType = singleMessageRequestEntity.getMsgType();
                    messageId = singleMessageRequestEntity.getMsgId();
                }

                // requestMessageId must be non-null, because equals is called on it.
                if (msgType == 50 && requestMessageId.equals(messageId)) {
                    requestManager.removeRequest(messageRequest);
                }
            }
        }
    }

}
