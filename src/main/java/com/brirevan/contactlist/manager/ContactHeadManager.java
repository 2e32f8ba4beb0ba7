/*
 * Manages a contact's avatar file on local storage against the cloud file service. Uploads send
 * the local head image under a fresh random key and save that key on the contact, and on failure
 * copy the pre-upload backup back in place. Refreshes compare the key recorded in shared
 * preferences under "contactHeadKey_<id>" with the contact's customIcon or icon; when they differ
 * or the file is missing, they queue a token request and a download on a main-thread handler.
 * Outcomes reach listeners as ContactEventObserver event codes, and the static downloadingKeys
 * list keeps one key from being fetched twice at once.
 */
package com.brirevan.contactlist.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brirevan.common.shared.ShareToolManger;
import com.brirevan.common.util.ImageCacheUtil;
import com.brirevan.component.api.contactlist.bean.DbContact;
import com.brirevan.component.api.contactlist.event.ContactEventObserver;
import com.brirevan.component.api.icloud.ICloudApi;
import com.brirevan.component.api.icloud.callback.OnDownLoadListener;
import com.brirevan.component.api.icloud.callback.OnDownLoadTokenListener;
import com.brirevan.component.api.icloud.callback.OnUpLoadListener;
import com.brirevan.contactlist.util.BitmapUtil;
import com.brirevan.contactlist.util.CustomIconUtil;
import com.brirevan.contactlist.model.api.ContactModel;
import com.brirevan.contactlist.model.impl.ContactModelImpl;
import com.brirevan.contactlist.model.entities.net.NETContact;
import com.brirevan.data.common.util.FileUtils;
import com.brirevan.data.fresco.FrescoUtil;
import com.brirevan.data.phone.file.FileConstants;
import com.brirevan.data.phone.file.HeadFileUtils;
import com.brirevan.data.phone.file.PhoneFolderManager;
import com.brirevan.http.bean.CodeWapper;
import com.brirevan.log.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 处理联系人头像的管理类
 */

public class ContactHeadManager {

    private Context mContext;
    /**
     * 同一个对象上锁只能一个线程进入，避免同步储存 head  和 头像key 造成冲突
     */
    private final Object lock = new Object();
    /**
     * Bound to the main looper, so every queued download request starts on the main thread,
     * whatever thread called refreshHeadImmediately or refreshHeadDelayed.
     */
    private Handler mHandler;
    /**
     * Static, so it is shared by every ContactHeadManager instance, including the short-lived ones
     * created per push message. A key is added in requestDownloadToken and removed only when the
     * token request fails, the download errors, or progress reports completion.
     */
    private static List<String> downloadingKeys = new ArrayList<>();

    public ContactHeadManager(Context context) {
        mContext = context;
        mHandler = new Handler(Looper.getMainLooper());
    }


    /**
     * 上传联系人头像
     *
     * @param contact db联系人
     */
    public void uploadContactHead(final DbContact contact) {
        if (contact == null) {
            LogUtil.e("you contact is null when upload contact head to server!");
            return;
        }
        // 1.执行上传头像逻辑
        String key = UUID.randomUUID().toString().replaceAll("-", "");
        // The key is a UUID with its hyphens removed, 32 hex characters, so each upload is stored
        // under a new name; the file sent is the contact's current head image, which
        // restoreBackupHead can later overwrite from the backup.
        String headPath = PhoneFolderManager.getContactHeadImagePath(String.valueOf(contact.getContactId()));
        ICloudApi.upLoadFileByCover(mContext, 1, key, headPath, new OnUpLoadListener() {
            @Override
            public void onSuccess(String key) {
                LogUtil.i("congratulation :) contact head upload to qiNiu success.");
                // 2.头像上传成功，保存数据库(头像key)
                onUploadSuccess(key, contact);
            }

            @Override
            public void onProgress(String key, double percent) {
            }

            @Override
            public void onFailure(String key, int i, String msg) {
                restoreBackupHead(contact);
            }
        });
    }

    /**
     * 头像上传七牛云成功保存数据库
     *
     * @param key     头像key
     * @param contact db联系人信息
     */
    private void onUploadSuccess(final String key, final DbContact contact) {
        if (key == null || contact == null) {
            return;
        }
        // Recording the new key before the server save means a later refresh sees customIcon equal
        // to this stored key and, while the file exists, skips downloading an image that is
        // already local.
        ShareToolManger.getDefaultInstance(mContext).saveString("contactHeadKey_" + contact.getContactId(), key);
        // The server copy gets the new key as its customIcon; the DbContact handed to the callback
        // is the one used for the cache eviction and the completion event.
        NETContact netContact = NETContact.dbToNetContact(contact);
        netContact.setCustomIcon(key);
        ContactModel impl = ContactModelImpl.getInstance(mContext);
        impl.saveContact(netContact, new ContactModel.ContactModelCallback() {
            @Override
            public void onSuccess(DbContact contact) {
                contact.setCustomIcon(key);
                ImageCacheUtil.getInstance().evictFromCache(PhoneFolderManager.getContactHeadImagePath(String.valueOf(contact.getContactId())));
                onUploadComplete(contact);
                // The event is fired with a null observable, so listeners get no contact from it.
                ContactEventObserver.activateEvent(null, 401);
                LogUtil.i("eventBusForRefresh post tag REFRESH_CONTACT  end------");
            }

            @Override
            public void onFail(CodeWapper codeWapper) {
                // A failed save also restores the backup head image.
                restoreBackupHead(contact);
            }
        });
    }

