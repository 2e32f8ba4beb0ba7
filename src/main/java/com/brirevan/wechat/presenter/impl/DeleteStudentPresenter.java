/*
 * Presenter that removes members from the chat group that is open now. deleteStudents builds a
 * GroupMemberParam from the signed-in account id, the current dialog id held by ChatManager and
 * the given ids. It returns the request Observable for the caller to subscribe to.
 */
package com.brirevan.wechat.presenter.impl;

import com.brirevan.common.base.BasePresenter;
import com.brirevan.common.util.ListUtil;
import com.brirevan.component.api.account.AccountInfoApi;
import com.brirevan.log.LogUtil;
import com.brirevan.wechat.http.ChatHttpServiceProxy;
import com.brirevan.wechat.manager.ChatManager;
import com.brirevan.wechat.model.entities.net.GroupMemberParam;
import com.brirevan.wechat.presenter.PresenterContract.DeleteStudentContract;
import com.brirevan.wechat.ui.member.DeleteStudentActivity;

import java.util.List;

import rx.Observable;
import rx.schedulers.Schedulers;

public class DeleteStudentPresenter extends BasePresenter<DeleteStudentActivity> implements DeleteStudentContract {
    private static final String TAG = "DeleteStudentPresenter";
    ChatHttpServiceProxy groupMemberApi;
    public DeleteStudentPresenter(DeleteStudentActivity iView) {
        super(iView);
        groupMemberApi = new ChatHttpServiceProxy(mApplicationContext);
    }

    /**
     * 删除学生
     * @param dialogIds 需要删除的学生对应的会话id
     */
    @Override
    public Observable<Object> deleteStudents(List<String> dialogIds) {
        // A null or empty list returns Observable.empty(), which completes with no items, so no
        // request is sent.
        if (ListUtil.isEmpty(dialogIds)) {
            LogUtil.d(TAG, "手表列表为空，无法删除学生");
            return Observable.empty();
        }

        GroupMemberParam param = new GroupMemberParam();
        param.setAccountId(AccountInfoApi.getMobileId(mApplicationContext));
        param.setImDialogId(ChatManager.getInstance().getCurrentDialogId());
        // The incoming strings are sent, unchanged and in list order, as the account id list of
        // the request.
        String[] accountIds = new String[dialogIds.size()];
        dialogIds.toArray(accountIds);
        param.setAccountIds(accountIds);

        // Nothing is sent until someone subscribes. subscribeOn(io) then runs the request off the
        // caller's thread, and the caller picks the thread it observes on.
        return groupMemberApi.deleteGroupMember(param)
                .subscribeOn(Schedulers.io());
    }
}
