package com.brirevan.contactlist.presenter.contract;

import androidx.annotation.Nullable;

import com.brirevan.component.api.contactlist.bean.DbContact;
import com.brirevan.contactlist.model.entities.view.ContactWrapper;

import java.util.List;

/**
 * Creating a group chat: the contacts to choose from, and the chosen ones with the group's name.
 */
public interface CreateGroupChatPresenter {

    @Nullable List<DbContact> getContacts();

    void collectWatchIds(List<ContactWrapper> selectedContacts, String groupName);
}
