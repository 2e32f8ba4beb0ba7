/*
 * Stores and reads teacher contacts (DbContact rows) in the local database through the OrmLiteDao
 * base class, keyed by contactId, teacherId with watchId, imDialogId or imWatchId. Plain finders
 * run on the calling thread, while the observe and async methods wrap a query in a single-item
 * Observable that runs on Schedulers.io() and delivers on the Android main thread. The Func1
 * factories let callers put the same lookups, updates and saves into their own Rx chains. Saving
 * goes saveContact, then saveOrUpdate, then insert or updateContact, and rewrites a stored row
 * only when a compared field has changed.
 */
package com.brirevan.contactlist.model.contact;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brirevan.component.api.contactlist.bean.DbContact;
import com.brirevan.data.common.database.DbListenerUtil;
import com.brirevan.data.common.database.OnDbListener;
import com.brirevan.data.common.database.OnGetDbListener;
import com.brirevan.data.common.util.ThreadUtil;
import com.brirevan.data.phone.database.dao.OrmLiteDao;
import com.brirevan.log.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 通讯录数据库操作接口类
 */
public class ContactDao extends OrmLiteDao<DbContact> {

    public static final String TAG = "ContactListDao";

    public ContactDao(Context context) {
        super(DbContact.class, "encrypted_teacher_main.db");
    }

    /**
     * Returns 0 for a null teacherId without querying. Otherwise the base class's long row count
     * is cast to int.
     */
    public int countByTeacherId(String teacherId) {
        if (null != teacherId) {
            Map<String, Object> columnValues = new HashMap<>();
            columnValues.put("teacherId", teacherId);
            return (int) super.getCount(columnValues);
        }
        return 0;
    }

    /**
     * 根据教师id和手表id查询联系人
     */
    @Nullable
    public DbContact findByTeacherAndWatch(String teacherId, String watchId) {
        // Only watchId is checked here, so teacherId goes into the query as given, null included.
        // Unlike queryByTeacherAndWatch, a null teacherId can still return a row.
        if (null != watchId) {
            Map<String, Object> columnValues = new HashMap<>(2);
            columnValues.put("teacherId", teacherId);
            columnValues.put("watchId", watchId);
            return super.queryForFirst(columnValues);
        }
        return null;
    }

    /**
     * 根据教师id和手表id查询联系人，两者均不能为空
     */
    public DbContact queryByTeacherAndWatch(String teacherId, String watchId) {
        // Both ids must be non-null or the database is not touched. When several rows match,
        // queryForFirst keeps one.
        if (null != teacherId && null != watchId) {
            Map<String, Object> columnValues = new HashMap<>(2);
            columnValues.put("teacherId", teacherId);
            columnValues.put("watchId", watchId);
            return super.queryForFirst(columnValues);
        }
        return null;
    }

    /**
     * 根据会话id查询联系人
     */
    @Nullable
    public DbContact findByImDialogId(Long imDialogId) {
        // The map is sized for two entries, but only one column filter is set.
        if (null != imDialogId) {
            Map<String, Object> columnValues = new HashMap<>(2);
            columnValues.put("imDialogId", imDialogId);
            return super.queryForFirst(columnValues);
        }
        return null;
    }


    /**
     * 根据手表端IM id查询联系人
     */
    @Nullable
    public DbContact findByImWatchId(Long imWatchId) {
        if (null != imWatchId) {
            Map<String, Object> columnValues = new HashMap<>(2);
            columnValues.put("imWatchId", imWatchId);
            return super.queryForFirst(columnValues);
        }
        return null;
    }

    /**
     * 根据老师id查找
     */
    @Nullable
    public List<DbContact> findByTeacherId(String teacherId) {
        // teacherId is passed through without a null check, so what a null key returns is up to
        // the base class.
        return super.queryByColumnName("teacherId", teacherId);
    }

