package com.brirevan.official.view.manager;

import android.content.Context;

import com.brirevan.common.push.bean.ImAndroid;
import com.brirevan.common.push.bean.ImExtras;
import com.brirevan.common.push.bean.ImMessage;
import com.brirevan.common.push.bean.ImMessageData;
import com.brirevan.common.shared.ShareToolManger;
import com.brirevan.common.shared.SharedTool;
import com.brirevan.common.util.ActivityUtil;
import com.brirevan.common.util.ListUtil;
import com.brirevan.common.util.ResUtil;
import com.brirevan.component.api.account.AccountInfoApi;
import com.brirevan.component.api.official.bean.PushNotice;
import com.brirevan.component.api.wechat.WeichatApi;
import com.brirevan.data.common.database.OnDbListener;
import com.brirevan.log.LogUtil;
import com.brirevan.official.dao.PushNoticeDao;
import com.brirevan.official.view.activity.OfficialMsgActivity;
import com.brirevan.p_msgrecord.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/** 管理公众号的某些业务操作 */
public class OfficialMsgManager {

	private static       String           TAG    = "OfficeMsgControl";
	private static       PushNoticeDao    dao;
	private static       String           mobileId;
	private static       OfficialMsgManager instance;
	private              Context          mContext;
	private              SharedTool       sharedTool;
	
	private OfficialMsgManager(Context mContext) {
		// The application context is kept so the singleton does not hold on to an Activity.
		this.mContext = mContext.getApplicationContext();
		this.sharedTool = ShareToolManger.getDefaultInstance(this.mContext);
		dao = new PushNoticeDao(this.mContext);
	}
	
	/**
	 * Only the first caller's context builds the singleton, but init runs on every call, so the
	 * static mobileId is reloaded each time. The static query methods use dao and mobileId, so
	 * getInstance must have been called before them.
	 */
	public static OfficialMsgManager getInstance(Context mContext) {
		if (instance == null) {
			synchronized (OfficialMsgManager.class) {
				if (instance == null) {
					instance = new OfficialMsgManager(mContext);
				}
			}
		}
		init(mContext);
		return instance;
	}
	
	public Observable<PushNotice> receivePushNotice(final ImMessageData data) {
		return Observable.create(new Observable.OnSubscribe<PushNotice>() {
			@Override
			public void call(Subscriber<? super PushNotice> subscriber) {
				ImMessage message = data.getMessage();
				int type = -1;
				try {
					if (null != message.getContent()) {
						type = new JSONObject(message.getContent()).getInt("type");
					}
				} catch (JSONException e) {
					LogUtil.i(TAG, "推送中没有type" + e.toString());
				}
				// A type of 4 ends the call without onNext or onCompleted, so subscribers get no
				// events. Missing or unparsable content leaves type at -1 and processing goes on.
				if (type == 4) {
					LogUtil.i(TAG, "这是绑定成功后的推送");
					return;
				}
				
				ImAndroid android = message.getNotification().getAndroid();
				String androidVcName = null;
				// This local mobileId hides the static field and is read fresh for the notice
				// being stored.
				String mobileId = AccountInfoApi.getMobileId(mContext);
				try {
					if (null != message.getContent()) {
						androidVcName = new JSONObject(message.getContent()).getString("androidVcName");
					}
				} catch (JSONException e) {
					LogUtil.i(TAG, "官方消息没有androidVcName" + e.toString());
				}
				ImExtras extras = android.getExtras();
				// A null extras also ends the call silently, with no emission and no completion.
				if (extras == null) {
					LogUtil.i(TAG, "官方消息extras = null");
					return;
				}
				PushNotice pushNotice = new PushNotice();
				pushNotice.setPushId(extras.getPushId());
				pushNotice.setCreateTime(extras.getTimeStamp());
				pushNotice.setTitle(extras.getTitle());
				pushNotice.setContent(extras.getContent());
				pushNotice.setType(extras.getType());
				pushNotice.setIsCheck(false);
				pushNotice.setIsRead(false);
				pushNotice.setAndroidVcName(androidVcName);
				pushNotice.setMobileId(mobileId);
				pushNotice.setUrl(extras.getJumpUrl());
				pushNotice.setUrlText(extras.getUrlText());
				pushNotice.setDevices(extras.getDevices());
				
				LogUtil.d("pushNotice：" + pushNotice.toString());
				// The new-message flag and the chat entry are set only when the save succeeds and
				// OfficialMsgActivity is not the current activity. The notice is emitted even if
				// the save fails.
				if (dao.saveNotice(pushNotice)) {
					if (!ActivityUtil.isSpecifyActivity(OfficialMsgActivity.class.getSimpleName())) {
						setHasNewOfficeMsg(true);
						WeichatApi.insertOfficeMsg(mContext, pushNotice.getTitle(), pushNotice.getCreateTime());
					}
				}
				subscriber.onNext(pushNotice);
				subscriber.onCompleted();
			}
		}).subscribeOn(Schedulers.io());
	}
	
