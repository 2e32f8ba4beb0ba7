/*
 * Contract for the contact-picking screens: load all local contacts (the result may be null), turn
 * chosen contacts and a name into a new group, and add watch ids to an existing dialog.
 */
package com.brirevan.contactlist.presenter.contract;

import androidx.annotation.Nullable;

import com.brirevan.component.api.contactlist.bean.DbContact;
import com.brirevan.contactlist.model.entities.view.ContactWrapper;

import java.util.List;

public interface SelectContactsPresenter {

    /**
     * 获取全部通讯录
     */
    @Nullable List<DbContact> getContacts();

    /**
     * 筛选手表id
     */
    void collectWatchIds(List<ContactWrapper> selectedContacts, String groupName);

    /**
     * 加人
     */
    void addMembersToGroup(Long dialogId, String[] watchIds);
}
