/*
 * Coordinates what the UI does after a forced logout. dealOffLineSkip reports the event, empties
 * "LogoutMobileId", stores the offline type and message in static fields and raises
 * needDealOffline, then opens the home page unless LoginActivity is already on top. Screens later
 * call dealNeedBindOffLineDialog, which goes straight to login with a toast, or
 * dealHomepageOffLineDialog, which shows a dialog whose button or dismissal leads to login. Both
 * jumps clear the flag and the login state before starting LoginActivity. The flag check in
 * skipToLoginFromHomepage stops the button and the dismiss listener from both launching login.
 */
package com.brirevan.account.offline.dealer;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.brirevan.account.behavior.InactiveBehavior;
import com.brirevan.account.R;
import com.brirevan.account.ui.activity.LoginActivity;
import com.brirevan.common.base.AppActivityManager;
import com.brirevan.common.shared.ShareToolManger;
import com.brirevan.component.api.home.IHomeService;
import com.brirevan.component.core.ComponentNotFoundException;
import com.brirevan.component.core.Router;
import com.brirevan.http.business.BaseSubscriber;
import com.brirevan.log.LogUtil;
import com.brirevan.widget.phone.dialog.DialogUtil;
import com.brirevan.widget.phone.dialog.bean.SingleBtnConfirmBean;
import com.brirevan.widget.phone.popup.PopupActivityManager;
import com.brirevan.widget.phone.toast.ToastUtil;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * 离线管理类
 */

public class OffLineSkipDealer {

    /**
     * Zero selects the normal logout wording and any other value the generic offline wording; it
     * is set only inside dealOffLineSkip's onNext.
     */
    private static int offlineType;

    /**
     * 下线提示Dialog的内容
     */
    private static String content;

    /**
     * 记录下线信息，并在需要时启动主界面
     * @param context 上下文
     * @param offlineType 下线类型
     * @param content 弹框提示内容
     */
    public static void dealOffLineSkip(final Context context, final int offlineType, final String content) {
        // The report is made synchronously on the calling thread, before the asynchronous step.
        InactiveBehavior.reportInactiveOffline(context, 1, String.valueOf(offlineType));
        // The stored ID is read at once on the calling thread. Because there is no observeOn,
        // onNext runs on an io thread, and so do the page start and the flag updates.
        Observable.just(ShareToolManger.getDefaultInstance(context).getString("LogoutMobileId")).
                subscribeOn(Schedulers.io()).
                subscribe(new BaseSubscriber<String>() {

                    @Override
                    public void onNext(String s) {
                        // Empties the key OffLineDealer saved, so the stored ID is consumed once.
                        ShareToolManger.getDefaultInstance(context).saveString("LogoutMobileId", "");
                        LogUtil.d("dealOffLineSkip");
                        OffLineSkipDealer.offlineType = offlineType;
                        // An empty message leaves any earlier content in place. For type 0,
                        // showOffLineDialog later shows it and sets it to null.
                        if (!TextUtils.isEmpty(content)) {
                            OffLineSkipDealer.content = content;
                        }
                        // The flag is raised in both branches, and only the jump to the home page
                        // is skipped when login is already showing.
                        if (AppActivityManager.getInstance().isTopActivity(LoginActivity.class)) {
                            LogUtil.d("dealOffLineSkip top activity is LoginActivity, do not need to dealOffline，but need set needDealOffline = true ");
                            needDealOffline = true;
                        } else {
                            needDealOffline = true;
                            LogUtil.d("dealOffLineSkip() set needDealOffline = true ");
                            startHomePage(context);
                        }
                    }
                });
    }

    /**
     * True from dealOffLineSkip until cancelNeedDealOffline clears it, either directly or through
     * one of the two login jumps. Both public deal methods act only while it is true.
     */
    private static boolean needDealOffline = false;

    private static void startHomePage(Context context) {
        try {
            // A missing home component is only logged, and the flag stays set for a later screen
            // to act on.
            Router.getService(IHomeService.class).startHome(context);
        } catch (ComponentNotFoundException e) {
            LogUtil.e(e);
        }
    }

    /**
     * 取消需要下线的处理标志
     *
     * @param method 调用需取消的方法名称
     */
    public static void cancelNeedDealOffline(String method) {
        // The method name is used only in the log line.
        OffLineSkipDealer.needDealOffline = false;
        LogUtil.d("cancelDealOffline() set needDealOffline = false ，called by method : " + method);
    }

    private static final String TAG = "OffLineSkipDealer";

