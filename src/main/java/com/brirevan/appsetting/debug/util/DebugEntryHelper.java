/*
 * Guards entry to the app configuration and debug screens. Builds whose version name contains the
 * testing mark open AppConfigActivity or DebugMainActivity directly, and any other build must pass
 * a password dialog first. LicenseVerifier checks the password locally, and for outcomes other
 * than accepted or expired DebugService checks it again on the server. After either accepts, a
 * deferred Runnable starts the screen and the dialog closes. The class keeps no state and has only
 * static members.
 */
package com.brirevan.appsetting.debug.util;

import com.brirevan.appsetting.config.util.LicenseVerifier;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brirevan.appsetting.R;
import com.brirevan.appsetting.model.impl.debug.DebugService;
import com.brirevan.appsetting.ui.activity.debug.DebugMainActivity;
import com.brirevan.appsetting.ui.activity.debug.appconfig.AppConfigActivity;
import com.brirevan.common.http.HttpBusinessException;
import com.brirevan.common.http.HttpSubscriber;
import com.brirevan.common.util.VersionUtil;
import com.brirevan.http.bean.CodeWapper;
import com.brirevan.log.LogUtil;
import com.brirevan.widget.phone.dialog.DialogUtil;
import com.brirevan.widget.phone.dialog.bean.EditDialogBean;
import com.brirevan.widget.phone.dialog.childrenDialog.EditDialog;
import com.brirevan.widget.phone.toast.ToastUtil;

import rx.android.schedulers.AndroidSchedulers;

public final class DebugEntryHelper {

    /**
     * 测试版本的版本名标记
     */
    private static final String TESTING_VERSION_MARK = "Testing";

    private DebugEntryHelper (){}


    /**
     * 判断当前是否是调试模式
     *
     * @return 是否是调试模式
     */
    public static boolean isDebug (){
        // A case-sensitive substring match: "1.2.0-Testing" matches, while "1.2.0-testing" does
        // not.
        return VersionUtil.versionName().contains(TESTING_VERSION_MARK);
    }

    /**
     *  打开app环境配置页面（域名配置，app调试界面）
     *
     * @param context 上下文
     */
    public static void openAppConfig (final Context context){
        if(isDebug()){
            startAppConfigActivity(context);
        }else{
            // The launch is wrapped in a Runnable so one password dialog serves both entry points.
            // It runs only after the password is accepted.
            verifyPasswordThen(context, new Runnable() {
                @Override
                public void run() {
                    startAppConfigActivity(context);
                }
            });
        }
    }

    /**
     *  打开调试（Debug）界面
     *
     * @param context 上下文
     * @param type 打开的类型
     */
    public static void openDebugView (final Context context, final int type){
        if(isDebug()){
            startDebugMainActivity(context, type);
        }else{
            verifyPasswordThen(context, new Runnable() {
                @Override
                public void run() {
                    startDebugMainActivity(context, type);
                }
            });
        }
    }

    /**
     * 打开app环境配置页面
     * @param context
     */
    private static void startAppConfigActivity (Context context){
        // Starts the activity without FLAG_ACTIVITY_NEW_TASK, so callers are expected to pass an
        // Activity context.
        context.startActivity(new Intent(context, AppConfigActivity.class));
    }

    /**
     * 打开 debug 界面
     * @param context
     * @param type
     */
    private static void startDebugMainActivity (Context context, int type){
        Intent intent = new Intent(context, DebugMainActivity.class);
        // The open type travels under the "enter_debug_view_type" key, and the receiving screen
        // must read the same key.
        intent.putExtra("enter_debug_view_type", type);
        context.startActivity(intent);
    }

    /**
     * 弹一个密码框，密码输入正确后，才可进入
     *
     * @param context 上下文
     * @param runnable 密码输入正确后执行的任务
     */
    private static void verifyPasswordThen (final Context context, final Runnable runnable){
        // The argument after the title is the dialog content and is empty, so the dialog shows
        // only the title and the input hint.
        EditDialogBean bean = new EditDialogBean(context.getString(R.string.app_config_dialog_title), ""
                , context.getString(R.string.cancel), context.getString(R.string.ensure));
        bean.setEtHintText(context.getString(R.string.app_config_input_password));
        bean.setOnEditListener(new EditDialogBean.OnEditListener() {
            @Override
            public void onCreate(EditText textView, ImageView imageView,TextView tvTitle) {
            }

            // Cancel only closes the dialog. The deferred launch never runs.
            @Override
            public void onLeftClick(Dialog dialog, String text, View view, EditText etBind) {
                DialogUtil.dismissDialog(dialog);
            }

            @Override
            public void onRightClick(final Dialog dialog, final String password, View view, EditText etBind) {
                // checkLicense has three outcomes. 0 accepts locally. 2 shows the password-expired
                // toast and keeps the dialog open for another try. Any other value falls through
                // to the server check.
                int kind = LicenseVerifier.checkLicense(password);
                if(kind == 0){
                    if(runnable != null){
                        runnable.run();
                    }
                    // The screen is started first and the dialog dismissed after, on both the
                    // local and the server success paths.
                    DialogUtil.dismissDialog(dialog);
                }else if(kind == 2){
                    ToastUtil.toastNormal(R.string.app_config_password_outdate, Toast.LENGTH_SHORT);
                }else{
                    // observeOn moves the result to the main thread, so toasts and dismissal
                    // happen on the UI thread. true behaves like a local accept. false or an HTTP
                    // error shows the invalid-password toast and keeps the dialog open.
                    DebugService.getInstance(context).checkOutsidersDebug(password)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new HttpSubscriber<Boolean>() {
                                @Override
                                public void onNext(Boolean integer) {
                                    if (integer) {
                                        if (runnable != null) {
                                            runnable.run();
                                        }
                                        LogUtil.d("getOutsidersDebugNet", "getOutsidersDebugNet --> true");
                                        DialogUtil.dismissDialog(dialog);
                                    } else {
                                        LogUtil.d("getOutsidersDebugNet", "getOutsidersDebugNet --> false");
                                        ToastUtil.toastNormal(R.string.app_config_password_invalid, Toast.LENGTH_SHORT);
                                    }
                                }

                                @Override
                                public void onHttpError(HttpBusinessException exception, CodeWapper codeWapper) {
                                    LogUtil.e("getOutsidersDebugNet", "getOutsidersDebugNet --> onHttpError", exception);
                                    ToastUtil.toastNormal(R.string.app_config_password_invalid, Toast.LENGTH_SHORT);
                                }
                            });
                }
            }
        });
        EditDialog dialog = DialogUtil.makeDoubleBtnEditDialog(context, bean, false);
        // With cancelable off, Back and outside taps do nothing, so only the two buttons can end
        // the dialog.
        dialog.setCancelable(false);
        DialogUtil.showDialog(dialog);
    }


}
