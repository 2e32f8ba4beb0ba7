/*
 * Adds the chosen accounts to a watch's group chat. A loading dialog is shown, GroupChatUtil sends
 * the request with the phone's mobile id, and the reply is handled on the main thread. A non-null,
 * non-zero dialog id from the server goes to the view as success. A null or zero id gives a
 * failure toast, and an HTTP error goes to the view as a failure with its code wrapper. The
 * loading dialog is made once in the constructor and reused by every call.
 */
package com.brirevan.wechat.presenter.impl;

import com.brirevan.wechat.common.util.GroupChatUtil;
import android.app.Activity;
import android.view.Gravity;

import com.brirevan.common.base.BasePresenter;
import com.brirevan.common.http.HttpBusinessException;
import com.brirevan.common.http.HttpSubscriber;
import com.brirevan.component.api.account.AccountInfoApi;
import com.brirevan.component.core.Router;
import com.brirevan.http.bean.CodeWapper;
import com.brirevan.log.LogUtil;
import com.brirevan.wechat.iview.ChatAccountView;
import com.brirevan.wechat.R;
import com.brirevan.wechat.presenter.member.AddGroupMemberPresenter;
import com.brirevan.wechat.ui.member.AddGroupMemberActivity;
import com.brirevan.widget.phone.dialog.DialogUtil;
import com.brirevan.widget.phone.dialog.bean.LoadingDialogBean;
import com.brirevan.widget.phone.dialog.childrenDialog.LoadingDialog;
import com.brirevan.widget.phone.toast.ToastUtil;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 添加群成员逻辑实现类
 */
public class AddGroupMemberPresenterImpl extends BasePresenter<ChatAccountView> implements AddGroupMemberPresenter {

    public static final String TAG = "ContactListPresenterImpl";

    private Activity mActivity;
    private LoadingDialog mLoadingDialog;

    public AddGroupMemberPresenterImpl(AddGroupMemberActivity iView) {
        super(iView);

        this.mActivity = iView;
        // Built once with empty text and not cancelable, so the user cannot close it while a
        // request runs; the null-mobile-id return, onNext and onHttpError each dismiss it.
        mLoadingDialog = DialogUtil.makeLoadingDialog(mActivity, new LoadingDialogBean(""), false);
        mLoadingDialog.setCancelable(false);
    }

    @Override
    public void addGroupMembers(Long watchId, String[] selectedAccountIds) {
        LogUtil.d(TAG, "addGroupMember---show loading dialog");
        DialogUtil.showDialog(mLoadingDialog);

        String mobileId = AccountInfoApi.getMobileId(Router.getApplicationContext());
        // Without a mobile id the request is not sent, and nothing is shown beyond closing the
        // dialog.
        if (mobileId == null) {
            DialogUtil.dismissDialog(mLoadingDialog);
            return;
        }
        GroupChatUtil.addGroupMembers(mobileId, watchId, selectedAccountIds)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpSubscriber<Long>() {
                    @Override
                    public void onNext(Long dialogId) {
                        DialogUtil.dismissDialog(mLoadingDialog);
                        super.onNext(dialogId);
                        // Zero counts as a failure just like null, and the toast appends the
                        // value: the fail text followed by 0 or null.
                        if (null == dialogId || dialogId == 0) {
                            LogUtil.d(TAG, "添加失败，dialogId = " + dialogId);
                            ToastUtil.toastNormal(mActivity.getString(R.string.contact_add_group_member_fail) + dialogId, 0);
                        } else {
                            LogUtil.d(TAG, "添加成功，dialogId = " + dialogId);
                            mIView.onAddMemberSuccess(dialogId);
                        }
                    }

                    @Override
                    public void onHttpError(HttpBusinessException e, CodeWapper codeWapper) {
                        DialogUtil.dismissDialog(mLoadingDialog);
                        super.onHttpError(e, codeWapper);
                        mIView.onAddMemberFail(codeWapper);
                    }
                });
    }
}