    private void onUploadComplete(DbContact contact) {
        // The backup is deleted only after the server save succeeds, which keeps it available to
        // restoreBackupHead until then; the delete result is not checked.
        File file = new File(PhoneFolderManager.getContactHeadImageDir(), "backup_upload_before" + FileConstants.IFileName.SAVED_JPG_EXTENSION);
        file.delete();
        notifyUploadComplete(contact);
    }

    /**
     * 头像上传七牛云失败，恢复头像,保存数据库
     *
     * @param contact db联系人信息
     */
    private void restoreBackupHead(DbContact contact) {
        if (contact == null) {
            return;
        }
        // The order matters: the current head is removed, the backup copied over its path, and
        // only then is the backup deleted; evicting the Fresco entry afterwards makes the restored
        // file show instead of a cached copy of the replaced one.
        File pngHead = new File(PhoneFolderManager.getContactHeadImagePath(String.valueOf(contact.getContactId())));
        if (pngHead.exists()) {
            pngHead.delete();
        }
        HeadFileUtils.copyFile(PhoneFolderManager.getBackupUploadBeforeFilePath(),
                PhoneFolderManager.getContactHeadImagePath(String.valueOf(contact.getContactId())));
        File file = new File(PhoneFolderManager.getContactHeadImageDir(), "backup_upload_before" + FileConstants.IFileName.SAVED_JPG_EXTENSION);
        if (file.exists()) {
            file.delete();
        }
        FrescoUtil.evictFromCache(PhoneFolderManager.getContactHeadImagePath(String.valueOf(contact.getContactId())));
        notifyRestoreComplete(contact);
    }


    /**
     * 立即刷新联系人头像
     *
     * @param contact db联系人信息
     */
    public void refreshHeadImmediately(DbContact contact) {
        if (contact == null) {
            return;
        }
        // The key of the image last saved on disk for this contact, written after each upload or
        // download.
        String key = ShareToolManger.getDefaultInstance(mContext).getString("contactHeadKey_" + contact.getContactId());
        String customIcon = contact.getCustomIcon();
        String icon = contact.getIcon();
        // Device-side heads are fetched by the bind number plus "_1", e.g. bind number 123 gives
        // key "123_1", while the change test below compares icon.
        String bindNumberHeadKey = contact.getBindNumber() + "_1";

        // Three cases: no usable customIcon (null or starting with "default") and no icon deletes
        // the file; only icon present fetches bindNumberHeadKey; a real customIcon is fetched by
        // itself. A fetch happens only when the relevant value differs from the stored key or the
        // file is missing, e.g. stored "abc", customIcon "abc" and file present does nothing, but
        // with the file deleted it downloads again.
        if ((customIcon == null || customIcon.startsWith("default")) && (icon == null)) {//customIcon和icon都为空，则删除联系人头像文件
            // Eviction and the event follow only an actual delete, so a contact with no file
            // produces no event.
            if (deleteHeadFile(String.valueOf(contact.getContactId()))) {
                FrescoUtil.evictFromCache(PhoneFolderManager.getContactHeadImagePath(String.valueOf(contact.getContactId())));
                notifyHeadChanged(contact);//删除头像文件成功
            }
        } else if (customIcon == null || customIcon.startsWith("default")) {//customIcon为空，但是icon不为空，此时要获得的是设备的亲情号码头像
            if (icon == null) {
                return;
            }
            if (!icon.equals(key)) { //头像key有变化
                postDownloadImmediate(bindNumberHeadKey, contact);
            } else {
                // Despite its name, isFileExist is true when the head file is missing.
                boolean isFileExist = isHeadFileMissing(String.valueOf(contact.getContactId()));//头像文件丢失
                if (isFileExist) {
                    postDownloadImmediate(bindNumberHeadKey, contact);
                } else {
                    LogUtil.d("contact head image don`t change.");
                }
            }
        } else {//如果customIcon不为空，获得联系人的用户头像
            if (!customIcon.equals(key)) {
                postDownloadImmediate(customIcon, contact);
            } else {
                boolean isFileExist = isHeadFileMissing(String.valueOf(contact.getContactId()));//头像文件丢失
                if (isFileExist) {
                    postDownloadImmediate(customIcon, contact);
                } else {
                    LogUtil.d("contact head image don`t change.");
                }
            }
        }
    }

