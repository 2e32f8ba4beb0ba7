package com.brirevan.im.core.common;

import android.content.Context;
import android.os.RemoteException;

import com.brirevan.im.core.app.bean.PushCallbackBean;
import com.brirevan.im.core.app.bridge.AidlTaskClient;
import com.brirevan.im.core.common.manager.ManagerFactory;
import com.brirevan.im.core.common.manager.RequestManager;
import com.brirevan.im.core.common.manager.SyncKeyManager;
import com.brirevan.im.core.common.listener.OnGetCallBack;
import com.brirevan.im.core.common.request.PushRequest;
import com.brirevan.im.core.common.request.TLVObjectUtil;
import com.brirevan.im.core.common.response.PushResponse;
import com.brirevan.im.core.common.response.ResponseDispatcher;
import com.brirevan.im.core.common.response.entity.ErrorResponseEntity;
import com.brirevan.im.core.common.response.entity.ResponseEntity;
import com.brirevan.im.core.common.status.PushInfo;
import com.brirevan.im.core.common.task.AidlCall;
import com.brirevan.im.core.common.task.AidlTask;
import com.brirevan.im.core.common.task.Response;
import com.brirevan.im.core.common.task.TaskCallback;
import com.brirevan.imphone.status.PushStatusManager;
import com.brirevan.log.LogUtil;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 应用侧的IM运行环境：把请求交给 PushService、把收到的数据分发给处理器，并保存推送状态
 */
public class ImContext {

    private static final String TAG = LogTag.tag("ImContext");
    /**
     * 记住的已处理消息id数，超出后丢弃最早的
     */
    private static final int MAX_MSG_IDS = 500;

    private static volatile ImContext current;
    private static volatile PushCallbackBean callbackBean;

    private final Context context;
    private final AidlTaskClient aidlTaskClient;
    private final ResponseDispatcher responseDispatcher;
    private volatile PushInfo pushInfo = new PushInfo();
    private final Set<String> receivedMsgIds = new LinkedHashSet<>();
    private final Set<String> handledMsgIds = new LinkedHashSet<>();

    public ImContext(Context context, AidlTaskClient aidlTaskClient) {
        this.context = context.getApplicationContext();
        this.aidlTaskClient = aidlTaskClient;
        this.responseDispatcher = new ResponseDispatcher(this);
        current = this;
    }

    /**
     * 应用注册给 PushService 的回调；应用被 AppReviveService 唤起时数据也交给它
     */
    public static void register(PushCallbackBean bean) {
        callbackBean = bean;
    }

    public static void handlePushInfo(PushInfo pushInfo) {
        PushCallbackBean bean = callbackBean;
        if (bean == null || pushInfo == null) {
            LogUtil.w(TAG, "no callback registered for pushInfo:" + pushInfo);
            return;
        }
        try {
            bean.pushCallback.onReceiveInfo(pushInfo);
        } catch (RemoteException e) {
            LogUtil.e(TAG, e);
        }
    }

    public static void handlePushData(byte[] data) {
        PushCallbackBean bean = callbackBean;
        if (bean == null || data == null) {
            LogUtil.w(TAG, "no callback registered for push data.");
            return;
        }
        try {
            bean.pushCallback.onReceiveData(data);
        } catch (RemoteException e) {
            LogUtil.e(TAG, e);
        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * 发送一个任务。带 PushRequest 且需要响应的请求登记到请求队列，响应到来时按 RID 找回；
     * 任务送不到 PushService 时以错误码 7 的响应回调请求的监听
     */
    public void execute(AidlTask task) {
        final PushRequest request = task.getRequest();
        if (request != null && expectsResponse(request)) {
            requestManager().addRequest(request);
        }
        aidlTaskClient.send(task).setCallback(new TaskCallback() {
            @Override
            public void onFailure(AidlCall call, Exception e) {
                LogUtil.w(TAG, "task failed:" + call.getRequest(), e);
                if (request == null || request.entity() == null) {
                    return;
                }
                ErrorResponseEntity error = new ErrorResponseEntity();
                error.setRID(request.entity().getRID());
                error.setCode(7);
                requestManager().removeRequest(request);
                request.innerReceiveListener().onReceive(request, new PushResponse(error, error.toByteArray()));
            }

            @Override
            public void onSuccess(AidlCall call, Response response) {
            }
        });
    }

    public void sendRequest(AidlTask task) {
        execute(task);
    }

    /**
     * 向 PushService 查询推送状态；查询失败时给出已知的状态
     */
    public void requestPushInfo(final OnGetCallBack callBack) {
        AidlTask task = new AidlTask.Builder().setCommand(7).setPayload(context.getPackageName()).build();
        aidlTaskClient.send(task).setCallback(new TaskCallback() {
            @Override
            public void onFailure(AidlCall call, Exception e) {
                LogUtil.w(TAG, "request pushInfo failed", e);
                callBack.onGet(pushInfo);
            }

            @Override
            public void onSuccess(AidlCall call, Response response) {
                if (response.getBody() instanceof PushInfo) {
                    updatePushInfo((PushInfo) response.getBody());
                }
                callBack.onGet(pushInfo);
            }
        });
    }

    public PushInfo getPushInfo() {
        return pushInfo;
    }

    public void updatePushInfo(PushInfo pushInfo) {
        if (pushInfo != null) {
            this.pushInfo = pushInfo;
            PushStatusManager.onPushInfo(pushInfo);
        }
    }

    /**
     * PushService 转来的一帧响应
     */
    public void receiveData(byte[] body) {
        ResponseEntity entity;
        try {
            entity = TLVObjectUtil.parseResponseEntity(body);
        } catch (RuntimeException e) {
            LogUtil.e(TAG, "receive data format error", e);
            return;
        }
        responseDispatcher.dispatch(new PushResponse(entity, body));
    }

    /**
     * 切换环境时清空请求、同步点、推送状态与已处理的消息id
     */
    public void reset() {
        requestManager().clearRequests();
        SyncKeyManager syncKeyManager = ManagerFactory.getInstance().getManager(SyncKeyManager.class);
        syncKeyManager.clearAll();
        pushInfo = new PushInfo();
        synchronized (receivedMsgIds) {
            receivedMsgIds.clear();
        }
        synchronized (handledMsgIds) {
            handledMsgIds.clear();
        }
    }

    public boolean hasReceived(String msgId) {
        synchronized (receivedMsgIds) {
            return receivedMsgIds.contains(msgId);
        }
    }

    public void markReceived(String msgId) {
        remember(receivedMsgIds, msgId);
    }

    public boolean isMsgHandled(String msgId) {
        synchronized (handledMsgIds) {
            return handledMsgIds.contains(msgId);
        }
    }

    public void markMsgHandled(String msgId) {
        remember(handledMsgIds, msgId);
    }

    private static void remember(Set<String> ids, String msgId) {
        synchronized (ids) {
            ids.add(msgId);
            if (ids.size() > MAX_MSG_IDS) {
                Iterator<String> iterator = ids.iterator();
                iterator.next();
                iterator.remove();
            }
        }
    }

    /**
     * 确认类请求（同步完成确认 15、推送确认 36、第三方同步完成确认 116）没有响应
     */
    private static boolean expectsResponse(PushRequest request) {
        if (!request.needResponse() || request.entity() == null) {
            return false;
        }
        int command = request.entity().getCommand();
        return command != 15 && command != 36 && command != 116;
    }

    private static RequestManager requestManager() {
        return ManagerFactory.getInstance().getManager(RequestManager.class);
    }
}
