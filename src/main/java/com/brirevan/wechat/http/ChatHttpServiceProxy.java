/*
 * Wraps the Retrofit ChatHttpService for dialog accounts and teacher group management, so callers
 * get Observables of the payload types instead of HttpResponse wrappers. Each method builds the
 * service from the inherited httpClient, calls one endpoint and maps the HttpResponse through
 * HttpRxJavaCallback. The three dialog-account calls use the client's default base address, while
 * every group call passes DomainManager.getGatewayAddr() explicitly. Only the two account reads
 * and getAllCustomGroup retry on error.
 */
package com.brirevan.wechat.http;

import android.content.Context;

import com.brirevan.common.base.rxjava.RetryObservableFunction;
import com.brirevan.common.http.HttpRxJavaCallback;
import com.brirevan.common.net.DomainManager;
import com.brirevan.http.business.HttpServiceProxy;
import com.brirevan.wechat.model.entities.net.CustomGroupParam;
import com.brirevan.wechat.model.entities.net.CustomGroupResult;
import com.brirevan.wechat.model.entities.net.GroupDialogConfiguration;
import com.brirevan.wechat.model.entities.net.GroupMemberParam;
import com.brirevan.wechat.model.entities.net.HomeChatDialogListRes;
import com.brirevan.wechat.model.entities.net.NetAccountIdBean;
import com.brirevan.wechat.model.entities.net.NetFamilyAccount;
import com.brirevan.wechat.model.entities.net.NetGroupResEntity;
import com.brirevan.wechat.model.entities.net.OneCustomGroupParam;
import com.brirevan.wechat.model.entities.net.RemoveResult;
import com.brirevan.wechat.model.entities.net.UpdateGroupNameParam;
import com.brirevan.wechat.model.entities.view.CustomGroup;

import java.util.List;

import rx.Observable;

/**
 * description ：聊天服务
 */
public class ChatHttpServiceProxy extends HttpServiceProxy {
    /**
     * The context goes to HttpServiceProxy, which supplies the httpClient that every method here
     * uses.
     */
    public ChatHttpServiceProxy(Context context) {
        super(context);
    }

    /**
     * Retried through RetryObservableFunction in its single-argument form, tagged with the method
     * name.
     */
    public Observable<NetFamilyAccount> getDialogAccount(String watchId) {
        return httpClient.createService(ChatHttpService.class).getDialogAccount(watchId)
                .map(new HttpRxJavaCallback<NetFamilyAccount>())
                .retryWhen(new RetryObservableFunction("getDialogAccount"));
    }

    public Observable<HomeChatDialogListRes> getAllDialogAccount() {
        return httpClient.createService(ChatHttpService.class).getAllDialogAccount()
                .map(new HttpRxJavaCallback<HomeChatDialogListRes>())
                .retryWhen(new RetryObservableFunction("getAllDialogAccount"));
    }

    /**
     * Not retried, so a failed removal reaches the subscriber on the first error.
     */
    public Observable<List<RemoveResult>> removeFromDialog(String watchId) {
        return httpClient.createService(ChatHttpService.class).removeFromDialog(watchId)
                .map(new HttpRxJavaCallback<List<RemoveResult>>());
    }

    /**
     * The gateway address is read each time the method runs, so a changed gateway applies to the
     * next call.
     */
    public Observable<GroupDialogConfiguration> getGroupDialogConfiguration() {
        return httpClient.createService(DomainManager.getGatewayAddr(), ChatHttpService.class).getGroupDialogConfiguration()
                .map(new HttpRxJavaCallback<GroupDialogConfiguration>());
    }

    /**
     * 新建群
     *
     * @param customGroupParam 群参数
     */
    public Observable<CustomGroupResult> createCustomGroup(CustomGroupParam customGroupParam) {
        // Writes such as creating a group have no retry, so one failure ends the stream instead of
        // resending the request.
        return httpClient.createService(DomainManager.getGatewayAddr(), ChatHttpService.class).createCustomGroup(customGroupParam)
                .map(new HttpRxJavaCallback<CustomGroupResult>());
    }

