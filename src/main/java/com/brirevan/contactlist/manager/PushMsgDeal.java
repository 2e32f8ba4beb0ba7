/*
 * Routes incoming IM push messages about contacts: type 20010 saves the contact from the message
 * body, type 20011 deletes it, and any other type is ignored. Both paths parse the content as a
 * NETContact and stop if that yields null. After a save, a head image refresh is queued with the
 * 10-second delay and event 4 fires; after a delete, the head file is removed and event 5 fires.
 */
package com.brirevan.contactlist.manager;

import android.content.Context;

import com.brirevan.common.push.bean.ImMessage;
import com.brirevan.component.api.contactlist.event.ContactEventObserver;
import com.brirevan.contactlist.model.contact.ContactDao;
import com.brirevan.contactlist.model.entities.net.NETContact;
import com.brirevan.data.common.database.OnDbListener;
import com.brirevan.log.LogUtil;
import com.brirevan.watch.util.JsonUtil;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 推送消息处理类
 */

public class PushMsgDeal {
    private static final String TAG = "PushMsgDeal";


    /**
     * 处理推送的消息，分类进行处理
     *
     * @param context 应用context
     * @param message Im消息
     */
    public static void dealPushMsg(Context context, ImMessage message) {

        if (message.getType() == 20010) {//更新：新增+修改

            handleContactUpdate(context, message);

        } else if (message.getType() == 20011) {//删除

            handleContactDelete(context, message);

        }
    }

    /**
     * 处理更新联系人的推送消息
     *
     * @param message Im消息
     */
    private static void handleContactUpdate(final Context context, ImMessage message) {
        LogUtil.d(TAG, "dealWithMessageRecord");
        final NETContact netContact = JsonUtil.fromJSON(message.getContent(), NETContact.class);
        if (netContact == null) {
            return;
        }
        ContactDao contactDao = new ContactDao(context);
        // The save runs asynchronously; the head refresh and the event happen only in onSuccess,
        // after the row is stored.
        contactDao.saveContactAsync(context, netContact.toDbContact(), new OnDbListener() {
            @Override
            public void onFail(Exception e) {
                LogUtil.e(TAG, "update contact fail", e);
            }

            @Override
            public void onSuccess() {
                LogUtil.d(TAG, "onSuccess: " + String.valueOf(netContact));
                // A fresh manager is created per message but shares the static in-progress key
                // list, so a push arriving while the same key is downloading does not fetch it
                // again.
                new ContactHeadManager(context).refreshHeadDelayed(netContact.toDbContact());
                ContactEventObserver.activateEvent(netContact.toDbContact(), 4);
            }
        });
    }

    /**
     * 处理删除联系人的推送消息
     *
     * @param message Im消息
     */
    private static void handleContactDelete(final Context context, ImMessage message) {
        LogUtil.d(TAG, "dealWithMessageRecord");
        final NETContact netContact = JsonUtil.fromJSON(message.getContent(), NETContact.class);
        if (netContact == null) {
            return;
        }
        final ContactDao contactDao = new ContactDao(context);
        // The DAO refuses the main thread (debug builds), where pushes arrive, so the delete runs
        // on the io scheduler as the update path's save does. The head file and the event follow
        // only when the delete reports success.
        Observable.just(netContact.getId()).subscribeOn(Schedulers.io()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long contactId) {
                // The head file removal and the event depend on this returned flag; a failed
                // delete leaves the row and the file as they were.
                boolean isSyncContactSuccess = contactDao.deleteByContactId(contactId);
                if (isSyncContactSuccess) {
                    ContactHeadManager headManager = new ContactHeadManager(context);
                    // The head file is removed using the id from the message; the result is not
                    // checked and no image cache is evicted here.
                    headManager.deleteHeadFile(String.valueOf(netContact.getId()));
                    ContactEventObserver.activateEvent(netContact.toDbContact(), 5);
                }
            }
        });
    }
}
