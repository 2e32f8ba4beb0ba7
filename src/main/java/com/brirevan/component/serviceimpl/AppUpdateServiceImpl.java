/*
 * Checks for app updates and exposes the update info screen to other modules.
 * checkAppLastVerFromNetToPopup requests the latest version for the current mobile id and builds
 * an UpdateHandler for it in a map step. That handler both checks the version and handles the
 * result, and it is kept in mUpdateStrategy, which the map step writes and the main-thread onNext
 * reads. showUpdateDialog builds a confirm dialog whose confirm button creates a fresh handler for
 * the given version. Version-compatibility push messages go straight to VersionCompatibleUtil.
 */
package com.brirevan.component.serviceimpl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.brirevan.appsetting.helper.util.AppUpdateUtil;
import com.brirevan.appsetting.helper.util.VersionCompatibleUtil;
import com.brirevan.appsetting.model.entities.net.update.AppVersion;
import com.brirevan.appsetting.model.entities.net.update.ReleaseNote;
import com.brirevan.appsetting.model.impl.update.UpdateServiceImpl;
import com.brirevan.appsetting.ui.activity.update.UpdateInfoActivity;
import com.brirevan.appsetting.update.handler.UpdateHandler;
import com.brirevan.common.http.HttpBusinessException;
import com.brirevan.common.http.HttpSubscriber;
import com.brirevan.common.push.bean.ImMessageData;
import com.brirevan.common.util.ResUtil;
import com.brirevan.component.api.account.AccountInfoApi;
import com.brirevan.component.api.appsetting.IAppUpdateService;
import com.brirevan.component.api.appsetting.bean.callback.AppUpdateListener;
import com.brirevan.http.bean.CodeWapper;
import com.brirevan.log.LogUtil;
import com.brirevan.watch.util.JsonUtil;
import com.brirevan.widget.phone.dialog.DialogUtil;
import com.brirevan.widget.phone.dialog.bean.DoubleBtnConfirmBean;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Description 对外服务实现类，提供外部访问AppUpdate内部的接口方法
 */

public class AppUpdateServiceImpl implements IAppUpdateService {

    private static final String TAG = AppUpdateServiceImpl.class.getSimpleName();

    private Context applicationContext;

    /**
     * Written by the version check and by the dialog's confirm button. It is null until the first
     * check, and again whenever createUpdateProvider returns null.
     */
    private UpdateHandler mUpdateStrategy;

    public AppUpdateServiceImpl(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    @Override
    public void checkAppLastVerFromNetToPopup(final Context context) {
        new UpdateServiceImpl(context)
                .requestAppVersion(AccountInfoApi.getMobileId(context))
                .map(new Func1<AppVersion, AppVersion>() {
                    // Runs on the io scheduler set below, so checkAppVersion is called off the
                    // main thread. The version passes through unchanged.
                    @Override
                    public AppVersion call(AppVersion appVersion) {
                        mUpdateStrategy = AppUpdateUtil.createUpdateProvider(context, appVersion);
                        // A null handler skips checkAppVersion here, and the null check in onNext
                        // then skips handleCheckResult as well.
                        if (mUpdateStrategy != null) {
                            mUpdateStrategy.checkAppVersion(context, appVersion);
                        }
                        return appVersion;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpSubscriber<AppVersion>() {
                    @Override
                    public void onNext(AppVersion appVersion) {
                        LogUtil.i("update appVersion = " + appVersion);
                        // Reads the handler the map step stored. Map runs before the value is
                        // emitted, so within one call this handler was built for the same
                        // appVersion.
                        if (null != mUpdateStrategy) {
                            mUpdateStrategy.handleCheckResult(context, appVersion);
                        }
                    }

                    @Override
                    public void onHttpError(HttpBusinessException e, CodeWapper cw) {
                        LogUtil.e("e:" + e + ", codeWapper:" + cw);
                    }
                });
    }

    @Override
    public void startUpdateInfoActivity(Activity activity) {
        // No new-task flag is added because an Activity starts this screen, unlike the
        // application-context launches elsewhere.
        activity.startActivity(new Intent(activity, UpdateInfoActivity.class));
    }

    @Override
    public void checkAppUpdateForBindWatch(Activity activity, String watchId, AppUpdateListener appUpdateListener) {
    }

    @Override
    public Class getUpdateInfoActivityClass() {
        return UpdateInfoActivity.class;
    }

    @Override
    public void dealVersionCompatibleMessage(Context context, ImMessageData data) {
        VersionCompatibleUtil.dealVersionCompatibleMessage(context, data);
    }

    private void showUpdateDialog(final Activity activity, final String watchId,
            final AppVersion appVersion) {
        // A version without a version string stops here with an error log and no dialog.
        if (appVersion.getVersion() == null) {
            LogUtil.e(TAG, "showUpdateDialog --> appVersion.getVersion() is null");
            return;
        }

        String comment = ResUtil.getString(activity, com.brirevan.appsetting.R.string.app_update_tips);
        String cancel = ResUtil.getString(activity, com.brirevan.appsetting.R.string.cancel);
        String sure =  ResUtil.getString(activity, com.brirevan.appsetting.R.string.app_update_sure);
        // The watch id is passed as the bean's second argument, between the tips text and the
        // cancel label.
        DoubleBtnConfirmBean confirmBean = new DoubleBtnConfirmBean(
            comment,
                watchId, cancel, sure);
        confirmBean.setClickListener(new DoubleBtnConfirmBean.OnClickListener() {
            @Override
            public void onLeftClick(Dialog dialog, View v) {
                DialogUtil.dismissDialog(dialog);
            }

            @Override
            public void onRightClick(Dialog dialog, View v) {
                // A new handler is built from the activity at click time and replaces any stored
                // one before checkUpdateFromActivity runs. The dialog is dismissed afterwards.
                mUpdateStrategy = AppUpdateUtil.createUpdateProvider(activity, appVersion);
                mUpdateStrategy.checkUpdateFromActivity(activity, appVersion);
                DialogUtil.dismissDialog(dialog);
            }
        });

        DialogUtil.showDialog(DialogUtil.makeDoubleBtnConfirmDialog(activity, confirmBean, false));
    }

    /**
     * Builds a fixed AppVersion with type 1, publish type 1, size 43434 and version "7600". Its
     * release note has one entry, stored as JSON text.
     */
    private AppVersion getTestData() {
        AppVersion appVersion = new AppVersion();
        appVersion.setType(1);
        appVersion.setPublishType(1);
        appVersion.setSize(43434);
        appVersion.setVersion("7600");

        ReleaseNote releaseNote = new ReleaseNote();
        List<String> list = new ArrayList<>();
        list.add("aaaaaaa");
        releaseNote.setRelease(list);
        appVersion.setReleaseNote(JsonUtil.toJSON(releaseNote));

        return appVersion;
    }
}
