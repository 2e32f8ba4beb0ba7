package com.brirevan.contactlist.model.entities.view;

import com.brirevan.component.api.contactlist.bean.DbContact;

/**
 * A contact in the selection lists, with whether it is selected.
 */
public class ContactWrapper {

    private DbContact contact;

    private boolean select;

    public DbContact getContact() {
        return contact;
    }

    public void setContact(DbContact contact) {
        this.contact = contact;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    @Override
    public String toString() {
        return "ContactWrapper{contact=" + contact
                + ", select=" + select
                + '}';
    }
}