	private static void init(Context mContext) {
		mobileId = AccountInfoApi.getMobileId(mContext);
	}
	
	public static long countChecked(final List<PushNotice> notices) {
		// A null or empty list gives 0.
		if (null == notices || notices.size() < 1) {
			return 0;
		}
		long count = 0;
		for (PushNotice notice : notices) {
			if (notice.isCheck()) {
				count++;
			}
		}
		return count;
	}
	
	public static Observable<List<PushNotice>> getAllNotices() {
		return Observable.create(new Observable.OnSubscribe<List<PushNotice>>() {
			@Override
			public void call(Subscriber<? super List<PushNotice>> subscriber) {
				subscriber.onNext(dao.findNoticesByMobileId(mobileId));
				subscriber.onCompleted();
			}
		}).subscribeOn(Schedulers.io());
	}
	
	public static List<PushNotice> getNotices(String mobileId) {
		return dao.findNoticesByMobileId(mobileId);
	}
	
	public void setHasNewOfficeMsg(boolean hasNewOfficeMsg) {
		// The flag is kept per account under "has_new_office_msg_" plus mobileId.
		sharedTool.saveBoolean("has_new_office_msg_" + mobileId, hasNewOfficeMsg);
	}
	
	public Observable<HashMap> getLatestNoticeSummary() {
		return Observable.create(new Observable.OnSubscribe<HashMap>() {
			@Override
			public void call(Subscriber<? super HashMap> subscriber) {
				HashMap summary = new HashMap(2);
				List<PushNotice> notices = dao.findNoticesByMobileId(mobileId);
				// Entry 0 of the DAO list supplies the title and time. With no notices, the title
				// is the empty-state string and the time is now.
				if (notices.size() > 0) {
					summary.put("title", notices.get(0).getTitle());
					summary.put("time", notices.get(0).getCreateTime());
				} else {
					summary.put("title", ResUtil.getString(mContext, R.string.office_empty));
					summary.put("time", System.currentTimeMillis());
				}
				subscriber.onNext(summary);
				subscriber.onCompleted();
			}
		}).subscribeOn(Schedulers.io());
	}
	
	public boolean isHasNewOfficeMsg() {
		return sharedTool.getBoolean("has_new_office_msg_" + mobileId);
	}
	
	public int getUnreadOfficialMsgCount() {
		return dao.countUnread(mobileId);
	}
	
