/*
 * The contract the contact-list component implements, which ContactListApi obtains from Router and
 * forwards every call to. Members marked @Nullable may return null. Two lookups come in pairs:
 * queryByTeacherIdAndWatchId and queryByImDialogId each have a synchronous form that returns the
 * DbContact directly and an asynchronous form that takes an OnGetDbListener.
 */
package com.brirevan.component.api.contactlist;

import android.app.Activity;
import android.content.Context;
import android.view.ContextThemeWrapper;

import androidx.annotation.Nullable;

import com.brirevan.common.base.HomeBaseFragment;
import com.brirevan.common.push.bean.ImMessage;
import com.brirevan.component.api.contactlist.bean.DbContact;
import com.brirevan.data.common.database.OnGetDbListener;

import java.util.List;

import rx.Observable;

public interface IContactListService {

	HomeBaseFragment newContactListFragment(String teacherId);

	void startCreateGroupChatActivity(ContextThemeWrapper context);

	void startAddContactToGroupActivity(ContextThemeWrapper context, Long groupId, List<Long> members);

	/**
	 * 联系人是否为空
	 */
	boolean isContactEmpty(Context context, String teacherId);

	@Nullable
	Long getImWatchIdByWatchId(Context mContext, String watchId);

	@Nullable
	String getWatchIdByImWatchId(Context context, Long imWatchId);

	@Nullable
	Long getImDialogIdByWatchId(Context context, String watchId);

	@Nullable
	Long getContactIdByImDialogId(Context context, Long imDialogId);

	@Nullable
	List<DbContact> queryByTeacherId(Context context, String teacherId);

	/**
	 * The asynchronous form both returns an Observable and takes a listener; ContactListApi passes
	 * both through.
	 */
	Observable<DbContact> queryByTeacherIdAndWatchId(Context context, String teacherId, String watchId,
			OnGetDbListener<DbContact> listener);


	@Nullable
	DbContact queryByTeacherIdAndWatchId(Context context, String teacherId, String watchId);

	@Nullable
	DbContact queryByImDialogId(Context context, Long imDialogId);

	/**
	 * The result arrives only through the listener; nothing is returned.
	 */
	void queryByImDialogId(Context context, Long imDialogId, OnGetDbListener<DbContact> listener);

	void isNeedDownloadContactHeadImage(Context context, DbContact dbContact);

	/**
	 * ContactListApi.syncContactList forwards here.
	 */
	void syncContactFromServer(Context context);

	void dealPushMsg(Context context, ImMessage imMessage);

	void openStudentDetailsInfoActivity(Context context, String watchId);

	/**
	 * ContactListApi.sortContacts substitutes an empty list when this implementation cannot be
	 * found.
	 */
	List<DbContact> sortContacts(Activity activity, List<DbContact> dbContacts);

	int getCurrentSortType(Activity activity);
}
