/*
 * Contract for contact data: a remote load as an Observable, a synchronous local read, and a save
 * that reports its outcome through a callback.
 */
package com.brirevan.contactlist.model.api;

import com.brirevan.component.api.contactlist.bean.DbContact;
import com.brirevan.contactlist.model.entities.net.NETContact;
import com.brirevan.http.bean.CodeWapper;

import java.util.List;

import rx.Observable;

public interface ContactModel {

    /**
     * Reports save results, giving the stored contact on success or an error code on failure.
     */
    interface ContactModelCallback {
        void onSuccess(DbContact dbContact);

        void onFail(CodeWapper codeWapper);
    }

    Observable<List<DbContact>> loadContacts(String teacherId);

    List<DbContact> getLocalContacts(String teacherId);

    void saveContact(NETContact netContact, ContactModelCallback callback);
}
