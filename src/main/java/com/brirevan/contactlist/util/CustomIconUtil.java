/*
 * Copies the custom icon of a given contact onto the stored contact with the same contact id, then
 * writes that contact back through ContactDao. It returns a lazy Observable that runs the lookup
 * and the update on the io scheduler once subscribed.
 */
package com.brirevan.contactlist.util;

import android.content.Context;

import com.brirevan.component.api.contactlist.bean.DbContact;
import com.brirevan.contactlist.model.contact.ContactDao;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 联系人自定义头像的处理
 */
public class CustomIconUtil {
    /**
     * 用传入联系人的自定义头像更新已存储的同一联系人
     *
     * @param context   上下文
     * @param dbContact 带有自定义头像的联系人
     * @return Observable
     */
    public static Observable<Boolean> loadCustomIcon(Context context, final DbContact dbContact) {
        final ContactDao contactDao = new ContactDao(context);
        // A null input, or a null result from the id lookup, is filtered out, and the Observable
        // then completes without emitting anything.
        return Observable.just(dbContact)
                .filter(new Func1<DbContact, Boolean>() {
                    @Override
                    public Boolean call(DbContact dbContact) {
                        return dbContact != null;
                    }
                })
                .map(new Func1<DbContact, Long>() {
                    @Override
                    public Long call(DbContact dbContact) {
                        return dbContact.getContactId();
                    }
                })
                .map(contactDao.createContactIdMapper())
                .filter(new Func1<DbContact, Boolean>() {
                    @Override
                    public Boolean call(DbContact dbContact) {
                        return dbContact != null;
                    }
                })
                .map(new Func1<DbContact, DbContact>() {
                    @Override
                    public DbContact call(DbContact dbContactExit) {
                        // dbContact here is the outer parameter, not the lambda argument. The icon
                        // therefore comes from the caller's contact, while every other field stays
                        // as stored.
                        dbContactExit.setCustomIcon(dbContact.getCustomIcon());
                        return dbContactExit;
                    }
                })
                .map(contactDao.createUpdateMapper())
                .subscribeOn(Schedulers.io());
    }
}
