/*
 * Presenter for the group-creation screen. It lists the signed-in account's contacts and creates a
 * custom group from the chosen members. showGroupMembers shows a loading dialog that cannot be
 * cancelled and collects each member's account id into an array. It then calls
 * GroupChatUtil.createCustomGroup2 and handles the result on the main thread, closing the dialog
 * before it reports success or failure to the view. The activity passed in is both the view and
 * the Activity used for the dialog and strings.
 */
package com.brirevan.wechat.presenter.impl;

import com.brirevan.wechat.common.util.GroupChatUtil;
import android.app.Activity;
import android.view.Gravity;

import com.brirevan.common.base.BasePresenter;
import com.brirevan.common.http.HttpBusinessException;
import com.brirevan.common.http.HttpSubscriber;
import com.brirevan.component.api.account.AccountInfoApi;
import com.brirevan.component.api.contactlist.ContactListApi;
import com.brirevan.component.api.contactlist.bean.DbContact;
import com.brirevan.http.bean.CodeWapper;
import com.brirevan.log.LogUtil;
import com.brirevan.wechat.iview.ChatCodeView;
import com.brirevan.wechat.R;
import com.brirevan.wechat.model.entities.view.GroupMemberListBean;
import com.brirevan.wechat.presenter.PresenterContract.CreateGroupContract;
import com.brirevan.wechat.ui.member.CreateGroupActivity;
import com.brirevan.widget.phone.dialog.DialogUtil;
import com.brirevan.widget.phone.dialog.bean.LoadingDialogBean;
import com.brirevan.widget.phone.dialog.childrenDialog.LoadingDialog;
import com.brirevan.widget.phone.toast.ToastUtil;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 用于创建群聊
 */

public class CreateGroupPresenterImpl extends BasePresenter<ChatCodeView> implements CreateGroupContract{

    public static final String TAG = "ContactListPresenterImpl";

    private Activity mActivity;
    private LoadingDialog mLoadingDialog;

    public CreateGroupPresenterImpl(CreateGroupActivity view) {
        super(view);
        mActivity = view;
        // The dialog is built once, with an empty message, and reused for every creation request.
        // Making it non-cancellable stops the back key from closing it while a request is in
        // flight.
        mLoadingDialog = DialogUtil.makeLoadingDialog(mActivity, new LoadingDialogBean(""), false);
        mLoadingDialog.setCancelable(false);
    }

    /**
     * 从联系人列表中获取联系人
     */
    @Override
    public List<DbContact> getContacts() {
        // Contacts are queried by the mobile id of the current account, not by anything the screen
        // passes in.
        return ContactListApi.queryByTeacherId(mApplicationContext, AccountInfoApi.getMobileId(mApplicationContext));

    }

    @Override
    public void showGroupMembers(List<GroupMemberListBean> list, String groupName) {
        LogUtil.d(TAG, "createGroupChat---show loading dialog");
        // The dialog is shown before the account check, so the early return below must close it
        // again.
        DialogUtil.showDialog(mLoadingDialog);

        String accountId = AccountInfoApi.getMobileId(mApplicationContext);
        // With no account id, no request is made and the view gets neither a success nor a failure
        // callback.
        if (accountId == null) {
            DialogUtil.dismissDialog(mLoadingDialog);
            return;
        }

        // Ids keep the order of the list. An empty list yields a zero-length array, which is still
        // sent.
        String[] members = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            GroupMemberListBean member = list.get(i);
            members[i] = member.getAccountId();
        }

        // observeOn moves the callbacks to the main thread, because they close the dialog and call
        // the view.
        GroupChatUtil.createCustomGroup2(accountId, groupName, members)
                 .observeOn(AndroidSchedulers.mainThread())
                 .subscribe(new HttpSubscriber<Long>() {
                     @Override
                     public void onNext(Long dialogId) {
                         DialogUtil.dismissDialog(mLoadingDialog);
                         super.onNext(dialogId);
                         // A null or 0 id counts as failure: the toast shows the failure string
                         // with the id appended, for example ending in "0", and no view callback
                         // runs.
                         if (dialogId == null || dialogId == 0) {
                             LogUtil.d(TAG, "创建自定义群聊失败，dialogId = " + dialogId);
                             ToastUtil.toastNormal(mActivity.getString(R.string.contact_create_group_fail) + dialogId, 0);
                         } else {
                             LogUtil.d(TAG, "创建自定义群聊成功，dialogId = " + dialogId);
                             mIView.onCreateGroupSuccess(dialogId);
                         }
                     }

                     @Override
                     public void onHttpError(HttpBusinessException e, CodeWapper wapper) {
                         // Business errors close the dialog first, then pass the server's code
                         // wrapper on to the view.
                         DialogUtil.dismissDialog(mLoadingDialog);
                         super.onHttpError(e, wapper);
                         mIView.onCreateGroupFail(wapper);
                     }
                 });
    }
}
