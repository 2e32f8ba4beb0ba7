/*
 * A static facade over the contact-list component. On every call it looks up IContactListService
 * through Router and forwards the arguments unchanged. No state is kept between calls, so each
 * call does a fresh lookup. If the component is not registered, Router throws
 * ComponentNotFoundException. Most methods then log under TAG and return a fallback: false, null,
 * Observable.empty(), an empty list or -1, while void methods only log. newContactListFragment is
 * the exception: it rethrows, so a missing component fails loudly there instead of yielding a null
 * fragment.
 */
package com.brirevan.component.api.contactlist;

import android.app.Activity;
import android.content.Context;
import android.view.ContextThemeWrapper;

import com.brirevan.common.base.HomeBaseFragment;
import com.brirevan.common.push.bean.ImMessage;
import com.brirevan.component.api.contactlist.bean.DbContact;
import com.brirevan.component.core.ComponentNotFoundException;
import com.brirevan.component.core.Router;
import com.brirevan.data.common.database.OnGetDbListener;
import com.brirevan.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

import rx.Observable;

/**
 * 联系人模块对外提供的API入口
 */
public class ContactListApi {

	/**
	 * Tag passed to LogUtil for every lookup-failure log in this class.
	 */
	private static final String TAG = "ContactListApi";

	public static HomeBaseFragment newContactListFragment(String teacherId) {
		try {
			return Router.getService(IContactListService.class).newContactListFragment(teacherId);
		} catch (ComponentNotFoundException e) {
			// Wraps the checked exception in an unchecked one, so callers need no try/catch but
			// the app crashes when the component is absent.
			throw new RuntimeException(e);
		}
	}

	public static void startCreateGroupChatActivity(ContextThemeWrapper context) {
		try {
			Router.getService(IContactListService.class).startCreateGroupChatActivity(context);
		} catch (ComponentNotFoundException e) {
			LogUtil.e(TAG, "startCreateGroupChatActivity fail", e);
		}
	}

	public static void startAddContactToGroupActivity(ContextThemeWrapper context,
			Long groupId, List<Long> members) {
		try {
			Router.getService(IContactListService.class).startAddContactToGroupActivity(context, groupId,
					members);
		} catch (ComponentNotFoundException e) {
			LogUtil.e(TAG, "startCreateGroupChatActivity fail", e);
		}
	}

	public static boolean isContactsEmpty(Context context, String teacherId) {
		try {
			return Router.getService(IContactListService.class).isContactEmpty(context, teacherId);
		} catch (ComponentNotFoundException e) {
			LogUtil.e(TAG, "isContactsEmpty fail", e);
		}
		// When the component is missing this reports "not empty", so callers that branch on
		// emptiness behave as if contacts exist.
		return false;
	}

	@Nullable
	public static Long getImWatchIdByWatchId(Context context, String watchId) {
		try {
			return Router.getService(IContactListService.class).getImWatchIdByWatchId(context, watchId);
		} catch (ComponentNotFoundException e) {
			LogUtil.e(TAG, "getImWatchIdByWatchId fail", e);
		}
		// Null here means either that the service found no mapping or that the component is
		// missing; callers cannot tell the two apart.
		return null;
	}

	@Nullable
	public static String getWatchIdByImWatchId(Context context, Long imWatchId) {
		try {
			return Router.getService(IContactListService.class).getWatchIdByImWatchId(context, imWatchId);
		} catch (ComponentNotFoundException e) {
			LogUtil.e(TAG, "getWatchIdByImWatchId fail", e);
		}
		return null;
	}

	@Nullable
	public static Long getImDialogIdByWatchId(Context context, String watchId) {
		try {
			return Router.getService(IContactListService.class).getImDialogIdByWatchId(context, watchId);
		} catch (ComponentNotFoundException e) {
			LogUtil.e(TAG, "getImDialogIdByWatchId fail", e);
		}
		return null;
	}

	@Nullable
	public static Long getContactIdByImDialogId(Context context, Long imDialogId) {
		try {
			return Router.getService(IContactListService.class).getContactIdByImDialogId(context, imDialogId);
		} catch (ComponentNotFoundException e) {
			LogUtil.e(TAG, "getContactIdByImDialogId fail", e);
		}
		return null;
	}

	@Nullable
	public static List<DbContact> queryByTeacherId(Context context, String teacherId) {
		try {
			return Router.getService(IContactListService.class).queryByTeacherId(context, teacherId);
		} catch (ComponentNotFoundException e) {
			LogUtil.e(TAG, "queryByTeacherId fail", e);
		}
		return null;
	}