    /**
     * Empty and null ids are rejected here, so the chain emits nothing rather than a null contact.
     * For example, ("t1", "") logs and returns Observable.empty() without touching the database.
     */
    public Observable<DbContact> observeByTeacherAndWatch(String teacherId, String watchId){
        if (TextUtils.isEmpty(teacherId)) {
            LogUtil.e(TAG, "teacherId == null ");
            return Observable.empty();
        }
        if (TextUtils.isEmpty(watchId)) {
            LogUtil.e(TAG, "watchId == null ");
            return Observable.empty();
        }
        // The two ids travel as one String[] of length two, index 0 teacherId and index 1 watchId,
        // which is the order the mapper reads them in.
        return  Observable.just(new String[]{teacherId, watchId})
                .map(createTeacherWatchMapper())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Repeats the empty checks because the mapper is a separate Func1 that does not rely on the
     * caller. It returns null instead of throwing.
     */
    private Func1<String[], DbContact> createTeacherWatchMapper() {
        return new Func1<String[], DbContact>() {
            @Override
            public DbContact call(String[] params) {
                return mapToContact(params);
            }

            public DbContact mapToContact(String[] params) {
                if (TextUtils.isEmpty(params[0])) {
                    return null;
                }
                if (TextUtils.isEmpty(params[1])) {
                    return null;
                }
                return queryByTeacherAndWatchSync(params[0], params[1]);
            }
        };
    }

    /**
     * Every caller in this class reaches this through the Schedulers.io() chain in
     * observeByTeacherAndWatch. The main-thread guard runs before the map is built.
     */
    private DbContact queryByTeacherAndWatchSync(@NonNull String teacherId,
                                                 @NonNull String watchId) {
        ThreadUtil.throwExceptionInMainThread();
        Map<String, Object> columnValues = new HashMap<>(2);
        columnValues.put("teacherId", teacherId);
        columnValues.put("watchId", watchId);
        return super.queryForFirst(columnValues);
    }

    /**
     * A null id logs and returns without calling the listener, so the caller gets neither success
     * nor failure. When the id is present, the listener is called on the main thread.
     */
    public void queryByImDialogIdAsync(Long imDialogId, final OnGetDbListener<DbContact> listener){
        if (imDialogId == null) {
            LogUtil.e(TAG, "imDialogId == null ");
            return;
        }
        Observable.just(imDialogId)
                .map(createImDialogMapper())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DbContact>() {
                    @Override
                    public void call(DbContact dbContact) {
                        onContactLoaded(dbContact);
                    }

                    // A missing row comes through the mapper as a null item. It is reported
                    // through onFail, so not finding a contact counts as a failure.
                    public void onContactLoaded(DbContact dbContact) {
                        if (dbContact != null) {
                            DbListenerUtil.onSuccess(listener, dbContact);
                        } else {
                            DbListenerUtil.onFail(listener, "get contact by imDialogId from db fail");
                        }
                    }
                });
    }

    /**
     * The null check is a second guard after the one in queryByImDialogIdAsync. It returns null
     * instead of querying.
     */
    private Func1<Long, DbContact> createImDialogMapper() {
        return new Func1<Long, DbContact>() {
            @Override
            public DbContact call(Long imDialogId) {
                return mapImDialogId(imDialogId);
            }

            public DbContact mapImDialogId(Long imDialogId) {
                if (imDialogId == null) {
                    return null;
                }
                return queryByImDialogIdSync(imDialogId);
            }
        };
    }

    /**
     * Same filter as findByImDialogIdStrict, but with the main-thread guard first.
     */
    private DbContact queryByImDialogIdSync(@NonNull Long imDialogId) {
        ThreadUtil.throwExceptionInMainThread();
        Map<String, Object> columnValues = new HashMap<>(2);
        columnValues.put("imDialogId", imDialogId);
        return super.queryForFirst(columnValues);
    }

    /**
     * 根据imDialogId查询联系人
     */
    public DbContact findByImDialogIdStrict(@NonNull Long imDialogId) {
        Map<String, Object> columnValues = new HashMap<>(2);
        columnValues.put("imDialogId", imDialogId);
        return super.queryForFirst(columnValues);
    }

    /**
     * Public so callers can use it in their own chains. A null contactId maps to null instead of
     * reaching the guarded lookup.
     */
    public Func1<Long, DbContact> createContactIdMapper() {
        return new Func1<Long, DbContact>() {
            @Override
            public DbContact call(Long contactId) {
                return mapContactId(contactId);
            }

            public DbContact mapContactId(Long contactId) {
                if (contactId == null) {
                    return null;
                }
                return findByContactId(contactId);
            }
        };
    }

    /**
     * Lookup on the contactId column, guarded against the main thread. saveOrUpdate uses it to
     * decide between insert and update.
     */
    public DbContact findByContactId(@NonNull Long contactId) {
        ThreadUtil.throwExceptionInMainThread();
        return super.queryForFirst("contactId", contactId);
    }

    /**
     * A null contact short-circuits to false before updateContact is reached, so no query runs.
     */
    public Func1<DbContact, Boolean> createUpdateMapper() {
        return new Func1<DbContact, Boolean>() {
            @Override
            public Boolean call(DbContact contact) {
                return applyUpdate(contact);
            }

            public Boolean applyUpdate(DbContact contact) {
                return contact != null && updateContact(contact);
            }
        };
    }

