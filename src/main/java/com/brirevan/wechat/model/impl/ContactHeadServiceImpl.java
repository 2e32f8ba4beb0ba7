/*
 * Resolves local avatar paths for contacts and for the signed-in account. Contacts are looked up
 * through ContactListApi, either by teacher and watch id or by IM dialog id, and the avatar file
 * is located from the contact's id with WatchHeadUtils. The Single-returning methods report
 * missing input, a missing contact or a missing account as a NullPointerException error, while the
 * synchronous lookup returns an empty string instead.
 */
package com.brirevan.wechat.model.impl;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.common.base.rxjava.BaseNextAction;
import com.brirevan.common.service.BusinessService;
import com.brirevan.common.service.ServiceFactory;
import com.brirevan.common.util.WatchHeadUtils;
import com.brirevan.component.api.account.AccountInfoApi;
import com.brirevan.component.api.account.bean.MobileAccount;
import com.brirevan.component.api.contactlist.ContactListApi;
import com.brirevan.component.api.contactlist.bean.DbContact;
import com.brirevan.data.phone.file.PhoneFolderManager;
import com.brirevan.log.LogUtil;
import com.brirevan.wechat.model.imodel.ContactHeadService;

import rx.Single;
import rx.SingleEmitter;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 功能描述：联系人
 * <br>功能详细描述：返回联系人的头像的本地path
 */

public class ContactHeadServiceImpl extends BusinessService implements ContactHeadService {

    private static final String TAG = "Greece";

    public static ContactHeadService getContactHeadService(Context context) {
        return (ContactHeadService) ServiceFactory.getBusinessService(context, ContactHeadServiceImpl.class);
    }

    public ContactHeadServiceImpl(Context context) {
        super(context);
    }

    @Override
    public Single<String> getHeadUrl(final String teacherId, final String watchId) {
        // Both ids must be non-empty; otherwise the Single fails at once without touching the
        // contact list.
        if (!TextUtils.isEmpty(teacherId) && !TextUtils.isEmpty(watchId)) {
            return Single.fromEmitter(new Action1<SingleEmitter<String>>() {
                @Override
                public void call(final SingleEmitter<String> emitter) {
                    // The result is forwarded from the contact query's subscriber into the
                    // emitter, and the whole chain is subscribed on the io scheduler.
                    ContactListApi.queryByTeacherIdAndWatchId(context, teacherId, watchId, null)
                            .subscribe(new BaseNextAction<DbContact>() {
                                @Override
                                public void onCallNext(DbContact contact) {
                                    handleContact(contact);
                                }

                                public void handleContact(DbContact contact) {
                                    if (contact == null) {
                                        emitter.onError(new NullPointerException(
                                                "contact == null, can not get Head icon"));
                                    } else {
                                        String headPath = "file://" +
                                                WatchHeadUtils.getAvatarPathByContactId(
                                                        contact.getContactId());
                                        emitter.onSuccess(headPath);
                                    }
                                }
                            });
                }
            }).subscribeOn(Schedulers.io());
        } else {
            //传入参数为空
            LogUtil.d(TAG, "参数为空，返回默认头像");
            // This error Single has no scheduler, so it fails on the subscribing thread.
            return Single.fromEmitter(new Action1<SingleEmitter<String>>() {
                @Override
                public void call(final SingleEmitter<String> emitter) {
                    emitter.onError(new NullPointerException("args == null, can not get Head icon"));
                }
            });
        }
    }

    @Override
    public String getHeadPathById(Long dialogId) {
        // Null and 0 are both treated as missing ids, so getHeadPathById(0L) returns an empty
        // string without querying.
        if (dialogId != null && dialogId != 0) {
            DbContact contact = ContactListApi.queryByImDialogId(context, dialogId);
            if (contact == null) {
                // An unknown dialog also gives an empty string rather than null, so callers must
                // check for emptiness.
                return "";
            } else {
                return WatchHeadUtils.getAvatarPathByContactId(contact.getContactId());
            }
        } else {
            //传入参数为空
            LogUtil.d(TAG, "参数为空，返回默认头像");
            return "";
        }
    }

    /**
     * Only null is rejected here; otherwise the path is getHeadPathById's, on the io thread (the
     * head is stored under the contact's id, found by the single chat's id).
     */
    @Override
    public Single<String> getHeadPathByIdAsync(final Long dialogId) {
        // A dialog id of 0 is not rejected here; it succeeds with the empty string from
        // getHeadPathById.
        if (dialogId == null) {
            //传入参数为空
            LogUtil.d(TAG, "参数为空，返回默认头像");
            return Single.fromEmitter(new Action1<SingleEmitter<String>>() {
                @Override
                public void call(final SingleEmitter<String> emitter) {
                    emitter.onError(new NullPointerException("args == null, can not get Head icon"));
                }
            });
        } else {
            return Single.fromEmitter(
                    new Action1<SingleEmitter<String>>() {
                        @Override
                        public void call(SingleEmitter<String> emitter) {
                            // The blocking contact query runs inside the emitter, so it happens on
                            // the io thread set below.
                            String path = getHeadPathById(dialogId);
                            emitter.onSuccess(path);
                        }
                    }
            ).subscribeOn(Schedulers.io());
        }
    }

    @Override
    public Single<String> fetchDefaultToken() {
        return Single.fromEmitter(new Action1<SingleEmitter<String>>() {
            @Override
            public void call(SingleEmitter<String> emitter) {
                MobileAccount mobileAccount = AccountInfoApi.getMobileAccount(context);
                // Without a stored mobile account there is no id to build the path from, so the
                // Single fails and returns early.
                if (mobileAccount == null) {
                    emitter.onError(new NullPointerException("mobileAccount == null，can not get teacher head"));
                    return;
                }
                String headPath = "file://" + PhoneFolderManager.getHeadImagePath(mobileAccount.getMobileId());
                emitter.onSuccess(headPath);
            }
        });
    }
}