    /**
     * 添加群成员
     *
     * @param groupMemberParam 成员参数
     */
    public Observable<CustomGroupResult> addGroupMember(GroupMemberParam groupMemberParam) {
        return httpClient.createService(DomainManager.getGatewayAddr(), ChatHttpService.class).addGroupMember(groupMemberParam)
                .map(new HttpRxJavaCallback<CustomGroupResult>());
    }

    /**
     * 更新群名称
     */
    public Observable<Object> updateGroupName(UpdateGroupNameParam updateGroupNameParam) {
        return httpClient.createService(DomainManager.getGatewayAddr(), ChatHttpService.class).updateGroupName(updateGroupNameParam)
                .map(new HttpRxJavaCallback<Object>());
    }

    /**
     * 删除某个群
     *
     * @param accountId
     * @return
     */
    public Observable<Object> backgroundDissolveCustomGroup(String accountId) {
        // Unlike the other group calls, this one sends the accountId as a form-encoded field
        // rather than as a @Body object.
        return httpClient.createService(DomainManager.getGatewayAddr(), ChatHttpService.class).backgroundDissolveCustomGroup(accountId)
                .map(new HttpRxJavaCallback<Object>());
    }

    /**
     * 获取所有群
     *
     * @param accountId
     * @return
     */
    public Observable<NetGroupResEntity> getAllCustomGroup(String accountId) {
        // The bare accountId is wrapped in a NetAccountIdBean to form the request body.
        NetAccountIdBean netAccountIdBean = new NetAccountIdBean(accountId);
        // The only group call with a retry, given the explicit arguments 5 and 2000L where the
        // account reads use the single-argument form.
        return httpClient.createService(DomainManager.getGatewayAddr(), ChatHttpService.class).getAllCustomGroup(netAccountIdBean)
                .map(new HttpRxJavaCallback<NetGroupResEntity>())
                .retryWhen(new RetryObservableFunction("getAllCustomGroup", 5, 2000L));
    }

    /**
     * 获取某个群
     *
     * @param oneCustomGroupParam
     * @return
     */
    public Observable<CustomGroup> getCustomGroup(OneCustomGroupParam oneCustomGroupParam) {
        // Single-group lookup with no retry; the parameter object is sent as the request body.
        return httpClient.createService(DomainManager.getGatewayAddr(), ChatHttpService.class).getCustomGroup(oneCustomGroupParam)
                .map(new HttpRxJavaCallback<CustomGroup>());
    }

    /**
     * 退群
     *
     * @param oneCustomGroupParam
     * @return
     */
    public Observable<Object> quitCustomGroup(OneCustomGroupParam oneCustomGroupParam) {
        return httpClient.createService(DomainManager.getGatewayAddr(), ChatHttpService.class).quitCustomGroup(oneCustomGroupParam)
                .map(new HttpRxJavaCallback<Object>());
    }

    /**
     * 删除某个群
     *
     * @param oneCustomGroupParam
     * @return
     */
    public Observable<CustomGroup> dissolveCustomGroup(OneCustomGroupParam oneCustomGroupParam) {
        // Returns the CustomGroup payload from the dismiss endpoint, while quitCustomGroup maps
        // its payload to Object.
        return httpClient.createService(DomainManager.getGatewayAddr(), ChatHttpService.class).dissolveCustomGroup(oneCustomGroupParam)
                .map(new HttpRxJavaCallback<CustomGroup>());
    }

    /**
     * 删除群成员
     *
     * @param groupMemberParam 成员参数
     */
    public Observable<Object> deleteGroupMember(GroupMemberParam groupMemberParam) {
        // Uses the same GroupMemberParam as addGroupMember but maps the payload to Object rather
        // than CustomGroupResult.
        return httpClient.createService(DomainManager.getGatewayAddr(), ChatHttpService.class).deleteGroupMember(groupMemberParam)
                .map(new HttpRxJavaCallback<Object>());
    }
}
