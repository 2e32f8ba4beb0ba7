/*
 * Loads the emoji package for the chat panel. It prefers a server package stored on disk and falls
 * back to the built-in package while a server zip downloads. loadSingleChatEmoji enters
 * loadServerEmojiData, which on an io thread picks an expression uuid and either checks the local
 * files through ensureServerEmojiZip or starts downloadEmojiZip. A finished download leads to
 * unzipEmojiPackage, which extracts, installs and emits the package. Successful paths hand a
 * package to the view on the main thread, and every stream is bound to the ChatActivity
 * "on_destroy" event. downloadingUrls is shared by io work and download callbacks so that one URL
 * downloads once at a time.
 */
package com.brirevan.wechat.presenter.impl;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.common.base.BasePresenter;
import com.brirevan.common.util.RxLifeManager;
import com.brirevan.component.WeChatComponent;
import com.brirevan.component.api.icloud.ICloudApi;
import com.brirevan.component.api.icloud.callback.OnDownLoadListener;
import com.brirevan.data.common.util.FileUtils;
import com.brirevan.data.common.util.ZipUtils;
import com.brirevan.log.LogUtil;
import com.brirevan.wechat.view.EmojiView;
import com.brirevan.wechat.common.util.ArchiveUtil;
import com.brirevan.wechat.common.util.EmojiUtil;
import com.brirevan.wechat.manager.ChatManager;
import com.brirevan.wechat.model.entities.db.ChatEmojiPackageInfo;
import com.brirevan.wechat.model.entities.view.NetEmojiPackage;
import com.brirevan.wechat.ui.activity.ChatActivity;