    /**
     * Rewrites the rows whose contactId column equals contact.getContactId(). The result is
     * whatever the base class reports.
     */
    public boolean updateContact(@NonNull DbContact contact) {
        ThreadUtil.throwExceptionInMainThread();
        return super.updateBy(contact, "contactId", contact.getContactId());
    }

    public boolean deleteByContactId(@NonNull Long contactId) {
        ThreadUtil.throwExceptionInMainThread();
        return super.deleteByColumnName("contactId", contactId);
    }

    /**
     * A null contact only logs, and the listener is never called. Otherwise the save runs on
     * Schedulers.io() and the boolean result is delivered on the main thread.
     */
    public void saveContactAsync(Context context, DbContact contact, final OnDbListener listener) {
        if (contact == null) {
            LogUtil.e(TAG, "contact == null");
            return;
        }
        Observable.just(contact)
                .map(createSaveMapper())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean result) {
                        // saveContact returns a primitive boolean that is boxed here, so result is
                        // never null and unboxing it is sound.
                        if (result) {
                            DbListenerUtil.onSuccess(listener);
                        } else {
                            DbListenerUtil.onFail(listener, "insert or update contact logic fail.");
                        }
                    }
                });
    }

    /**
     * Unlike createUpdateMapper, this does no null check of its own. saveContact handles a null
     * contact by returning false.
     */
    public Func1<DbContact, Boolean> createSaveMapper() {
        return new Func1<DbContact, Boolean>() {
            @Override
            public Boolean call(DbContact contact) {
                return applySave(contact);
            }

            public Boolean applySave(DbContact contact) {
                return saveContact(contact);
            }
        };
    }

    /**
     * 联系人保存在DB
     * @param contact 联系人
     * @return 保存DB的结果
     */
    public boolean saveContact(DbContact contact) {
        // A contact without a contactId cannot be matched to a stored row, so it returns false
        // without any write. For example, a new DbContact whose contactId is null saves nothing
        // and reports failure.
        if (contact == null) {
            return false;
        }
        ThreadUtil.throwExceptionInMainThread();
        if (contact.getContactId() != null) {
            return saveOrUpdate(contact);
        }
        return false;
    }

    /**
     * Deletes all contact rows through the base class.
     */
    public boolean clearTable() {
        return super.clearTableData();
    }

    /**
     * Inserts the list as one batch, with no contactId check or comparison against stored rows.
     */
    public boolean insertBatch(List<DbContact> dbContacts) {
        return super.insertForBatch(dbContacts);
    }

    /**
     * Looks up the stored row by contactId, then either inserts, updates when a compared field
     * differs, or returns true without writing.
     */
    private boolean saveOrUpdate(DbContact contact) {
        if (contact == null) {
            return false;
        }
        ThreadUtil.throwExceptionInMainThread();

        DbContact saved = findByContactId(contact.getContactId());
        if (saved == null) {
            return insert(contact);
        }
        // Only these eleven fields decide whether a stored row is rewritten. Subject and
        // teacherName are not compared, so a contact that differs only in those is not written and
        // true is returned.
        if (!objectsEqual(saved.getBindNumber(), contact.getBindNumber()) ||
                !objectsEqual(saved.getCustomIcon(), contact.getCustomIcon()) ||
                !objectsEqual(saved.getIcon(), contact.getIcon()) ||
                !objectsEqual(saved.getContactId(), contact.getContactId()) ||
                !objectsEqual(saved.getImDialogId(), contact.getImDialogId()) ||
                !objectsEqual(saved.getImTeacherId(), contact.getImTeacherId()) ||
                !objectsEqual(saved.getImWatchId(), contact.getImWatchId()) ||
                !objectsEqual(saved.getSalutation(), contact.getSalutation()) ||
                !objectsEqual(saved.getTeacherId(), contact.getTeacherId()) ||
                !objectsEqual(saved.getWatchId(), contact.getWatchId()) ||
                !objectsEqual(saved.getWatchName(), contact.getWatchName())) {
            return updateContact(contact);
        }
        // Reached when the stored row matches on every compared field. The data is already stored,
        // so saveContact reports true and saveContactAsync passes that to the listener as success.
        return true;
    }

    /**
     * Null-safe equality. Two nulls count as equal, and one null against a value counts as
     * different. For example, null and 5L give false, and 5L and 5L give true through Long.equals.
     */
    private static boolean objectsEqual(Object a, Object b) {
        if (a == null && b == null) {
            return true;
        }
        if (a != null && b == null) {
            return false;
        }
        return a != null && a.equals(b);
    }
}
