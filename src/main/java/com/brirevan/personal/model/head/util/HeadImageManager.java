/*
 * Keeps a user's head image in step between local files, saved preferences and a cloud store. On
 * upload, uploadTeacherHead sends the local head file under a new time-stamped key, and
 * updateAccountIcon saves that key and pushes it to the account; success leads to
 * refreshHeadCache, while any failure leads to restoreHeadFromTemp, which copies back the temp
 * copy made before the new image was written. On download, downloadHeadImageIfNeeded compares the
 * account's icon with the saved "headKey_" preference, waits ten seconds on an io thread, fetches
 * a download token, downloads to a temp file, and then onDownloadComplete moves the file into
 * place, saves the key and clears the caches. The static downloadingKeys list is shared by all
 * instances, so the same key is not downloaded twice at once.
 */
package com.brirevan.personal.model.head.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.brirevan.common.http.HttpBusinessException;
import com.brirevan.common.http.HttpSubscriber;
import com.brirevan.common.shared.ShareToolManger;
import com.brirevan.common.util.SystemDateUtil;
import com.brirevan.common.util.WatchHeadUtils;
import com.brirevan.component.api.account.AccountInfoApi;
import com.brirevan.component.api.account.bean.MobileAccount;
import com.brirevan.component.api.icloud.ICloudApi;
import com.brirevan.component.api.icloud.callback.OnDownLoadListener;
import com.brirevan.component.api.icloud.callback.OnDownLoadTokenListener;
import com.brirevan.component.api.icloud.callback.OnUpLoadListener;
import com.brirevan.component.api.personal.event.PersonalHeadEventObserver;
import com.brirevan.component.api.personal.event.PersonalHeadEventType;
import com.brirevan.data.common.util.FileUtils;
import com.brirevan.data.fresco.FrescoUtil;
import com.brirevan.data.phone.file.DirProvider;
import com.brirevan.data.phone.file.HeadFileUtils;
import com.brirevan.data.phone.file.PhoneFolderManager;
import com.brirevan.http.bean.CodeWapper;
import com.brirevan.log.LogUtil;
import com.brirevan.personal.R;
import com.brirevan.widget.phone.toast.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class HeadImageManager {
    private static final String TAG = "HeadImageManager";

    private static final String ICON_PREFIX = "teachericon_";
    /**
     * Application context taken in the constructor, so the asynchronous callbacks below still have
     * a context after the calling screen is gone.
     */
    private Context context;

    /**
     * Keys whose download is in progress, static so that every manager instance sees the same
     * list; added in downloadHeadFile and removed when a download reaches full size or reports an
     * error.
     */
    private static List<String> downloadingKeys = new ArrayList<>();

    public HeadImageManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * 构建头像的key
     */
    private static String buildIconKey(String mobileId) {
        // Builds the key from the prefix, the mobile id and the current time in milliseconds, e.g.
        // mobile id "123" at 1700000000000 gives "teachericon_123_1700000000000", so each upload
        // gets a key that differs from the saved one.
        return ICON_PREFIX +
                mobileId +
                "_" +
                SystemDateUtil.getCurrentDate().getTime();
    }

    /**
     * 上传头像
     */
    public void uploadTeacherHead(MobileAccount mobileAccount) {
        // With no account nothing is uploaded, and neither the restore nor any head event runs.
        if (mobileAccount == null) {
            LogUtil.w("account is null");
            return;
        }
        final String mobileId = mobileAccount.getMobileId();
        // This is the same path that saveHeadBitmap has just overwritten with the cropped image.
        String fileLocalPath = PhoneFolderManager.getHeadImagePath(mobileId);
        LogUtil.d("宝贝头像上传路径：" + fileLocalPath);
        // Built once and captured, so the uploaded key and the key written to the account are
        // identical.
        final String iconKey = buildIconKey(mobileId);
        ICloudApi.upLoadFileByCover(context, 2, iconKey, fileLocalPath, new OnUpLoadListener() {
            @Override
            public void onProgress(String s, double v) {
                //do nothing
            }

            @Override
            public void onSuccess(String key) {
                LogUtil.d("头像上传成功");
                // 头像上传成功，更新宝贝头像信息
                updateAccountIcon(mobileId, iconKey);
            }

            @Override
            public void onFailure(String key, int errorCode, String errorMsg) {
                LogUtil.d("头像上传失败");
                // 头像上传失败
                restoreHeadFromTemp(mobileId);
            }
        });
    }

    /**
     * The preference "headKey_" + mobileId records the icon key last known to match the local head
     * file; isHeadChanged compares against it.
     */
    private void saveHeadKey(String mobileId, String headKey) {
        ShareToolManger.getDefaultInstance(context).saveString("headKey_" + mobileId, headKey);
    }

    private String getHeadKey(String mobileId) {
        return ShareToolManger.getDefaultInstance(context).getString("headKey_" + mobileId);
    }

    private void updateAccountIcon(final String mobileId, final String iconKey) {
        // The key is saved before the server confirms; if the update then fails,
        // restoreHeadFromTemp reverts the file but this saved key is not rolled back.
        saveHeadKey(mobileId, iconKey);
        MobileAccount account = new MobileAccount();
        account.setMobileId(mobileId);
        account.setIcon(iconKey);
        // Results are observed on the main thread, so the refresh or the restore (with its toast)
        // runs there.
        AccountInfoApi.updateMobileAccountNetAndDB(context, account).observeOn(AndroidSchedulers
                .mainThread()).subscribe(new HttpSubscriber<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
                super.onNext(aBoolean);
                // The refresh runs on any emitted Boolean, whatever its value.
                refreshHeadCache(mobileId);
                LogUtil.d(TAG, "updateIcon success");
            }

            @Override
            public void onHttpError(HttpBusinessException exception, CodeWapper wapper) {
                super.onHttpError(exception, wapper);
                LogUtil.e(TAG, "updateIcon fail");
                restoreHeadFromTemp(mobileId);
            }
        });
    }

    /**
     * 头像上传失败，将原先使用的头像设置回来
     */
    public void restoreHeadFromTemp(String babyId) {
        // Steps run in a fixed order: the temp copy must be copied back before it is deleted, and
        // the cache and the UPLOAD_HEAD_FAIL event come last so listeners see the restored file.
        ToastUtil.toastNormal(R.string.up_load_head_fail, Toast.LENGTH_SHORT);
        // —— 1.将原来的头像更新回中心头像存储路径
        HeadFileUtils.copyFile(PhoneFolderManager.getHeadTempFilePath(),
                PhoneFolderManager.getHeadImagePath(babyId));

        // —— 2.删除暂存头像
        File tempFile = new File(PhoneFolderManager.getHeadTempFilePath());
        // Deleted only after the copy above has read it.
        tempFile.delete();

        // —— 3. 更新头像缓存
        WatchHeadUtils.updateHeadPicInCache(babyId);

        // 4. 发送更新头像事件
        PersonalHeadEventObserver.activateEvent(babyId, PersonalHeadEventType.UPLOAD_HEAD_FAIL);
    }

    /**
     * 刷新头像
     */
    public void refreshHeadCache(String babyId) {
        // —— 1.生成头像缩略图
        HeadFileUtils.createNormalBitmap(babyId, 0);

        // —— 2.删除暂存头像
        File tempFile = new File(PhoneFolderManager.getHeadTempFilePath());
        // Once the new head is accepted, the backup copy of the old head is no longer needed.
        tempFile.delete();

        // —— 3. 更新头像缓存
        WatchHeadUtils.updateHeadPicInCache(babyId);

        // 4. 发送更新头像事件
        PersonalHeadEventObserver.activateEvent(babyId, PersonalHeadEventType.DOWNLOAD_HEAD_SUCCESS);
    }

    /**
     * 刷新头像，头像变了才会去下载头像，头像没有变化不会去下载
     */
    public synchronized void downloadHeadImageIfNeeded(MobileAccount mobileAccount) {
        // The check runs now, but the download starts ten seconds later; two calls within that
        // window both schedule a download, and downloadingKeys in downloadHeadFile drops the
        // second one.
        if (!isHeadChanged(mobileAccount)) {
            return;
        }
        // delaySubscription of 10000 ms on the io scheduler means the token request and the
        // download run off the main thread about ten seconds after this call.
        Observable.just(mobileAccount).subscribeOn(Schedulers.io()).delaySubscription(10000, TimeUnit
                .MILLISECONDS).subscribe(new Action1<MobileAccount>() {
            @Override
            public void call(MobileAccount mobileAccount) {
                if (mobileAccount != null) {
                    downloadHeadImage(mobileAccount);
                }
            }
        });

    }

    /**
     * 用户头像是否已经变化
     *
     * @param mobileAccount mobileAccount
     */
    private boolean isHeadChanged(MobileAccount mobileAccount) {
        if (mobileAccount == null) {
            // A null account never counts as changed.
            return false;
        }
        String headKey = getHeadKey(mobileAccount.getMobileId());
        LogUtil.i("本地缓存的key=" + headKey + "，" + "account.getIcon()=" + mobileAccount.getIcon());
        // A null icon never counts as changed. Example: saved "teachericon_1_100" and icon
        // "teachericon_1_200" returns true; equal keys fall through to the file check below.
        if (mobileAccount.getIcon() != null && !headKey.equals(mobileAccount.getIcon())) {
            LogUtil.i("头像已修改：" + mobileAccount.getMobileId());
            return true;
        }
        // Equal keys still trigger a download when the head file is missing on disk.
        if (mobileAccount.getIcon() != null && isHeadImageMissing(mobileAccount.getMobileId())) {
            return true;
        }
        LogUtil.i("头像没有被修改：" + mobileAccount.getMobileId());
        return false;
    }

    /**
     * 本地是否缺少头像文件
     */
    private boolean isHeadImageMissing(String mobileId) {
        boolean exist = FileUtils.isFileExists(PhoneFolderManager.getHeadImagePath(mobileId));
        LogUtil.d("headIamge is Exists : ", "HeadImage:" + exist);
        return !exist;
    }

    /**
     * 下载头像图片，下载前，请确保该用户的头像已经修改
     *
     * @param mobileAccount 需要刷新头像的用户对象
     */
    private void downloadHeadImage(MobileAccount mobileAccount) {
        // The account's icon is used as the cloud key for the token request.
        if (mobileAccount.getMobileId() == null) {
            LogUtil.w("downloadHeadImage: mobileId is null");
            return;
        }
        requestDownloadToken(mobileAccount.getIcon(), mobileAccount.getMobileId());
    }

    /**
     * 获取下载头像文件的token
     */
    private void requestDownloadToken(final String key, final String mobileId) {
        LogUtil.d("获取下载头像文件的token:" + key);
        List<String> keys = new ArrayList<>();
        // A single key is requested, so the first result below is the URL for that key.
        keys.add(key);
        ICloudApi.getDownloadToken(context, 0, keys, null, null, 100, "jpg", new
                OnDownLoadTokenListener() {
                    @Override
                    public void onSuccess(List<String> results) {
                        // No token means no retry here; the key stays unsaved, so a later
                        // downloadHeadImageIfNeeded tries again.
                        if (results == null || results.size() <= 0) {
                            LogUtil.w("头像token获取失败");
                            return;
                        }
                        String downloadUrl = results.get(0);
                        LogUtil.w("头像下载token：" + downloadUrl);
                        downloadHeadFile(downloadUrl, mobileId, key);
                    }

                    @Override
                    public void onFailure(String errorMess) {
                        // Failure only logs, which has the same outcome as an empty result above.
                        LogUtil.w("头像token获取失败");
                    }
                });
    }

    /**
     * 下载头像图片到头像目录底下
     *
     * @param downloadUrl 下载用的token
     * @param mobileId    需要刷新头像的用户id
     * @param key         ICloud的key值
     */
    private synchronized void downloadHeadFile(final String downloadUrl, final String mobileId, final String key) {
        // A key that is already downloading is skipped, so overlapping calls do not start a second
        // download.
        if (downloadingKeys.contains(key)) {
            return;
        }
        downloadingKeys.add(key);
        // The file is written under the head image directory with the name from getImageTempPath;
        // onDownloadComplete joins that directory and name to find it.
        ICloudApi.downLoadForFile(context, downloadUrl, PhoneFolderManager.getHeadImageDir(), PhoneFolderManager.getImageTempPath(mobileId), new OnDownLoadListener() {
            @Override
            public void onProgress(long currentByte, long totalByte) {
                // Completion is detected here when the received bytes equal the total, not in
                // onFinish, which does nothing.
                if (currentByte == totalByte) {
                    LogUtil.i("头像下载完成:" + downloadUrl);
                    onDownloadComplete(mobileId);
                    // The key is removed only after onDownloadComplete has moved the file, so it
                    // stays blocked during the move.
                    downloadingKeys.remove(key);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                LogUtil.w("头像下载出错了");
                // Removing the key on error lets a later call retry the same key.
                downloadingKeys.remove(key);
            }

            @Override
            public void onFinish(byte[] bytes) {

            }
        });
    }

    private void onDownloadComplete(String mobileId) {
        // The current account's icon becomes the saved key, not the key that was downloaded; with
        // no account the method returns, leaving the temp file in place and no key saved.
        MobileAccount mobileAccount = AccountInfoApi.getMobileAccount(context);
        if (mobileAccount == null) {
            return;
        }
        String imageDir = PhoneFolderManager.getHeadImageDir();
        // —— 1.将下载后的图片存储为中心图片
        HeadFileUtils.copyFile(imageDir + PhoneFolderManager.getImageTempPath(mobileId), PhoneFolderManager.getHeadImagePath(mobileId));
        // —— 2.删除暂存图片
        File tempFile = new File(imageDir, PhoneFolderManager.getImageTempPath(mobileId));
        // The temp name is resolved relative to imageDir, as it was during the download.
        tempFile.delete();
        // —— 3.修改头像文件
        LogUtil.i("账户切换了，头像改变了，头像下载成功 保存文件的 flag=" + HeadFileUtils.alterHeadImage(context, mobileId));
        // 4.保存head key
        saveHeadKey(mobileId, mobileAccount.getIcon());
        // 5. 刷新fresco的缓存
        FrescoUtil.evictFromCache(PhoneFolderManager.getHeadImagePath(mobileId));
        // Both the head and the square head paths are evicted so Fresco reloads them from disk.
        FrescoUtil.evictFromCache(PhoneFolderManager.getSquareHeadImagePath(mobileId));
        // 6. 更新头像缓存
        WatchHeadUtils.updateHeadPicInCache(mobileId);
        PersonalHeadEventObserver.activateEvent(mobileId, PersonalHeadEventType.DOWNLOAD_HEAD_SUCCESS);
    }

    /**
     * 清除存放于外存的缓存头像路径
     */
    public void clearOldHeadPath() {
        // The preference "operateOldHeadPath" makes the cleanup one-shot: every path below sets
        // it, so later calls return here.
        if (ShareToolManger.getDefaultInstance(context).getBoolean("operateOldHeadPath", false)) {
            LogUtil.d(TAG, "has delete old header path");
            return;
        }
        String currentHeadImageDir = PhoneFolderManager.getHeadImageDir();
        String oldHeadImageDir = PhoneFolderManager.getHeadImageDir(DirProvider.EXTERNAL_PATH);
        // When the old directory is empty or the same as the current one, nothing is deleted, so
        // the current head files are never removed.
        if (TextUtils.isEmpty(oldHeadImageDir) || oldHeadImageDir.equals(currentHeadImageDir)) {
            LogUtil.d(TAG, "oldHeadImageDir is empty or equals currentHeadImageDir");
            ShareToolManger.getDefaultInstance(context).saveBoolean("operateOldHeadPath", true);
            return;
        }
        File oldHeadImageFile = new File(oldHeadImageDir);
        if (!FileUtils.isFileExists(oldHeadImageFile)) {
            LogUtil.e(TAG, String.format(Locale.getDefault(), "not find head group image dir path," +
                    "file:%s", oldHeadImageDir));
            ShareToolManger.getDefaultInstance(context).saveBoolean("operateOldHeadPath", true);
            return;
        }
        LogUtil.d(TAG, "delete success:" + FileUtils.deleteDir(oldHeadImageFile));
        // The flag is set whatever deleteDir returns, so a failed delete is not attempted again.
        ShareToolManger.getDefaultInstance(context).saveBoolean("operateOldHeadPath", true);
    }
}
