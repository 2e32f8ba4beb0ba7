package com.brirevan.official.dao;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.component.api.official.bean.PushNotice;
import com.brirevan.data.common.database.DbListenerUtil;
import com.brirevan.data.common.database.OnDbListener;
import com.brirevan.data.phone.database.dao.OrmLiteDao;
import com.brirevan.log.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * OrmLite access to PushNotice rows stored in encrypted_teacher_main.db.
 */
public class PushNoticeDao extends OrmLiteDao<PushNotice> {

    public PushNoticeDao(Context context) {
        super(PushNotice.class, "encrypted_teacher_main.db");
    }

    /**
     * A null notice maps to false instead of throwing, so an Rx chain built on this keeps going.
     */
    public Func1<PushNotice, Boolean> createSaveFunc(){
        return new Func1<PushNotice, Boolean>() {
            @Override
            public Boolean call(PushNotice pushNotice) {
                if (pushNotice == null) {
                    return false;
                }
                return saveNotice(pushNotice);
            }
        };
    }

    public boolean saveNotice(PushNotice pushNotice){
        boolean saved = false;
        if(pushNotice == null){
            return false;
        }
        // Existence is checked on the pair (pushId, mobileId). The update below is keyed on pushId
        // alone, so it writes to every row with that pushId.
        if(findNotice(pushNotice.getPushId(), pushNotice.getMobileId()) == null){//未保存过，执行保存操作
            saved = super.insert(pushNotice);
        } else {//已保存过，执行修改操作
            saved = super.updateBy(pushNotice, "pushId", pushNotice.getPushId());
        }
        return saved;
    }

    public PushNotice findNotice(String pushId, String mobileId){
        Map<String, Object> conditions = new HashMap<String, Object>();
        conditions.put("mobileId", mobileId);
        conditions.put("pushId", pushId);
        return super.queryForFirst(conditions);
    }

    /**
     * An empty mobileId returns an empty list, never null. Results are ordered by createTime.
     */
    public List<PushNotice> findNoticesByMobileId(String mobileId){
        List<PushNotice> list = new ArrayList<PushNotice>();
        if(!TextUtils.isEmpty(mobileId)) {
            Map<String, Object> conditions = new HashMap<String, Object>();
            conditions.put("mobileId", mobileId);
            list = super.queryByOrder(conditions, "createTime", false);
        }else {
            LogUtil.d("mobileId is null");
        }
        return list;
    }

    /**
     * Counts unread rows by loading them in full. An empty id or a null result counts as 0.
     */
    public int countUnread(String mobileId){
        if(TextUtils.isEmpty(mobileId)) {
            LogUtil.d("mobileId is null");
            return 0;
        }
        Map<String, Object> conditions = new HashMap<String, Object>();
        conditions.put("mobileId", mobileId);
        conditions.put("isRead", Boolean.FALSE);
        List<PushNotice> itemList = super.queryByColumnName(conditions);
        int count = null != itemList ? itemList.size() : 0;
        return count;
    }

    public boolean updateNoticeBatch(List<PushNotice> pushNotices){
        return super.updateForBatch(pushNotices);
    }

    public boolean updateNotice(PushNotice pushNotice){
        return super.update(pushNotice);
    }

    /**
     * An empty pushId returns before the listener is called, so the caller gets neither success
     * nor failure.
     */
    public void deleteNotice(final String pushId, final OnDbListener listener){
        if(TextUtils.isEmpty(pushId)){
            LogUtil.e("pushId 是空的");
            return;
        }

        // The delete runs on the io scheduler and the listener is called on the main thread.
        Observable.just(pushId)
                .map(createDeleteByPushIdFunc())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            DbListenerUtil.onSuccess(listener);
                        } else {
                            String error = String.format("delete office by pushId : %s fail. ", pushId);
                            DbListenerUtil.onFail(listener, error);
                        }
                    }
                });
    }

    private Func1<String, Boolean> createDeleteByPushIdFunc(){
        return new Func1<String, Boolean>() {
            @Override
            public Boolean call(String pushId) {
               // Plain `super` here would mean the anonymous Func1's parent. The qualified form
               // reaches OrmLiteDao.
               return PushNoticeDao.super.deleteByColumnName("pushId", pushId);
            }
        };
    }

    /**
     * 根据手表id删除推送的公告
     */
    public Observable<Boolean> deleteNoticesByMobileIdAsync(final String mobileId){
        // Deferred: nothing is deleted until subscription. Work runs on io and the observer thread
        // is not switched, so callers pick their own. An empty id emits false.
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                subscriber.onNext(deleteByMobileId(mobileId));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    private boolean deleteByMobileId(String mobileId){
        if(TextUtils.isEmpty(mobileId)){
            LogUtil.d("mobileId is null");
            return false;
        }
        return super.deleteByColumnName("mobileId", mobileId);
    }

    /**
     * An empty mobileId yields 0 without a query.
     */
    public long countByMobileId(String mobileId){
        if(TextUtils.isEmpty(mobileId)){
            LogUtil.d("mobileId is null");
            return 0;
        }
        Map<String, Object> conditions = new HashMap<String, Object>();
        conditions.put("mobileId", mobileId);
        return super.getCount(conditions);
    }


}
