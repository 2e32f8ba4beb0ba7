/*
 * Bridges the official-message feature to IOfficialMsgService. Queries and deletions go to the
 * OfficialMsgManager singleton, incoming messages and notification clearing go to
 * OfficialMsgHandler, and click counts go to OfficialBehaviorTracker. Most methods use the Context
 * given to the constructor, while clearNotification and updateUnreadByPushId use the one passed to
 * them. Entry-click tracking runs on the RxJava io scheduler so the caller is not held up. Marking
 * a push as read clears the official dialog data only when the update reports true.
 */
package com.brirevan.component.serviceimpl;

import android.content.Context;
import android.content.Intent;

import com.brirevan.common.base.rxjava.BaseNextAction;
import com.brirevan.common.push.bean.ImMessageData;
import com.brirevan.component.api.official.IOfficialMsgService;
import com.brirevan.component.api.wechat.WeichatApi;
import com.brirevan.official.behavior.OfficialBehaviorTracker;
import com.brirevan.official.view.manager.OfficialMsgHandler;
import com.brirevan.official.view.manager.OfficialMsgManager;
import com.brirevan.official.view.activity.OfficialMsgActivity;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class OfficialMsgServiceImpl implements IOfficialMsgService{

    private static final String TAG = "OfficialMsgServiceImpl";

    private Context context;

    public OfficialMsgServiceImpl(Context context) {
        this.context = context;
    }

    @Override
    public boolean isHasNewOfficeMsg() {
        return OfficialMsgManager.getInstance(context).isHasNewOfficeMsg();
    }

    @Override
    public void startOfficeMsgActivity() {
        // The stored context need not be an Activity, and Android will not start an activity from
        // a non-Activity context unless FLAG_ACTIVITY_NEW_TASK is set.
        Intent intent = new Intent(context, OfficialMsgActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public int getUnreadOfficialMsgCount() {
        return OfficialMsgManager.getInstance(context).getUnreadOfficialMsgCount();
    }

    @Override
    public boolean clearOfficialMsgTableData() {
        return OfficialMsgManager.getInstance(context).clearOfficialMsgTableData();
    }

    @Override
    public Observable<Boolean> deleteByMobileId(String mobileId) {
        return OfficialMsgManager.getInstance(context).deleteByMobileId(mobileId);
    }

    @Override
    public void clearNotification(Context c, String mobileId) {
        OfficialMsgHandler.clearNotification(c, mobileId);
    }

    @Override
    public void countClickXtcOfficial(final String excuse) {
        // The subscriber is never signalled, so the Observable only serves to run the tracking
        // call on an io thread, and the returned Subscription is not kept.
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                OfficialBehaviorTracker.trackPushNewsEntranceDefault(context);
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    @Override
    public void countClickOfficialNotification(String pushId) {
        OfficialBehaviorTracker.trackPushNewsEntrancePush(context, pushId);
    }

    @Override
    public void dealOfficialMsg(ImMessageData imMessageData) {
        OfficialMsgHandler.handleMessage(context, imMessageData);
    }

    @Override
    public void updateUnreadByPushId(Context ctx, String pushId, String mobileId) {
        OfficialMsgManager.getInstance(ctx).updateUnreadByPushId(pushId, mobileId)
                .subscribe(new BaseNextAction<Boolean>() {
                    @Override
                    public void onCallNext(Boolean result) {
                        if (result) {
                            // Reached only when the unread update emits true; a false result
                            // leaves the official dialog data untouched.
                            WeichatApi.clearOfficialDialogData();
                        }
                    }
                });
    }
}
