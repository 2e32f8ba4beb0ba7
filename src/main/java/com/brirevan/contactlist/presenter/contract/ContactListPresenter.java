/*
 * Contract for the contact list presenter: read the account's local contacts, start a server sync,
 * and open the teacher-invite flow from a given context.
 */
package com.brirevan.contactlist.presenter.contract;

import android.content.Context;

import com.brirevan.component.api.contactlist.bean.DbContact;

import java.util.List;

public interface ContactListPresenter {

    /**
     * 获取当前用户名下的全部联系人
     */
    List<DbContact> getContacts(String accountId);

    /**
     * 同步现用户的所有联系人
     */
    void syncContacts(String accountId);

    /**
     * 跳转至邀请老师界面
     *
     * @param context    上下文
     */
    void inviteTeacher(Context context);
}