    /**
     * 延迟10s刷新联系人头像
     *
     * @param contact db联系人信息
     */
    public void refreshHeadDelayed(DbContact contact) {
        if (contact == null) {
            return;
        }

        String key = ShareToolManger.getDefaultInstance(mContext).getString("contactHeadKey_" + contact.getContactId());
        String customIcon = contact.getCustomIcon();
        String icon = contact.getIcon();
        String bindNumberHeadKey = contact.getBindNumber() + "_1";

        // Same decision tree as refreshHeadImmediately; every download is queued 10 seconds later
        // instead of after 1 ms.
        if ((customIcon == null || customIcon.startsWith("default")) && (icon == null)) {//customIcon和icon都为空，则删除联系人头像文件
            if (deleteHeadFile(String.valueOf(contact.getContactId()))) {
                FrescoUtil.evictFromCache(PhoneFolderManager.getContactHeadImagePath(String.valueOf(contact.getContactId())));
                notifyHeadChanged(contact);//删除头像文件成功
            }
        } else if (customIcon == null || customIcon.startsWith("default")) {//customIcon为空，但是icon不为空，此时要获得的是设备的亲情号码头像
            if (icon == null) {
                return;
            }
            if (!icon.equals(key)) { //头像key有变化
                postDownloadDelayed(bindNumberHeadKey, contact);
            } else {
                boolean isFileExist = isHeadFileMissing(String.valueOf(contact.getContactId()));//头像文件丢失
                if (isFileExist) {
                    postDownloadDelayed(bindNumberHeadKey, contact);
                } else {
                    LogUtil.d("contact head image don`t change.");
                }
            }
        } else {//如果customIcon不为空，获得联系人的用户头像
            if (!customIcon.equals(key)) {
                postDownloadDelayed(customIcon, contact);
            } else {
                boolean isFileExist = isHeadFileMissing(String.valueOf(contact.getContactId()));//头像文件丢失
                if (isFileExist) {
                    postDownloadDelayed(customIcon, contact);
                } else {
                    LogUtil.d("contact head image don`t change.");
                }
            }
        }
    }

    /**
     * 头像文件是否不存在
     *
     * @param watchContactId 联系人id
     */
    private boolean isHeadFileMissing(String watchContactId) {
        return !FileUtils.isFileExists(PhoneFolderManager.getContactHeadImagePath(watchContactId));
    }

    /**
     * 删除头像文件
     *
     * @param watchContactId 联系人id
     * @return 是否删除成功
     */
    public boolean deleteHeadFile(String watchContactId) {
        // An empty id returns false without touching storage.
        if (TextUtils.isEmpty(watchContactId)) {
            return false;
        }
        String png = PhoneFolderManager.getContactHeadImagePath(watchContactId);
        File pngFile = new File(png);
        // True only when the file existed and was deleted; an absent file gives false, which the
        // refresh methods use to skip cache eviction and the head-changed event.
        return pngFile.exists() && pngFile.delete();
    }


