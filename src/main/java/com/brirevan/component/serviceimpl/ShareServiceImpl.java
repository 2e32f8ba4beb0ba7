/*
 * Configures the Umeng share SDK when the service is built, hands out share clients, reads and
 * saves stored share info, and shares text, files or content URIs through system intents. Each
 * intent share returns a lazy Single that shows a share board on subscribe. Picking a platform
 * looks up its ShareIntentFactory, checks it is available, builds and launches an intent, and
 * emits the picked platform. Cancelling emits null, and failures show a toast and emit a
 * ShareException. The file and URI variants subscribe to their source only after a platform is
 * picked.
 */
package com.brirevan.component.serviceimpl;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.brirevan.component.api.share.IShareService;
import com.brirevan.component.api.share.ShareClient;
import com.brirevan.component.api.share.bean.ShareInfo;
import com.brirevan.component.api.share.exception.ShareException;
import com.brirevan.log.LogUtil;
import com.brirevan.share.store.impl.ShareInfoStoreImpl;
import com.brirevan.share.R;
import com.brirevan.share.ShareIntentFactory;
import com.brirevan.share.bean.ShareBoardBean;
import com.brirevan.share.shareboard.dialog.ShareBoardDialog;
import com.brirevan.share.shareboard.listener.OnShareClickListener;
import com.brirevan.widget.phone.toast.ToastUtil;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import rx.Single;
import rx.SingleEmitter;
import rx.functions.Action1;

public class ShareServiceImpl implements IShareService {

    /**
     * Log tag shared by every share path in this class.
     */
    private static final String TAG = "IShareService";

    /**
     * Runs the SDK setup in the constructor, so the platforms are configured as soon as the
     * service instance exists.
     */
    public ShareServiceImpl(Context context) {
        this.initShareConfig(context);
    }

    @Override
    public void initShareConfig(Context context) {
        // Obtains the Umeng share API for this context before any platform credentials are
        // registered below.
        UMShareAPI.get(context);
        // One registration call per platform the SDK may share to; a new platform needs its own
        // call here.
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setSinaWeibo("YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET", "http://sns.whalecloud.com/sina2/callback");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
    }

    @Override
    public ShareClient initShareClient(Activity activity) {
        // Each call builds a new client bound to the given activity; nothing is cached here.
        return new ShareClientImpl(activity);
    }

    @Override
    public ShareInfo getUmengShareInfo(Context context, String shareEntryType, String shareAction) {
        // A new store is created per call, so this service keeps no share info of its own between
        // a save and a later read.
        return new ShareInfoStoreImpl(context).getShareInfo(shareEntryType, shareAction);
    }

    @Override
    public boolean saveUmengShareInfo(Context context, ShareInfo shareInfo, String shareEntryType, String shareAction) {
        // Returns the store's own success flag unchanged.
        return new ShareInfoStoreImpl(context).saveShareInfo(shareInfo, shareEntryType, shareAction);
    }

