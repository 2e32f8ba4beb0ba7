package com.brirevan.im.core.app.account;

import android.content.Context;

import com.brirevan.im.core.app.bean.AccountBean;
import com.brirevan.im.core.app.storage.AccountStore;
import com.brirevan.im.core.common.ImContext;
import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.listener.OnGetCallBack;
import com.brirevan.im.core.common.listener.OnReceiveListener;
import com.brirevan.im.core.common.request.PushRequest;
import com.brirevan.im.core.common.request.RequestEntityFactory;
import com.brirevan.im.core.common.request.entity.AccountRequestEntity;
import com.brirevan.im.core.common.response.PushResponse;
import com.brirevan.im.core.common.response.entity.AccountResponseEntity;
import com.brirevan.im.core.common.status.PushInfo;
import com.brirevan.im.core.common.task.AidlTask;
import com.brirevan.log.LogUtil;

/**
 * 业务账号与IM注册的绑定（命令 5，status 2 绑定、1 解绑）
 */
public class AccountManager {

    private static final String TAG = LogTag.tag("AccountManager");

    private final Context context;
    private final ImContext imContext;
    private final RequestEntityFactory requestEntityFactory;

    public AccountManager(Context context, ImContext imContext, RequestEntityFactory requestEntityFactory) {
        this.context = context.getApplicationContext();
        this.imContext = imContext;
        this.requestEntityFactory = requestEntityFactory;
    }

    /**
     * 绑定账号；成功后保存服务端给出的IM账号
     */
    public void login(final String account, final String token) {
        imContext.requestPushInfo(new OnGetCallBack() {
            @Override
            public <T> void onGet(T t) {
                long registId = ((PushInfo) t).getRegistId();
                AccountRequestEntity entity = requestEntityFactory.createBindAccountRequestEntity(account, token, registId);
                send(entity, new OnReceiveListener() {
                    @Override
                    public void onReceive(PushRequest request, PushResponse response) {
                        if (!response.isSuccess() || !(response.getResponseEntity() instanceof AccountResponseEntity)) {
                            LogUtil.w(TAG, "bind account failed:" + response);
                            return;
                        }
                        AccountResponseEntity result = (AccountResponseEntity) response.getResponseEntity();
                        AccountBean bean = new AccountBean();
                        bean.setBusinessId(account);
                        bean.setBusinessToken(token);
                        bean.setImAccountId(result.getImAccountId());
                        bean.setImAccountToken(result.getImAccountToken());
                        bean.setState(AccountBean.ONLINE);
                        AccountStore.saveAccount(context, bean);
                        LogUtil.i(TAG, "bind account success, imAccountId:" + result.getImAccountId());
                    }
                });
            }
        });
    }

    /**
     * 解绑账号
     */
    public void onOffline(final String account, final String token) {
        imContext.requestPushInfo(new OnGetCallBack() {
            @Override
            public <T> void onGet(T t) {
                long registId = ((PushInfo) t).getRegistId();
                AccountRequestEntity entity = requestEntityFactory.createUnbindAccountRequestEntity(account, token,
                        registId);
                send(entity, new OnReceiveListener() {
                    @Override
                    public void onReceive(PushRequest request, PushResponse response) {
                        LogUtil.i(TAG, "unbind account, success:" + response.isSuccess());
                    }
                });
            }
        });
    }

    public AccountBean getAccount() {
        return AccountStore.loadAccount(context);
    }

    private void send(AccountRequestEntity entity, OnReceiveListener listener) {
        PushRequest request = new PushRequest.PushRequestBuilder().setEntity(entity).setNeedResponse(true)
                .setListener(listener).build();
        imContext.execute(new AidlTask.Builder().setRequest(request).setCommand(4).build());
    }
}
