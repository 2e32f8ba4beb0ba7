/*
 * Presenter for the contact list screen, sitting between ContactsView and the contact model.
 * Contact reads go to the shared ContactModelImpl instance built from the application context, and
 * a sync request is handed to ContactListServiceImpl. The invite action checks the logged-in
 * mobile account, then opens either an H5 invite page or a prompt to complete personal details.
 */
package com.brirevan.contactlist.presenter.impl;

import android.content.Context;

import com.brirevan.common.base.BasePresenter;
import com.brirevan.component.api.account.AccountInfoApi;
import com.brirevan.component.api.account.bean.MobileAccount;
import com.brirevan.component.api.contactlist.bean.DbContact;
import com.brirevan.component.api.h5.H5Api;
import com.brirevan.component.api.personal.PersonalApi;
import com.brirevan.component.serviceimpl.ContactListServiceImpl;
import com.brirevan.contactlist.model.api.ContactModel;
import com.brirevan.contactlist.model.impl.ContactModelImpl;
import com.brirevan.contactlist.presenter.contract.ContactListPresenter;
import com.brirevan.contactlist.view.ContactsView;
import com.brirevan.log.LogUtil;

import java.util.List;

public class ContactListPresenterImpl extends BasePresenter<ContactsView> implements ContactListPresenter {

    public static final String TAG = "ContactListPresenterImpl";

    private ContactsView contactListView;

    private ContactModel contactModel;

    public ContactListPresenterImpl(ContactsView view) {
        super(view);
        // Keeps the view from BasePresenter under a typed name; both fields are set once, here.
        contactListView = mIView;
        contactModel = ContactModelImpl.getInstance(mApplicationContext);
    }

    @Override
    public List<DbContact> getContacts(String accountId) {
        return contactModel.getLocalContacts(accountId);
    }

    @Override
    public void syncContacts(String accountId) {
        // A new ContactListServiceImpl is created on each call to start the server sync with the
        // application context.
        new ContactListServiceImpl().syncContactFromServer(mApplicationContext);
    }

    /**
     * 个人信息完整时打开邀请老师的H5页面，否则提示补全个人信息
     *
     * @param context 上下文
     */
    @Override
    public void inviteTeacher(Context context) {
        MobileAccount contactsUserInfo = AccountInfoApi.getMobileAccount(context);
        // With no logged-in mobile account the call ends silently, and no prompt is shown.
        if (null == contactsUserInfo) {
            return;
        }
        if (PersonalApi.checkPersonalMessageComplete(contactsUserInfo)) {
            // The account's mobile id is sent as the teacher id and its surname as the salutation.
            openTeacherInvite(context, contactsUserInfo.getMobileId(), contactsUserInfo.getSurname());
        } else {
            PersonalApi.showPersonalInfoNotCompletedPop(mApplicationContext);
        }
    }

    /**
     * @param teacherId 老师id
     * @param salutation    称呼
     */
    private void openTeacherInvite(Context context, String teacherId, String salutation) {
        // If either value is missing, the code only logs an error; no page opens and the user sees
        // nothing.
        if (teacherId == null || salutation == null) {
            LogUtil.e(TAG, "teacherId ==null || salutation == null");
        } else {
            String h5Url = "https://static.watch.example/watch/teacher-invite/index.html";
            String h5GreyUrl = "https://static.watch.example/watch/grey/teacher-invite/index.html";
            // H5Api builds the final time-stamped URL from the normal and grey page addresses; the
            // returned URL is logged and then opened in the common H5 screen.
            String teacherInviteUrl = H5Api.getH5UrlWithTimeStamp(context, 125, h5Url, h5GreyUrl);
            LogUtil.d(TAG, "url:" + teacherInviteUrl);
            H5Api.startCommonH5Activity(context, teacherInviteUrl);
        }
    }

}
