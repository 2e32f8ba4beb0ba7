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
import com.brirevan.data.common.database.OnGetDbListener;
import com.brirevan.log.LogUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The contact list component's service: the contact list screen and its activities, the stored
 * contacts (students bound to the signed-in teacher) and their sync with the server.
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
        long[] existDialogIds = new long[members == null ? 0 : members.size()];
        for (int i = 0; i < existDialogIds.length; i++) {
            Long member = members.get(i);
            existDialogIds[i] = member == null ? 0L : member;
        }
        Intent intent = new Intent(context, AddContactToGroupActivity.class);
        intent.putExtra(AddContactToGroupActivity.GROUP_DIALOG_ID_EXTRA, groupId == null ? 0L : groupId);
        intent.putExtra(AddContactToGroupActivity.EXIST_DIALOG_ID_EXTRA, existDialogIds);
        context.startActivity(intent);
    }

    @Override
    public boolean isContactEmpty(Context context, String teacherId) {
        return new ContactDao(context).countByTeacherId(teacherId) == 0;
    }

    @Nullable
    @Override
    public Long getImWatchIdByWatchId(Context mContext, String watchId) {
        DbContact contact = new ContactDao(mContext).findByTeacherAndWatch(AccountInfoApi.getMobileId(mContext), watchId);
        return contact == null ? null : contact.getImWatchId();
    }

    @Nullable
    @Override
    public String getWatchIdByImWatchId(Context context, Long watchId) {
        DbContact contact = new ContactDao(context).findByImWatchId(watchId);
        return contact == null ? null : contact.getWatchId();
    }

    @Nullable
    @Override
    public Long getImDialogIdByWatchId(Context context, String watchId) {
        DbContact contact = new ContactDao(context).findByTeacherAndWatch(AccountInfoApi.getMobileId(context), watchId);
        return contact == null ? null : contact.getImDialogId();
    }

    @Nullable
    @Override
    public Long getContactIdByImDialogId(Context context, Long imDialogId) {
        DbContact contact = new ContactDao(context).findByImDialogId(imDialogId);
        return contact == null ? null : contact.getContactId();
    }

    @Nullable
    @Override
    public List<DbContact> queryByTeacherId(Context context, String teacherId) {
        return new ContactDao(context).findByTeacherId(teacherId);
    }

    @Override
    public Observable<DbContact> queryByTeacherIdAndWatchId(Context context, String teacherId, String watchId,
                                                            OnGetDbListener<DbContact> listener) {
        return new ContactDao(context).observeByTeacherAndWatch(teacherId, watchId);
    }

    @Nullable
    @Override
    public DbContact queryByTeacherIdAndWatchId(Context context, String teacherId, String watchId) {
        return new ContactDao(context).queryByTeacherAndWatch(teacherId, watchId);
    }

    @Nullable
    @Override
    public DbContact queryByImDialogId(Context context, Long imDialogId) {
        return new ContactDao(context).findByImDialogId(imDialogId);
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
     * Fetches the teacher's contacts from the server and makes the stored ones match: contacts
     * the server no longer has are deleted (DELETE_CONTACT each), the others saved, their heads
     * refreshed; then REFRESH_CONTACT with the list and REFRESH_CONTACT_FINISH, or
     * REFRESH_CONTACT_FAIL when the request fails.
     */
    @Override
    public void syncContactFromServer(Context context) {
        final Context appContext = context.getApplicationContext();
        final String teacherId = AccountInfoApi.getMobileId(appContext);
        if (teacherId == null) {
            LogUtil.w(TAG, "syncContactFromServer: no account");
            ContactEventObserver.activateEvent(null, ContactEventType.ContactRelated.REFRESH_CONTACT_FAIL);
            return;
        }
        ContactModelImpl.getInstance(appContext).loadContacts(teacherId)
                .map(new Func1<List<DbContact>, List<DbContact>>() {
                    @Override
                    public List<DbContact> call(List<DbContact> serverContacts) {
                        return storeContacts(appContext, teacherId, serverContacts);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<DbContact>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG, "syncContactFromServer fail", e);
                        ContactEventObserver.activateEvent(null, ContactEventType.ContactRelated.REFRESH_CONTACT_FAIL);
                    }

                    @Override
                    public void onNext(List<DbContact> contacts) {
                        ContactHeadManager headManager = new ContactHeadManager(appContext);
                        for (DbContact contact : contacts) {
                            headManager.refreshHeadImmediately(contact);
                        }
                        ContactEventObserver.activateEvent(contacts, ContactEventType.ContactRelated.REFRESH_CONTACT);
                        ContactEventObserver.activateEvent(contacts, ContactEventType.ContactRelated.REFRESH_CONTACT_FINISH);
                    }
                });
    }

    private List<DbContact> storeContacts(Context context, String teacherId, List<DbContact> serverContacts) {
        List<DbContact> contacts = serverContacts == null ? new ArrayList<DbContact>() : serverContacts;
        ContactDao contactDao = new ContactDao(context);
        Set<Long> serverIds = new HashSet<>();
        for (DbContact contact : contacts) {
            serverIds.add(contact.getContactId());
        }
        List<DbContact> localContacts = contactDao.findByTeacherId(teacherId);
        if (localContacts != null) {
            ContactHeadManager headManager = new ContactHeadManager(context);
            for (DbContact local : localContacts) {
                if (local.getContactId() != null && !serverIds.contains(local.getContactId())
                        && contactDao.deleteByContactId(local.getContactId())) {
                    headManager.deleteHeadFile(String.valueOf(local.getContactId()));
                    ContactEventObserver.activateEvent(local, ContactEventType.ContactRelated.DELETE_CONTACT);
                }
            }
        }
        for (DbContact contact : contacts) {
            contactDao.saveContact(contact);
        }
        return contacts;
    }

    @Override
    public void dealPushMsg(Context context, ImMessage imMessage) {
        PushMsgDeal.dealPushMsg(context, imMessage);
    }

    @Override
    public void openStudentDetailsInfoActivity(Context context, String chatAc) {
        Intent intent = new Intent(context, BabyDetailsInfoActivity.class);
        intent.putExtra(BabyDetailsInfoActivity.PARAM_WATCH_ID, chatAc);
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