    /**
     * 判断是否需要处理下线，需要时跳转到登录界面.
     */
    public static boolean dealNeedBindOffLineDialog(Context context) {
        LogUtil.d("dealNeedBindOffLineDialog needDealOffline = " + needDealOffline);
        // Clears the flag and opens login before the toast. Type 0 uses the normal logout message,
        // and any other type uses the generic offline message.
        if (needDealOffline) {
            jumpToLoginActivity(context);
            if (offlineType == 0) {
                ToastUtil.toastNormal(R.string.offline_normal_inform_msg, Toast.LENGTH_LONG);
            } else {
                ToastUtil.toastNormal(R.string.offline_inform_msg, Toast.LENGTH_LONG);
            }
            return true;
        }
        return false;
    }

    /**
     * 判断是否需要处理下线，需要时弹出下线提示框.
     */
    public static boolean dealHomepageOffLineDialog(Context context) {
        LogUtil.d("dealHomepageOffLineDialog needDealOffline = " + needDealOffline);
        // Finishes every popup activity after the dialog is shown. The flag stays set until the
        // dialog's button or dismissal runs skipToLoginFromHomepage.
        if (needDealOffline) {
            showOffLineDialog(context, offlineType);
            PopupActivityManager.finishAllActivities();
            return true;
        }
        return false;
    }

    /**
     * 显示下线提示弹框，关闭后跳转到登录界面
     */
    private static void showOffLineDialog(final Context context, int offlineType) {
        Resources resources = context.getResources();
        String confirm = resources.getString(R.string.confirm);
        String title = resources.getString(R.string.offline_normal_inform_title);
        String desc = resources.getString(R.string.offline_normal_inform_msg);
        String offlineTitle = resources.getString(R.string.offline_inform_title);
        String offlineDesc = resources.getString(R.string.offline_inform_msg);
        // Type 0 keeps the normal title and shows the stored content as the message if there is
        // one, then sets content to null so it appears only once. Any other type uses the generic
        // offline title and message and leaves content as it is.
        if (offlineType == 0) {
            if (!TextUtils.isEmpty(content)) {
                desc = content;
                content = null;
            }
        } else {
            title = offlineTitle;
            desc = offlineDesc;
        }
        SingleBtnConfirmBean bean = new SingleBtnConfirmBean(title,
                desc, confirm);
        bean.setContentTextGravity(Gravity.LEFT);
        // The button and the dismiss listener both lead to skipToLoginFromHomepage, and its flag
        // check lets only the first call through.
        bean.setClickListener(new SingleBtnConfirmBean.OnClickListener() {
            @Override
            public void onButtonClick(Dialog allActivityDialog, View view) {
                LogUtil.d("skipToOffLineAlertActivity onButtonClick");
                DialogUtil.dismissDialog(allActivityDialog);
                skipToLoginFromHomepage(context);
            }
        });
        Dialog dialog = DialogUtil.makeSingleBtnConfirmDialog(context, bean, false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                LogUtil.d("skipToOffLineAlertActivity onDismiss");
                skipToLoginFromHomepage(context);
            }
        });
        DialogUtil.showDialog(dialog);
    }

    private static void jumpToLoginActivity(Context context) {
        // The flag is cleared before navigating, so screens that check it later see nothing
        // pending.
        cancelNeedDealOffline("OffLineSkipDealer -> dealNeedBindOffLine()");
        LogUtil.d("dealNeedBindOffLine 设置 needDealOffline = false");

        // dealOffLineSkip never clears the login state itself, so this path does.
        com.brirevan.account.service.impl.MobileServiceImpl.getInstance(context).clearLoginState();

        LogUtil.d("skip to LoginActivity");
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

        // Runs after the login start, so every tracked activity except LoginActivity is finished.
        AppActivityManager.getInstance().finishAllExcept(LoginActivity.class);
    }

    /**
     * 在主界面中跳转到登录界面
     */
    private static void skipToLoginFromHomepage(Context context) {
        // Returns early once the flag is already cleared, for example when the button path has run
        // and the dismiss listener fires next.
        if (!needDealOffline) {
            return;
        }
        cancelNeedDealOffline("OffLineSkipDealer -> dealHomepageOffLine()");
        LogUtil.d("dealHomepageOffLine 设置 needDealOffline = false");
        com.brirevan.account.service.impl.MobileServiceImpl.getInstance(context).clearLoginState();
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        AppActivityManager.getInstance().finishAllExcept(LoginActivity.class);
    }

}