	public Observable<Boolean> markAllRead() {
		return Observable.create(new Observable.OnSubscribe<Boolean>() {
			@Override
			public void call(Subscriber<? super Boolean> subscriber) {
				List<PushNotice> notices = dao.findNoticesByMobileId(mobileId);
				List<PushNotice> pushNotices = new ArrayList<>(notices.size());
				Boolean flag = true;
				// Only notices not yet read are flipped and collected. If none are collected, no
				// update runs and true is emitted.
				for (int i = 0; i < notices.size(); i++) {
					if (notices.get(i).isRead()) {
						continue;
					} else {
						notices.get(i).setIsRead(true);
						pushNotices.add(notices.get(i));
					}
				}
				if (!ListUtil.isEmpty(pushNotices)) {
					flag = dao.updateNoticeBatch(pushNotices);
				}
				subscriber.onNext(flag);
				subscriber.onCompleted();
			}
		}).subscribeOn(Schedulers.io());
	}
	
	public Observable<Boolean> markNoticeRead(final String pushId, final String mobileId) {
		return Observable.create(new Observable.OnSubscribe<Boolean>() {
			@Override
			public void call(Subscriber<? super Boolean> subscriber) {
				PushNotice notice = dao.findNotice(pushId, mobileId);
				Boolean isOk = true;
				// The update runs whether or not the notice was already read, and the emitted
				// value is the update's result.
				if (!notice.isRead()) {
					notice.setIsRead(true);
				}
				isOk = dao.updateNotice(notice);
				subscriber.onNext(isOk);
				subscriber.onCompleted();
			}
		}).subscribeOn(Schedulers.io());
	}
	
	/**
	 * 标记一条通知已读（从通知栏点开时）
	 */
	public Observable<Boolean> updateUnreadByPushId(String pushId, String mobileId) {
		return markNoticeRead(pushId, mobileId);
	}

	public void deleteNotice(String pushId, OnDbListener listener) {
		dao.deleteNotice(pushId, listener);
	}
	
	public Observable<Boolean> deleteNotices(final List<PushNotice> notices) {
		return Observable.create(new Observable.OnSubscribe<Boolean>() {
			@Override
			public void call(Subscriber<? super Boolean> subscriber) {
				boolean deleteResult = dao.deleteForBatch(notices);
				subscriber.onNext(deleteResult);
				subscriber.onCompleted();
			}
		}).subscribeOn(Schedulers.io());
	}
	
	public Observable<Boolean> deleteByMobileId(String mobileId) {
		return dao.deleteNoticesByMobileIdAsync(mobileId);
	}
	
	public static long countByMobileId(String mobileId) {
		return dao.countByMobileId(mobileId);
	}
	
	public static boolean isAllChecked(final List<PushNotice> notices) {
		// An empty or null list counts as all checked.
		if (null == notices || notices.size() < 1) {
			return true;
		}
		int count = 0;
		for (int i = 0; i < notices.size(); i++) {
			if (notices.get(i).isCheck()) {
				count++;
			}
		}
		return count == notices.size();
	}
	
	/**
	 * Returns every stored notice for mobileId except those that appear unchecked in checkNotices.
	 * For example, with stored A, B, C and checkNotices A (checked) and B (unchecked), the result
	 * is A and C. Stored records missing from checkNotices stay in, and removal goes by PushNotice
	 * equality.
	 */
	public static List<PushNotice> getCheckedNotices(List<PushNotice> checkNotices, String mobileId) {
		List<PushNotice> allRecordList = getNotices(mobileId);
		List<PushNotice> tempList = new ArrayList<PushNotice>();
		for (int i = 0; i < checkNotices.size(); i++) {
			if (!checkNotices.get(i).isCheck()) {
				tempList.add(checkNotices.get(i));
			}
		}
		LogUtil.d(TAG, "allRecordList.size():" + allRecordList.size() + ",tempList.size():" + tempList.size());
		boolean result = allRecordList.removeAll(tempList);
		LogUtil.d(TAG, "removeAll tempList result:" + result);
		LogUtil.d(TAG, "after remove allRecordList.size():" + allRecordList.size());
		return allRecordList;
	}
	
	public boolean clearOfficialMsgTableData() {
		return dao.clearTableData();
	}
	
}
