/*
 * Serves contact data from the server and from the local database. loadContacts fetches contacts
 * over the network and converts them to DbContact without storing them, while getLocalContacts
 * reads the DAO directly. saveContact first sends the change to the server; only after the server
 * accepts it is the contact converted and written through the DAO, and only then is the caller's
 * callback told. Instances come from ServiceFactory through getInstance.
 */
package com.brirevan.contactlist.model.impl;

import android.content.Context;

import com.brirevan.common.http.HttpBusinessException;
import com.brirevan.common.http.HttpSubscriber;
import com.brirevan.common.service.BusinessService;
import com.brirevan.common.service.ServiceFactory;
import com.brirevan.component.api.contactlist.bean.DbContact;
import com.brirevan.contactlist.http.ContactHttpClient;
import com.brirevan.contactlist.model.api.ContactModel;
import com.brirevan.contactlist.model.contact.ContactDao;
import com.brirevan.contactlist.model.entities.net.NETContact;
import com.brirevan.contactlist.model.entities.req.TeacherReq;
import com.brirevan.data.common.database.OnDbListener;
import com.brirevan.http.bean.CodeWapper;
import com.brirevan.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class ContactModelImpl extends BusinessService implements ContactModel {

    /**
     * contact dao
     */
    private ContactDao contactDao;

    /**
     * http client
     */
    private ContactHttpClient httpClient;

    /**
     * ctor with context
     */
    private ContactModelImpl(Context context) {
        // The constructor is private, so callers go through getInstance.
        super(context);
        contactDao = new ContactDao(context);
        httpClient = new ContactHttpClient(context);
    }

    /**
     * 获取改单例对象
     */
    public static ContactModel getInstance(Context context) {
        // Asks ServiceFactory for the instance it keeps for this class and exposes it only as
        // ContactModel.
        return (ContactModel) ServiceFactory.getBusinessService(context,
                ContactModelImpl.class);
    }

    @Override
    public List<DbContact> getLocalContacts(String teacherId) {
        // Synchronous DAO read on the calling thread, with no network access.
        return contactDao.findByTeacherId(teacherId);
    }

    @Override
    public Observable<List<DbContact>> loadContacts(String teacherId) {
        TeacherReq req = new TeacherReq();
        req.setTeacherId(teacherId);
        return httpClient.getContacts(req).map(
                new Func1<List<NETContact>, List<DbContact>>() {
            @Override
            public List<DbContact> call(List<NETContact> contacts) {

                // A null list passes through as null rather than an empty list, so subscribers
                // must handle both cases.
                if (contacts == null) {
                    return null;
                }
                // Converted entries are only returned, not written to the DAO, so this load does
                // not update local storage.
                List<DbContact> dbContacts = new ArrayList<>();
                for (NETContact contact : contacts) {
                    // Order follows the server list; a null element would throw here and turn the
                    // Observable into an error.
                    dbContacts.add(contact.toDbContact());
                }
                return dbContacts;
            }
        });
    }

    @Override
    public void saveContact(final NETContact netContact, final ContactModelCallback callback) {
        // The server is updated first and its results are observed on the Android main thread, so
        // the local write and both callbacks start from there.
        httpClient.modifyStudentInfo(
                netContact.getTeacherId(),
                netContact.getWatchId(),
                netContact.getCustomIcon(),
                netContact.getWatchName()
        ).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new HttpSubscriber<Object>() {
            @Override
            public void onNext(Object object) {
                super.onNext(object);

                //请求成功
                DbContact contact = netContact.toDbContact();
                // The response body is ignored; the stored entry is built from the caller's
                // netContact, not from the server reply.
                notifySaveResult(contact, callback);
            }

            @Override
            public void onHttpError(HttpBusinessException httpException,
                    CodeWapper codeWapper) {
                super.onHttpError(httpException, codeWapper);
                // The server's CodeWapper is handed on; with no callback the failure is only
                // logged.
                if (callback != null) {
                    callback.onFail(codeWapper);
                } else {
                    LogUtil.w("null listener");
                }
            }
        });
    }

    /**
     * 通知调用方存储结果
     */
    private void notifySaveResult(final DbContact contact,
            final ContactModelCallback callback) {
        // A null conversion result fails with an empty CodeWapper and writes nothing.
        if (contact == null) {
            if (callback != null) {
                callback.onFail(new CodeWapper());
            }
            return;
        }
        // The write uses the context inherited from BusinessService; the caller hears success only
        // after the DAO confirms it.
        contactDao.saveContactAsync(context, contact, new OnDbListener() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess(contact);
                } else {
                    LogUtil.w("null listener");
                }
            }

            @Override
            public void onFail(Exception e) {
                if (callback != null) {
                    // The exception is discarded, so the caller gets the same empty CodeWapper as
                    // in the null case and cannot tell the two apart.
                    callback.onFail(new CodeWapper());
                } else {
                    LogUtil.w("null listener");
                }
            }
        });
    }
}