    @Override
    public Single<SHARE_MEDIA> shareTextByIntent(final Activity activity, final String message) {
        // fromEmitter defers all work, so the board dialog appears only when the Single is
        // subscribed, and each subscription shows a new dialog.
        return Single.fromEmitter(new Action1<SingleEmitter<SHARE_MEDIA>>() {
            @Override
            public void call(final SingleEmitter<SHARE_MEDIA> emitter) {
                // 分享处理结果，成功，失败，取消直接结束
                OnShareClickListener onShareClick = new OnShareClickListener() {
                    @Override
                    public void onShareClick(SHARE_MEDIA shareMedia) {
                        // The factory is chosen from the platform tapped on the board, which can
                        // only be one of the entries from createShareByIntentShareBoardBean.
                        ShareIntentFactory factory = ShareIntentFactory.findByShareMedia(shareMedia);
                        // An unavailable platform shows a toast, ends the Single with an error and
                        // returns before any intent is built or launched.
                        if (!factory.isAvailable(activity)) {
                            LogUtil.w(TAG, "share failure: unavailable");
                            ToastUtil.toastNormal(R.string.share_failed_no_app, Toast.LENGTH_SHORT);
                            emitter.onError(new ShareException(shareMedia, "platform uninstall: " + shareMedia));
                            return;
                        }
                        // A null intent is treated exactly like an unavailable platform: same
                        // toast, same error.
                        Intent intent = factory.createIntent(activity, message);
                        if (intent == null) {
                            LogUtil.w(TAG, "share failure: intent == null");
                            ToastUtil.toastNormal(R.string.share_failed_no_app, Toast.LENGTH_SHORT);
                            emitter.onError(new ShareException(shareMedia, "platform uninstall: " + shareMedia));
                            return;
                        }
                        // NEW_TASK together with MULTIPLE_TASK starts the target app in a task of
                        // its own instead of on top of this activity's task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        activity.startActivity(intent);
                        // Success is emitted as soon as the activity is started, not when the
                        // target app finishes sharing.
                        emitter.onSuccess(shareMedia);
                    }
                };
                DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        // Cancelling the board ends the Single with success and a null value
                        // instead of an error, so subscribers must read null as a cancel.
                        emitter.onSuccess(null);
                    }
                };
                // Builds and shows a dialog, so the Single has to be subscribed on the main
                // thread.
                new ShareBoardDialog.Builder(activity).setTitle(R.string.about_share_to)
                        .setData(createShareByIntentShareBoardBean()).setOnShareClickListener(onShareClick)
                        .setOnCancelListener(onCancelListener).create().show();
            }
        });
    }

    @Override
    public Single<SHARE_MEDIA> shareFileByIntent(Activity activity, File file) {
        // Wraps the file in Single.just and delegates; for example shareFileByIntent(a, f) becomes
        // shareFileByIntent(a, Single.just(f)), which then becomes shareFileByIntent(a,
        // Single.just(f), null).
        return shareFileByIntent(activity, Single.just(file));
    }

    @Override
    public Single<SHARE_MEDIA> shareFileByIntent(final Activity activity, File file, String mimeType) {
        // Same wrapping, but keeps the caller's MIME type.
        return shareFileByIntent(activity, Single.just(file), mimeType);
    }

    @Override
    public Single<SHARE_MEDIA> shareFileByIntent(final Activity activity, Single<File> fileSource) {
        // Passes a null MIME type, leaving the choice of type to the factory's createIntent.
        return shareFileByIntent(activity, fileSource, null);
    }

    @Override
    public Single<SHARE_MEDIA> shareFileByIntent(final Activity activity, final Single<File> fileSource, final String mimeType) {
        // Same board and cancel handling as the text share; only the intent is built from a file
        // obtained after the pick.
        return Single.fromEmitter(new Action1<SingleEmitter<SHARE_MEDIA>>() {
            @Override
            public void call(final SingleEmitter<SHARE_MEDIA> emitter) {
                // 分享处理结果，成功，失败，取消直接结束
                OnShareClickListener onShareClick = new OnShareClickListener() {
                    @Override
                    public void onShareClick(final SHARE_MEDIA shareMedia) {
                        final ShareIntentFactory factory = ShareIntentFactory.findByShareMedia(shareMedia);
                        if (!factory.isAvailable(activity)) {
                            ToastUtil.toastNormal(R.string.share_failed_no_app, Toast.LENGTH_SHORT);
                            LogUtil.i(TAG, "share failure: unavailable");
                            emitter.onError(new ShareException(shareMedia, "platform uninstall: " + shareMedia));
                            return;
                        }

                        // The file source is subscribed only after a platform is picked and found
                        // available, so any work it does is deferred until then, and every pick
                        // subscribes to it again.
                        fileSource.subscribe(new Action1<File>() {
                            @Override
                            public void call(File file) {
                                // The MIME type may be null when the caller used an overload
                                // without one.
                                Intent intent = factory.createIntent(activity, file, mimeType);
                                if (intent == null) {
                                    ToastUtil.toastNormal(R.string.share_failed_no_app, Toast.LENGTH_SHORT);
                                    LogUtil.w(TAG, "share failure: intent == null");
                                    emitter.onError(new ShareException(shareMedia, "platform uninstall: " + shareMedia));
                                    return;
                                }
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                activity.startActivity(intent);
                                emitter.onSuccess(shareMedia);
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // A failure of the file source is logged and wrapped with the
                                // picked platform; unlike the other failure paths, no toast is
                                // shown.
                                LogUtil.e(throwable);
                                emitter.onError(new ShareException(shareMedia, throwable));
                            }
                        });
                    }
                };

                DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        // As in the text share, a cancel completes with null rather than an error.
                        emitter.onSuccess(null);
                    }
                };

                new ShareBoardDialog.Builder(activity).setTitle(R.string.about_share_to)
                                                      .setData(createShareByIntentShareBoardBean()).setOnShareClickListener(onShareClick)
                                                      .setOnCancelListener(onCancelListener).create().show();
            }
        });
    }

    @Override
    public Single<SHARE_MEDIA> shareFileUriByIntent(final Activity activity, final Single<Uri> uriSource, final String mimeType) {
        // Follows the file-sharing flow step by step but takes a content Uri source instead of a
        // File.
        return Single.fromEmitter(new Action1<SingleEmitter<SHARE_MEDIA>>() {
            @Override
            public void call(final SingleEmitter<SHARE_MEDIA> emitter) {
                // 分享处理结果，成功，失败，取消直接结束
                OnShareClickListener onShareClick = new OnShareClickListener() {
                    @Override
                    public void onShareClick(final SHARE_MEDIA shareMedia) {
                        final ShareIntentFactory factory = ShareIntentFactory.findByShareMedia(shareMedia);
                        if (!factory.isAvailable(activity)) {
                            ToastUtil.toastNormal(R.string.share_failed_no_app, Toast.LENGTH_SHORT);
                            LogUtil.i(TAG, "share failure: unavailable");
                            emitter.onError(new ShareException(shareMedia, "platform uninstall: " + shareMedia));
                            return;
                        }

                        // The Uri source is subscribed only after a platform is picked and found
                        // available.
                        uriSource.subscribe(new Action1<Uri>() {
                            @Override
                            public void call(Uri uri) {
                                Intent intent = factory.createIntent(activity, uri, mimeType);
                                if (intent == null) {
                                    ToastUtil.toastNormal(R.string.share_failed_no_app, Toast.LENGTH_SHORT);
                                    LogUtil.w(TAG, "share failure: intent == null");
                                    emitter.onError(new ShareException(shareMedia, "platform uninstall: " + shareMedia));
                                    return;
                                }
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                activity.startActivity(intent);
                                emitter.onSuccess(shareMedia);
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                LogUtil.e(throwable);
                                // Errors from the Uri source keep their original cause inside the
                                // ShareException.
                                emitter.onError(new ShareException(shareMedia, throwable));
                            }
                        });
                    }
                };

                DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        emitter.onSuccess(null);
                    }
                };

                new ShareBoardDialog.Builder(activity).setTitle(R.string.about_share_to)
                                                      .setData(createShareByIntentShareBoardBean()).setOnShareClickListener(onShareClick)
                                                      .setOnCancelListener(onCancelListener).create().show();
            }
        });
    }

    /**
     * Two board entries, WeChat then QQ, each pairing the platform with its icon and label;
     * Arrays.asList gives a fixed-size list, so entries cannot be added to it later.
     */
    private static List<ShareBoardBean> createShareByIntentShareBoardBean() {
        List<ShareBoardBean> list = Arrays.asList(
                new ShareBoardBean(SHARE_MEDIA.WEIXIN, R.drawable.ic_share_weixin, R.string.umeng_socialize_text_weixin_key),
                new ShareBoardBean(SHARE_MEDIA.QQ, R.drawable.ic_share_qq, R.string.umeng_socialize_text_qq_key)
        );
        return list;
    }
}
