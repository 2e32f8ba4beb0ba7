/*
 * A ContactModel used for testing that mixes fixed data with one real request. getLocalContacts
 * returns a built-in list of eleven contacts instead of reading storage. loadContacts ignores its
 * argument, always asks the server for one fixed teacher id, and logs each contact and the final
 * list. saveContact does nothing. Instances come from ServiceFactory the same way as
 * ContactModelImpl.
 */
package com.brirevan.contactlist.model.impl;

import android.content.Context;

import com.brirevan.common.service.BusinessService;
import com.brirevan.common.service.ServiceFactory;
import com.brirevan.component.api.contactlist.bean.DbContact;
import com.brirevan.contactlist.http.ContactHttpClient;
import com.brirevan.contactlist.model.api.ContactModel;
import com.brirevan.contactlist.model.entities.net.NETContact;
import com.brirevan.contactlist.model.entities.req.TeacherReq;
import com.brirevan.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * test contact list impl
 */
public class TestContactModelImpl extends BusinessService implements ContactModel {

    /**
     * Log tag for the debug output in loadContacts.
     */
    public static final String TAG = "TestContactListModeImpl";

    /**
     * Only the network client is held; there is no DAO, so nothing is read from or written to
     * storage.
     */
    private ContactHttpClient httpClient;

    private TestContactModelImpl(Context context) {
        super(context);
        httpClient = new ContactHttpClient(context);
    }

    public static ContactModel getInstance(Context context) {
        // Obtained through ServiceFactory, keyed by this class instead of ContactModelImpl.
        return (ContactModel) ServiceFactory.getBusinessService(context, TestContactModelImpl.class);
    }

    @Override
    public List<DbContact> getLocalContacts(String teacherId) {
        // The teacherId is ignored; each call builds a new list, so changes a caller makes to one
        // result do not carry over.
        return createMockContacts();
    }

    @Override
    public Observable<List<DbContact>> loadContacts(String teacherId) {
        TeacherReq req = new TeacherReq();
        // The argument is ignored: every load requests this fixed id, the same string used as the
        // second field of each mock contact.
        req.setTeacherId("51da654430d245b199212254904d7e70");
        return httpClient.getContacts(req).map(
                new Func1<List<NETContact>, List<DbContact>>() {
                    @Override
                    public List<DbContact> call(List<NETContact> contacts) {

                        // Null passes through as null, as in ContactModelImpl.
                        if (contacts == null) {
                            return null;
                        }
                        List<DbContact> dbContacts = new ArrayList<>();
                        for (NETContact contact : contacts) {
                            dbContacts.add(contact.toDbContact());
                            // Each server contact is logged before conversion, and the whole
                            // converted list is logged after the loop.
                            LogUtil.d(TAG, contact.toString());
                        }
                        LogUtil.d(TAG, dbContacts.toString());
                        return dbContacts;
                    }
                }
        );
    }

    @Override
    public void saveContact(NETContact netContact, ContactModelCallback callback) {

    }

    /**
     * Builds eleven entries with ids 1 to 11 that all share the same two id strings and differ in
     * name. The three long fields equal the id minus one, so entry 1 has 0, 0, 0 and entry 11 has
     * 10, 10, 10. The trailing strings are all empty.
     */
    private List<DbContact> createMockContacts() {
        List<DbContact> dbContacts = new ArrayList<>();
        dbContacts.add(new DbContact(1L, "51da654430d245b199212254904d7e70",
                "26e19588708b8c4c7af5ccd439955bab7e4b36a5","安小一一","",
                0L, 0L, 0L, "", "", "", "", ""));
        dbContacts.add(new DbContact(2L, "51da654430d245b199212254904d7e70",
                "26e19588708b8c4c7af5ccd439955bab7e4b36a5","波小二二","",
                1L, 1L, 1L, "", "", "", "", ""));
        dbContacts.add(new DbContact(3L, "51da654430d245b199212254904d7e70",
                "26e19588708b8c4c7af5ccd439955bab7e4b36a5","慈小三三","",
                2L, 2L, 2L, "", "", "", "", ""));
        dbContacts.add(new DbContact(4L, "51da654430d245b199212254904d7e70",
                "26e19588708b8c4c7af5ccd439955bab7e4b36a5","东小四四","",
                3L, 3L, 3L, "", "", "", "", ""));
        dbContacts.add(new DbContact(5L, "51da654430d245b199212254904d7e70",
                "26e19588708b8c4c7af5ccd439955bab7e4b36a5","鹅小五五","",
                4L, 4L, 4L, "", "", "", "", ""));
        dbContacts.add(new DbContact(6L, "51da654430d245b199212254904d7e70",
                "26e19588708b8c4c7af5ccd439955bab7e4b36a5","方小六六","",
                5L, 5L, 5L, "", "", "", "", ""));
        dbContacts.add(new DbContact(7L, "51da654430d245b199212254904d7e70",
                "26e19588708b8c4c7af5ccd439955bab7e4b36a5","高小七七","",
                6L, 6L, 6L, "", "", "", "", ""));
        dbContacts.add(new DbContact(8L, "51da654430d245b199212254904d7e70",
                "26e19588708b8c4c7af5ccd439955bab7e4b36a5","何小八八","",
                7L, 7L, 7L, "", "", "", "", ""));
        dbContacts.add(new DbContact(9L, "51da654430d245b199212254904d7e70",
                "26e19588708b8c4c7af5ccd439955bab7e4b36a5","将小九九","",
                8L, 8L, 8L, "", "", "", "", ""));
        dbContacts.add(new DbContact(10L, "51da654430d245b199212254904d7e70",
                "26e19588708b8c4c7af5ccd439955bab7e4b36a5","金小十十","",
                9L, 9L, 9L, "", "", "", "", ""));
        dbContacts.add(new DbContact(11L, "51da654430d245b199212254904d7e70",
                "26e19588708b8c4c7af5ccd439955bab7e4b36a5","可小东风","",
                10L, 10L, 10L, "", "", "", "", ""));
        // A new mutable list on every call.
        return dbContacts;
    }
}