import java.io.File;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EmojiDataPresenter extends BasePresenter<EmojiView> {

    public static final String TAG = "EmojiDataPresenter";

    /**
     * Holds the URLs that are downloading right now, so the same URL is not fetched twice. An
     * entry is removed once progress reaches total or the download fails. It is read and written
     * from io work and from download callbacks.
     */
    private ConcurrentHashMap<String, Boolean> downloadingUrls = new ConcurrentHashMap<String, Boolean>(2);

    public EmojiDataPresenter(EmojiView iView) {
        super(iView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 是否是单聊时加载
     *
     * @param isAutoLoad    true：用户不会主动访问，false：用户主动触动加载表情
     */
    public void loadSingleChatEmoji(boolean isSingleChat, Long familyDialogId, boolean isAutoLoad) {
        // No work starts once the view is gone.
        if (mIView == null) {
            return;
        }
        LogUtil.d(TAG, "is single chat,load emoji");
        // The caller's isAutoLoad goes in as loadServerEmojiData's first argument, isLocalEmoji,
        // and false as its isAutoLoad.
        loadServerEmojiData(isAutoLoad, false);
    }

    /**
     * 加载应用默认自带表情
     */
    private void loadInternalEmoji(final Context context, final boolean isAutoLoad) {

        // Reads the built-in package on an io thread and records which built-in set was loaded,
        // then hands it to the view on the main thread.
        Observable.create(new Observable.OnSubscribe<NetEmojiPackage>() {
            @Override
            public void call(Subscriber<? super NetEmojiPackage> subscriber) {

                LogUtil.d(TAG, "loadInternallyEmoji: load default emoji data.  start");

                NetEmojiPackage netEmojiPackage = EmojiUtil.loadInternalEmojiPackage(context);
                subscriber.onNext(netEmojiPackage);
                // Package "base" is saved as "emoji_base_traditional" and "baseN" as
                // "emoji_base_inland_china". Any other name leaves the saved name unchanged.
                if ("base".equals(netEmojiPackage.getName())) {
                    EmojiUtil.saveSavedPackageName(context, "emoji_base_traditional");
                }
                if ("baseN".equals(netEmojiPackage.getName())) {
                    EmojiUtil.saveSavedPackageName(context, "emoji_base_inland_china");
                }

                LogUtil.d(TAG, "loadInternallyEmoji: load default emoji data. end");
                subscriber.onCompleted();
            }
        }).compose(RxLifeManager.getInstance().<NetEmojiPackage>bindLifeEvent(ChatActivity.TAG, "on_destroy"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<NetEmojiPackage>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG, e);
                    }

                    @Override
                    public void onNext(NetEmojiPackage netEmojiPackage) {
                        if (mIView == null) {
                            return;
                        }
                        if (netEmojiPackage == null) {
                            LogUtil.w(TAG, "netEmojiPackage==null");
                            return;
                        }
                        LogUtil.d(TAG, String.format(Locale.getDefault(), "loadInternallyEmoji package name:%s", netEmojiPackage.getName()));
                        // The second argument is true here and false in showServerEmojiPackage,
                        // which tells the view whether it is showing the built-in package.
                        mIView.showEmojiPackage(netEmojiPackage,true, isAutoLoad);
                    }
                });
    }

    /**
     * 加载表情
     *
     * @param isAutoLoad          true：用户不会主动访问，false：用户主动触动加载表情, 为了保障用户没有感觉，通过这个标记来处理 展示的问题
     */
    private void loadServerEmojiData(final boolean isLocalEmoji, final boolean isAutoLoad) {
        if (mIView == null) {
            return;
        }


        // The whole choice runs on io because it reads package records and files. subscribe()
        // passes no handlers, since each branch starts its own stream to reach the view.
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                // The uuid stored under type "I13" is the package in use now. It is passed on as
                // the old uuid, so installing a new package can replace it.
                String oldExpressionUuid = EmojiUtil.getExpressionUuidByKey("I13");
                Long familyDialogId = ChatManager.getInstance().getDialogId();

                // In local mode only the package already in use is checked. No new uuid is looked
                // up and nothing new is chosen.
                if (isLocalEmoji) {
                    String serverDownloadDir = EmojiUtil.getServerEmojiPackageDir(oldExpressionUuid);
                    ensureServerEmojiZip(oldExpressionUuid, oldExpressionUuid, serverDownloadDir, "I13", familyDialogId,isAutoLoad);
                    subscriber.onCompleted();
                    return;
                }


                // The wanted uuid depends on the current dialog id, so different dialogs can use
                // different packages.
                String newLoadExpressionUuid = EmojiUtil.getExpressionUuid(mApplicationContext, familyDialogId);
                String serverDownloadDir = EmojiUtil.getServerEmojiPackageDir(newLoadExpressionUuid);


                LogUtil.d(TAG, String.format(Locale.getDefault(), " newExpressionUuid:%s   oldExpressionUuid:%s    newServerDownloadDir:%s   I13:%s   familyDialogId:%s ",
                        newLoadExpressionUuid, oldExpressionUuid, serverDownloadDir, "I13", familyDialogId));

                ChatEmojiPackageInfo emojiPackageInfo = EmojiUtil.getEmojiPackageInfo(newLoadExpressionUuid);

                // A stored record means this uuid was installed before, so its files are checked
                // again instead of being downloaded.
                if (emojiPackageInfo != null) {

                    LogUtil.i(TAG, String.format(Locale.getDefault(), "loadServerEmojiData--second load server emoji,local is exist this server emoji,%s", emojiPackageInfo));

                    ensureServerEmojiZip(emojiPackageInfo.getExpressionUuid(), emojiPackageInfo.getExpressionUuid(), serverDownloadDir, "I13", familyDialogId, isAutoLoad);
                    subscriber.onCompleted();
                    return;
                }

                LogUtil.i(TAG, "loadServerEmojiData--newly server emoji data,need download.");
                // An unknown uuid is downloaded at once. Nothing is shown until the download and
                // unzip finish.
                downloadEmojiZip(newLoadExpressionUuid, oldExpressionUuid, serverDownloadDir, "I13", familyDialogId);
                subscriber.onCompleted();
            }
        }).compose(RxLifeManager.getInstance().<Object>bindLifeEvent(ChatActivity.TAG, "on_destroy"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    /**
     * 确保emoji资源文件whole
     */
    private void ensureServerEmojiZip(final String newLoadExpressionUuid, final String oldExpressionUuid, final String serverDownloadDir, final String type, final Long familyDialogId,final boolean isAutoLoad) {
        // Works in three stages. A missing zip shows the built-in package and downloads. A zip
        // that is not ready is unzipped. A ready package is imported and read on io, then shown.
        String zipFileName = newLoadExpressionUuid + ".zip";

        // The path is plain concatenation, so serverDownloadDir must end with a separator:
        // "/e/u1/" plus "u1.zip" gives "/e/u1/u1.zip".
        if (!FileUtils.isFileExists(serverDownloadDir + zipFileName)) {
            LogUtil.e(TAG, String.format(Locale.getDefault(), " server emoji zip is not exist. path:%s%s", serverDownloadDir, zipFileName));

            // The built-in package is shown at once so the panel is not empty while the server zip
            // downloads.
            loadInternalEmoji(mApplicationContext, isAutoLoad);

            downloadEmojiZip(newLoadExpressionUuid, oldExpressionUuid, serverDownloadDir, type, familyDialogId);
            return;
        }

        if (!EmojiUtil.isEmojiPackageReady(newLoadExpressionUuid)) {
            LogUtil.d(TAG, "emoji file is need unzip ");
            // No old package is deleted and the url is "", because this zip came from an earlier
            // download.
            unzipEmojiPackage(serverDownloadDir, zipFileName, false, type, newLoadExpressionUuid,oldExpressionUuid,"");
            return;
        }

        Observable.create(new Observable.OnSubscribe<NetEmojiPackage>() {
            @Override
            public void call(Subscriber<? super NetEmojiPackage> subscriber) {

                String emojiLoadPathPrefix = EmojiUtil.findEmojiDescDir(serverDownloadDir);
                LogUtil.d(TAG, "start load exist server emoji file data.emojiLoadPathPrefix:" + emojiLoadPathPrefix);

                ChatEmojiPackageInfo emojiPackageInfo = EmojiUtil.getEmojiPackageInfo(newLoadExpressionUuid);
                // A missing description directory or database record means the earlier extraction
                // is incomplete, so the zip is extracted again instead of imported.
                if (TextUtils.isEmpty(emojiLoadPathPrefix) || !FileUtils.isFileExists(emojiLoadPathPrefix) || emojiPackageInfo == null) {
                    LogUtil.w(TAG, "local emoji file is not whole,");
                    unzipEmojiPackage(serverDownloadDir, zipFileName, false, type, newLoadExpressionUuid,oldExpressionUuid,"");
                    subscriber.onCompleted();
                    return;
                }

                //配置 emoji
                EmojiUtil.importEmojiPackage(newLoadExpressionUuid, serverDownloadDir, type, emojiLoadPathPrefix);

                // The package is read only after importEmojiPackage, so the view gets data that
                // matches the imported set.
                NetEmojiPackage netEmojiPackage = EmojiUtil.readEmojiPackage(emojiLoadPathPrefix);
                subscriber.onNext(netEmojiPackage);

                subscriber.onCompleted();
            }
        }).compose(RxLifeManager.getInstance().<NetEmojiPackage>bindLifeEvent(ChatActivity.TAG, "on_destroy"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<NetEmojiPackage>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG, e);
                    }

                    @Override
                    public void onNext(NetEmojiPackage netEmojiPackage) {
                        showServerEmojiPackage(netEmojiPackage);
                    }
                });
    }

    /**
     * 下载表情包
     *
     * @param newLoadExpressionUuid 新的表情唯一标签
     * @param serverDownloadDir     表情下载目录
     * @param type                  表情类型
     */
    private void downloadEmojiZip(final String newLoadExpressionUuid, final String oldExpressionUuid, final String serverDownloadDir, final String type, final Long dialogId) {
        // An empty uuid would produce a zip named ".zip", so the download stops here.
        if (TextUtils.isEmpty(newLoadExpressionUuid)) {
            LogUtil.e(TAG, "newLoadExpressionUuid is null. ");
            return;
        }

        if (!FileUtils.isFileExists(serverDownloadDir)) {
            LogUtil.d(TAG, "create new download save dir." + serverDownloadDir);
            FileUtils.createOrExistsDir(serverDownloadDir);
        }

        // The dialog's URL comes first. If it is empty, the URL saved with this uuid's package
        // record is used instead.
        String downloadEmojiUrl = EmojiUtil.getExpressionUrl(mApplicationContext, dialogId);
        if (TextUtils.isEmpty(downloadEmojiUrl)) {

            LogUtil.w(TAG, " EmojiUtil.getDownloadEmojiUrl is null,get local download url from package info.");

            ChatEmojiPackageInfo packageInfo = EmojiUtil.getEmojiPackageInfo(newLoadExpressionUuid);

            if (packageInfo == null) {
                downloadEmojiUrl = "";
            } else {
                downloadEmojiUrl = packageInfo.getEmojiDownloadUrl();
            }
        }
        final String url = downloadEmojiUrl;

        // With no URL from either source nothing is fetched. A caller such as ensureServerEmojiZip
        // may already have shown the built-in package.
        if (TextUtils.isEmpty(url)) {
            LogUtil.w(TAG, "localEmojiPackageInfo.getDownloadUrl(),emoji download url is null");
            return;
        }

        LogUtil.i(TAG, String.format(Locale.getDefault(), "download emoji url:%s", url));

        final String zipFileName = newLoadExpressionUuid + ".zip";
        // Another request for the same URL still in progress makes this call return without
        // starting a second download.
        if (downloadingUrls.containsKey(url)) {
            LogUtil.w(TAG, MessageFormat.format("url:{0} is downloading,don't download again", url));
            return;
        }

        downloadingUrls.put(url, true);
        // The file is saved as "<uuid>.zip" in serverDownloadDir, the same path
        // ensureServerEmojiZip checks later.
        ICloudApi.downLoadForFile(WeChatComponent.getContext(), url, serverDownloadDir, zipFileName, new OnDownLoadListener() {
            @Override
            public void onFinish(byte[] bytes) {

            }

            @Override
            public void onProgress(long progress, long total) {
                // onFinish is empty, so reaching total, for example 2048 of 2048, is the only
                // thing that starts the unzip. The URL is freed first so a later call may download
                // it again.
                if (progress == total) {
                    LogUtil.i(TAG, "download emoji data success");
                    downloadingUrls.remove(url);
                    // true allows the old package's folder to be deleted after install, and the
                    // URL is passed so it is stored with the new package.
                    unzipEmojiPackage(serverDownloadDir, zipFileName, true, type, newLoadExpressionUuid, oldExpressionUuid, url);
                }
            }

            @Override
            public void onError(int i, String s) {
                LogUtil.e(TAG, String.format(Locale.getDefault(), "errorCode:%d  error:%s  url:%s", i, s, url));
                // Freeing the URL on error lets a later load try the download again.
                downloadingUrls.remove(url);
            }
        });
    }


    /**
     * Checks that the file is a zip, extracts it next to itself, reads and installs the package,
     * emits it, and may then delete the old package folder.
     */
    private void unzipEmojiPackage(final String serverDownloadDir, final String zipFileName, final boolean isNeedDeleteOldPackage, final String type, final String newLoadExpressionUuid, final String oldExpressionUuid, final String url) {
        Observable.create(new Observable.OnSubscribe<NetEmojiPackage>() {
            @Override
            public void call(Subscriber<? super NetEmojiPackage> subscriber) {
                try {
                    String filePath = serverDownloadDir + zipFileName;

                    // A file that is not a zip is deleted, so the next load sees no zip and
                    // downloads again.
                    if (!ArchiveUtil.isZipArchive(filePath)) {
                        LogUtil.e(TAG, "is not a zip archiveFile. delete success:" + FileUtils.deleteDir(filePath));
                        subscriber.onCompleted();
                        return;
                    }

                    ZipUtils.unzipFile(filePath, serverDownloadDir);

                    String emojiLoadPathPrefix = EmojiUtil.findEmojiDescDir(serverDownloadDir);
                    // Without an emoji description directory nothing is installed or emitted, and
                    // the stream just completes.
                    if (emojiLoadPathPrefix == null || !FileUtils.isFileExists(emojiLoadPathPrefix)) {
                        LogUtil.e(TAG, String.format(Locale.getDefault(), "local emoji file is not whole,emojiLoadPathPrefix:%s", emojiLoadPathPrefix));
                        subscriber.onCompleted();
                        return;
                    }

                    LogUtil.i(TAG, String.format(Locale.getDefault(), "unzip file end,prepare notify view, find emojiLoadPathPrefix:%s", emojiLoadPathPrefix));

                    NetEmojiPackage emojiPackageInfo = EmojiUtil.readEmojiPackage(emojiLoadPathPrefix);

                    ChatEmojiPackageInfo oldLocalUuidPackage = EmojiUtil.getEmojiPackageInfo(oldExpressionUuid);
                    // The old uuid is passed only when its stored record has a non-empty uuid,
                    // otherwise "".
                    EmojiUtil.installEmojiPackage(oldLocalUuidPackage!=null&&!TextUtils.isEmpty(oldLocalUuidPackage.getExpressionUuid())? oldLocalUuidPackage.getExpressionUuid():"", newLoadExpressionUuid, type, serverDownloadDir, url, emojiLoadPathPrefix,mApplicationContext);


                    // The package is emitted before the old folder is deleted, so the view can
                    // switch first.
                    subscriber.onNext(emojiPackageInfo);

                    // Deletion needs all three conditions. Re-downloading the same uuid never
                    // deletes the folder now in use, and unzips of an existing zip never delete.
                    if (isNeedDeleteOldPackage && oldLocalUuidPackage != null && !newLoadExpressionUuid.equals(oldExpressionUuid)) {
                        String emojiSavePath = oldLocalUuidPackage.getEmojiSavePath();
                        FileUtils.deleteDir(new File(emojiSavePath));

                        LogUtil.d(TAG, "emojiLoadPathPrefix:" + emojiSavePath);
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, e);
                }
                subscriber.onCompleted();
            }
        }).compose(RxLifeManager.getInstance().<NetEmojiPackage>bindLifeEvent(ChatActivity.TAG, "on_destroy"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<NetEmojiPackage>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG, e);
                    }

                    @Override
                    public void onNext(NetEmojiPackage netEmojiPackage) {
                        showServerEmojiPackage(netEmojiPackage);
                    }
                });
    }

    /**
     * 展示新的表情包
     *
     * @param netEmojiPackage 表情包
     */
    private void showServerEmojiPackage(NetEmojiPackage netEmojiPackage) {

        // Null packages are dropped without touching the saved name or the view.
        if (netEmojiPackage == null) {
            LogUtil.w(TAG, "emojiPackage==null");
            return;
        }

        LogUtil.d(TAG, String.format(Locale.getDefault(), "server emoji package name:%s", netEmojiPackage.getName()));

        // The name is saved before the view check, so the choice is kept even if the view is gone.
        EmojiUtil.saveSavedPackageName(mApplicationContext, netEmojiPackage.getName());
        if (mIView != null) {
            mIView.showEmojiPackage(netEmojiPackage, false,false);
        }
    }
}