    private void postDownloadDelayed(final String key, final DbContact contact) {
        if (TextUtils.isEmpty(key)) return;
        // 10s自动去请求头像
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestDownloadToken(key, 100, "jpg", contact);
            }
        }, 10 * 1000);
    }

    private void postDownloadImmediate(final String key, final DbContact contact) {
        if (TextUtils.isEmpty(key)) return;
        // 1ms自动去请求头像
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestDownloadToken(key, 100, "jpg", contact);
            }
        }, 1);
    }

    /**
     * 获得token
     *
     * @param key      头像key
     * @param type     下载方法
     * @param ext      后缀
     * @param contact  db联系人信息
     */
    private void requestDownloadToken(final String key
            , int type, String ext, final DbContact contact) {
        LogUtil.d("获取下载头像文件的token:" + key);
        // A key already being fetched by any instance is skipped, so repeated refreshes for one
        // contact start only one download while it is in progress.
        if (downloadingKeys.contains(key)) {
            // if file is downloading do nothing
            LogUtil.d("downHeadFile: already contains key" + key);
            return;
        }
        // Added before the async request, so a second request posted while the first is pending is
        // dropped.
        downloadingKeys.add(key);
        List<String> keys = new ArrayList<>();
        keys.add(key);
        ICloudApi.getBitmapDownloadToken(mContext, keys, null, null, type, ext, new OnDownLoadTokenListener() {
            @Override
            public void onSuccess(List<String> token) {
                // Only the first token is used, since one key was requested; an empty or null list
                // is handled like a request failure.
                if (token != null && token.size() > 0) {
                    String downloadToken = token.get(0);
                    LogUtil.w("头像下载token：" + downloadToken);
                    downloadHeadFile(downloadToken, contact, key);
                } else {
                    LogUtil.w("头像token获取失败");
                    handleDownloadFailure(contact);
                    downloadingKeys.remove(key);
                }
            }

            @Override
            public void onFailure(String show) {
                LogUtil.w("头像token获取失败");
                handleDownloadFailure(contact);
                downloadingKeys.remove(key);
            }
        });
    }

    /**
     * @param downloadToken 下载头像的token值
     * @param contact       db联系人信息
     */

    private void downloadHeadFile(String downloadToken, final DbContact contact, final String key) {
        // The file is written into the head directory under the temp name; saveDownloadedHead
        // later joins the same directory and name to copy it to the real head path.
        ICloudApi.downLoadForFile(mContext, downloadToken
                , PhoneFolderManager.getContactHeadImageDir()
                , PhoneFolderManager.getImageTempPath(String.valueOf(contact.getContactId())), new OnDownLoadListener() {
                    @Override
                    public void onProgress(long pro, long total) {
                        // Completion is detected when the progress count equals the total, and
                        // onFinish is left empty; the key is released only after
                        // saveDownloadedHead returns.
                        if (pro == total) {
                            LogUtil.d( "头像下载完成");
                            saveDownloadedHead(contact);
                            downloadingKeys.remove(key);
                        }
                    }

                    @Override
                    public void onError(int s, String show) {
                        LogUtil.w( "头像下载出错了");
                        handleDownloadFailure(contact);
                        downloadingKeys.remove(key);
                    }

                    @Override
                    public void onFinish(byte[] bytes) {
                    }
                });
    }

    /**
     * 头像文件下载成功，保存数据，更新键值数据库
     *
     * @param contact db联系人信息
     */
    private void saveDownloadedHead(final DbContact contact) {
        if (contact == null) {
            return;
        }
        // The lock belongs to this instance, so only calls on the same manager are serialised
        // while the file copy and key write run.
        synchronized (lock) {
            final String watchContactId = String.valueOf(contact.getContactId());
            // The value stored as the key is the custom icon unless it is missing or a "default"
            // placeholder, else the icon, else an empty string.
            String customIcon = "";
            if (contact.getCustomIcon() != null && !contact.getCustomIcon().startsWith("default")) {
                customIcon = contact.getCustomIcon();
            } else if (contact.getIcon() != null) {
                customIcon = contact.getIcon();
            }
            //将临时下载的head 保存 为头像文件
            String headDir = PhoneFolderManager.getContactHeadImageDir();
            final String headPath = PhoneFolderManager.getContactHeadImagePath(watchContactId);
            // Copy, then delete the temp file; the stored key is written before the image is
            // checked.
            HeadFileUtils.copyFile(headDir + PhoneFolderManager.getImageTempPath(watchContactId), headPath);
            new File(headDir, PhoneFolderManager.getImageTempPath(watchContactId)).delete();
            // If the check below then fails, the stored key stays but the file is gone, so the
            // next refresh takes the file-missing path and downloads again.
            ShareToolManger.getDefaultInstance(mContext).saveString("contactHeadKey_" + watchContactId, customIcon);

            File headFile = new File(headPath);
            // A file that does not decode as a bitmap is removed and reported as a download
            // failure.
            if (headFile.exists() && !BitmapUtil.isBitmapOk(headPath)) {
                headFile.delete();
                notifyDownloadFailed(contact);
                return;
            }
            // loadCustomIcon emits whether the icon was saved; its callback runs later on the main
            // thread, outside the lock, and on success clears both image caches for the path so
            // the new file is read before the change event fires.
            CustomIconUtil.loadCustomIcon(mContext, contact).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean success) {
                    if (success) {
                        FrescoUtil.evictFromCache(headPath);
                        ImageCacheUtil.getInstance().evictFromCache(headPath);
                        notifyHeadChanged(contact);
                    } else {
                        LogUtil.w("save contact" + " customIcon" + " to db fail.");
                    }
                }
            });
        }
    }

    /**
     * 头像下载失败，通知下载失败
     *
     * @param contact      db联系人信息
     */
    private void handleDownloadFailure(DbContact contact) {
        notifyDownloadFailed(contact);
    }

    /**
     * Each notify helper fires ContactEventObserver with a fixed event code and the given object;
     * listeners tell the outcomes apart by that code.
     */
    private void notifyHeadChanged(Object observable) {
        ContactEventObserver.activateEvent(observable, 402);
    }

    private void notifyDownloadFailed(Object observable) {
        ContactEventObserver.activateEvent(observable, 10);
    }

    private void notifyUploadComplete(Object observable) {
        ContactEventObserver.activateEvent(observable, 6);
    }

    private void notifyRestoreComplete(Object observable) {
        ContactEventObserver.activateEvent(observable, 7);
    }

}
