package com.brirevan.component.serviceimpl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ContextThemeWrapper;

import androidx.annotation.Nullable;

import com.brirevan.common.base.HomeBaseFragment;
import com.brirevan.common.push.bean.ImMessage;
import com.brirevan.component.api.account.AccountInfoApi;
import com.brirevan.component.api.contactlist.IContactListService;
import com.brirevan.component.api.contactlist.bean.DbContact;
import com.brirevan.component.api.contactlist.event.ContactEventObserver;
import com.brirevan.component.api.contactlist.event.ContactEventType;
import com.brirevan.contactlist.manager.ContactHeadManager;
import com.brirevan.contactlist.manager.PushMsgDeal;
import com.brirevan.contactlist.model.contact.ContactDao;
import com.brirevan.contactlist.model.impl.ContactModelImpl;
import com.brirevan.contactlist.ui.activity.AddContactToGroupActivity;
import com.brirevan.contactlist.ui.activity.BabyDetailsInfoActivity;
import com.brirevan.contactlist.ui.activity.SelectContactsCreateGroupChatActivity;
import com.brirevan.contactlist.ui.fragment.ContactListFragment;
import com.brirevan.contactlist.util.ContactSortUtil;
import com.brirevan.data.common.database.DbListenerUtil;
import com.brirevan.data.common.database.OnGetDbListener;
import com.brirevan.log.LogUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 通讯录组件对外提供的业务实现
 */
public class ContactListServiceImpl implements IContactListService {

    private static final String TAG = "ContactListServiceImpl";

    @Override
    public HomeBaseFragment newContactListFragment(String teacherId) {
        return ContactListFragment.newInstance();
    }

    @Override
    public void startCreateGroupChatActivity(ContextThemeWrapper context) {
        context.startActivity(new Intent(context, SelectContactsCreateGroupChatActivity.class));
    }

    @Override
    public void startAddContactToGroupActivity(ContextThemeWrapper context, Long groupId, List<Long> members) {
        Intent intent = new Intent(context, AddContactToGroupActivity.class);
        intent.putExtra(AddContactToGroupActivity.GROUP_DIALOG_ID_EXTRA, groupId == null ? 0L : groupId);
        long[] existIds = new long[members == null ? 0 : members.size()];
        for (int i = 0; i < existIds.length; i++) {
            existIds[i] = members.get(i);
        }
        intent.putExtra(AddContactToGroupActivity.EXIST_DIALOG_ID_EXTRA, existIds);
        context.startActivity(intent);
    }

    @Override
    public boolean isContactEmpty(Context context, String teacherId) {
        return new ContactDao(context).countByTeacherId(teacherId) <= 0;
    }

    @Nullable
    @Override
    public Long getImWatchIdByWatchId(Context mContext, String watchId) {
        DbContact contact = queryByTeacherIdAndWatchId(mContext, AccountInfoApi.getMobileId(mContext), watchId);
        return contact == null ? null : contact.getImWatchId();
    }

    @Nullable
    @Override
    public String getWatchIdByImWatchId(Context context, Long imWatchId) {
        DbContact contact = imWatchId == null ? null : new ContactDao(context).findByImWatchId(imWatchId);
        return contact == null ? null : contact.getWatchId();
    }

    @Nullable
    @Override
    public Long getImDialogIdByWatchId(Context context, String watchId) {
        DbContact contact = queryByTeacherIdAndWatchId(context, AccountInfoApi.getMobileId(context), watchId);
        return contact == null ? null : contact.getImDialogId();
    }

    @Nullable
    @Override
    public Long getContactIdByImDialogId(Context context, Long imDialogId) {
        DbContact contact = queryByImDialogId(context, imDialogId);
        return contact == null ? null : contact.getContactId();
    }

    @Nullable
    @Override
    public List<DbContact> queryByTeacherId(Context context, String teacherId) {
        return new ContactDao(context).findByTeacherId(teacherId);
    }

    @Override
    public Observable<DbContact> queryByTeacherIdAndWatchId(Context context, String teacherId, String watchId,
                                                            final OnGetDbListener<DbContact> listener) {
        return new ContactDao(context).observeByTeacherAndWatch(teacherId, watchId)
                .doOnNext(new Action1<DbContact>() {
                    @Override
                    public void call(DbContact dbContact) {
                        if (dbContact != null) {
                            DbListenerUtil.onSuccess(listener, dbContact);
                        } else {
                            DbListenerUtil.onFail(listener, "get contact by teacherId and watchId from db fail");
                        }
                    }
                });
    }