	public static Observable<DbContact> queryByTeacherIdAndWatchId(Context context, String teacherId,
			String watchId, OnGetDbListener<DbContact> listener) {
		try {
			return Router.getService(IContactListService.class).queryByTeacherIdAndWatchId(context, teacherId,
					watchId, listener);
		} catch (ComponentNotFoundException e) {
			LogUtil.e(TAG, "queryByTeacherIdAndWatchId fail", e);
		}
		// On failure subscribers complete at once with no items, and the listener is never handed
		// to anything, so it is never called.
		return Observable.empty();
	}

	/**
	 * The synchronous overload, told apart from the Observable version only by the missing
	 * listener parameter.
	 */
	@Nullable
	public static DbContact queryByTeacherIdAndWatchId(Context context, String teacherId,
			String watchId) {
		try {
			return Router.getService(IContactListService.class).queryByTeacherIdAndWatchId(context, teacherId,
					watchId);
		} catch (ComponentNotFoundException e) {
			LogUtil.e(TAG, "queryByTeacherIdAndWatchId sync fail", e);
		}
		return null;
	}

	@Nullable
	public static DbContact queryByImDialogId(Context context, Long imDialogId) {
		try {
			return Router.getService(IContactListService.class).queryByImDialogId(context, imDialogId);
		} catch (ComponentNotFoundException e) {
			LogUtil.e(TAG, "queryByImDialogId sync fail", e);
		}
		return null;
	}

	public static void queryByImDialogId(Context context, Long imDialogId,
			OnGetDbListener<DbContact> listener) {
		try {
			Router.getService(IContactListService.class).queryByImDialogId(context, imDialogId, listener);
		} catch (ComponentNotFoundException e) {
			// On failure the listener is never invoked, so code waiting on the callback gets no
			// result at all.
			LogUtil.e(TAG, "queryByImDialogId fail", e);
		}
	}

	public static void isNeedDownloadContactHeadImage(Context context,DbContact dbContact) {
		try {
			Router.getService(IContactListService.class).isNeedDownloadContactHeadImage(context,dbContact);
		} catch (ComponentNotFoundException e) {
			LogUtil.e(TAG, "isNeedDownloadContactHeadImage fail", e);
		}
	}

	/**
	 * 从服务端同步联系人数据
	 */
	public static void syncContactList(Context context) {
		try {
			// Forwards to syncContactFromServer; whether the work runs on another thread is up to
			// the service.
			Router.getService(IContactListService.class).syncContactFromServer(context);
		} catch (ComponentNotFoundException e) {
			LogUtil.e(TAG, "syncContactList fail", e);
		}
	}

	/**
	 * 处理来自IM的实时消息
	 *
	 * @param context Context
	 * @param message IM消息实体
	 */
	public static void dealContactListPushMessage(Context context, ImMessage message) {
		try {
			// Hands the IM message to the service's dealPushMsg unchanged.
			Router.getService(IContactListService.class).dealPushMsg(context, message);
		} catch (ComponentNotFoundException e) {
			LogUtil.e(TAG, "dealContactMessage fail", e);
		}
	}

	public static void openStudentDetailsInfoActivity(Context context, String watchId) {
		try {
			Router.getService(IContactListService.class).openStudentDetailsInfoActivity(context, watchId);
		} catch (ComponentNotFoundException e) {
			LogUtil.e(TAG, "dealContactMessage fail", e);
		}
	}

	/**
	 * 根据不同的排序类型对联系人列表进行分组
	 */
	public static List<DbContact> sortContacts(Activity activity, List<DbContact> dbContacts) {
		try {
			return Router.getService(IContactListService.class).sortContacts(activity, dbContacts);
		} catch (ComponentNotFoundException e) {
			LogUtil.e(TAG, "dealContactMessage fail", e);
			// Returns a fresh empty list rather than the input, so a missing component drops every
			// contact from the caller's result.
			return new ArrayList<>(0);
		}
	}

	/**
	 * 获取当前通讯录界面的排序类型
	 */
	public static int getCurrentSortType(Activity activity) {
		try {
			return Router.getService(IContactListService.class).getCurrentSortType(activity);
		} catch (ComponentNotFoundException e) {
			LogUtil.e(TAG, "dealContactMessage fail", e);
			// -1 marks a failed lookup, not a real sort type.
			return -1;
		}
	}
}
