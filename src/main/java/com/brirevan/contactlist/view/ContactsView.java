/*
 * Receives a contact list to display, or a request to show the empty state.
 */
package com.brirevan.contactlist.view;

import com.brirevan.common.base.IView;
import com.brirevan.component.api.contactlist.bean.DbContact;

import java.util.List;

public interface ContactsView extends IView {

    void refreshContacts(List<DbContact> contacts);

    void showEmpty();
}