    @Nullable
    @Override
    public DbContact queryByTeacherIdAndWatchId(Context context, String teacherId, String watchId) {
        return new ContactDao(context).queryByTeacherAndWatch(teacherId, watchId);
    }

    @Nullable
    @Override
    public DbContact queryByImDialogId(Context context, Long imDialogId) {
        return imDialogId == null ? null : new ContactDao(context).findByImDialogId(imDialogId);
    }

    @Override
    public void queryByImDialogId(Context context, Long imDialogId, OnGetDbListener<DbContact> listener) {
        new ContactDao(context).queryByImDialogIdAsync(imDialogId, listener);
    }

    @Override
    public void isNeedDownloadContactHeadImage(Context context, DbContact dbContact) {
        new ContactHeadManager(context).refreshHeadImmediately(dbContact);
    }

    /**
     * 从服务器同步当前老师的联系人：服务器已没有的联系人删除并通知，其余保存，完成后通知刷新；失败时通知刷新失败
     */
    @Override
    public void syncContactFromServer(final Context context) {
        final String teacherId = AccountInfoApi.getMobileId(context);
        if (teacherId == null) {
            LogUtil.w(TAG, "no logined account, skip contact sync");
            return;
        }
        ContactModelImpl.getInstance(context).loadContacts(teacherId)
                .map(new Func1<List<DbContact>, List<DbContact>>() {
                    @Override
                    public List<DbContact> call(List<DbContact> contacts) {
                        return storeContacts(context, teacherId, contacts);
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<List<DbContact>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG, "sync contacts fail", e);
                        ContactEventObserver.activateEvent(null, ContactEventType.ContactRelated.REFRESH_CONTACT_FAIL);
                    }

                    @Override
                    public void onNext(List<DbContact> contacts) {
                        LogUtil.i(TAG, "sync contacts success, count:" + contacts.size());
                        ContactEventObserver.activateEvent(contacts, ContactEventType.ContactRelated.REFRESH_CONTACT);
                        ContactEventObserver.activateEvent(contacts, ContactEventType.ContactRelated.REFRESH_CONTACT_FINISH);
                        ContactHeadManager headManager = new ContactHeadManager(context);
                        for (DbContact contact : contacts) {
                            headManager.refreshHeadDelayed(contact);
                        }
                    }
                });
    }

    private List<DbContact> storeContacts(Context context, String teacherId, List<DbContact> contacts) {
        List<DbContact> serverContacts = contacts == null ? new ArrayList<DbContact>() : contacts;
        ContactDao contactDao = new ContactDao(context);
        Set<Long> serverIds = new HashSet<>();
        for (DbContact contact : serverContacts) {
            serverIds.add(contact.getContactId());
        }
        List<DbContact> localContacts = contactDao.findByTeacherId(teacherId);
        if (localContacts != null) {
            for (DbContact local : localContacts) {
                if (local.getContactId() != null && !serverIds.contains(local.getContactId())) {
                    contactDao.deleteByContactId(local.getContactId());
                    ContactEventObserver.activateEvent(local, ContactEventType.ContactRelated.DELETE_CONTACT);
                }
            }
        }
        for (DbContact contact : serverContacts) {
            contactDao.saveContact(contact);
        }
        return serverContacts;
    }

    @Override
    public void dealPushMsg(Context context, ImMessage imMessage) {
        PushMsgDeal.dealPushMsg(context, imMessage);
    }

    @Override
    public void openStudentDetailsInfoActivity(Context context, String watchId) {
        Intent intent = new Intent(context, BabyDetailsInfoActivity.class);
        intent.putExtra(BabyDetailsInfoActivity.PARAM_WATCH_ID, watchId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public List<DbContact> sortContacts(Activity activity, List<DbContact> dbContacts) {
        return new ContactSortUtil(activity).sortContacts(dbContacts);
    }

    @Override
    public int getCurrentSortType(Activity activity) {
        return new ContactSortUtil(activity).getSortType();
    }
}
