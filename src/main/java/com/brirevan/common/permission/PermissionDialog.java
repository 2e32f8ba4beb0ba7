/*
 * Builds permission-related confirm dialogs and opens the system settings screens for this app or
 * for location. The factories that return a Dialog leave it unshown, so callers must show it;
 * openSettingActivity shows its own dialog. The int and String variants resolve their text and
 * then call getPermissionDialog(Context, String, listener). Its default listeners dismiss the
 * dialog on either button and open the app settings on the right one.
 */
package com.brirevan.common.permission;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.brirevan.common.R;
import com.brirevan.common.base.AppActivityManager;
import com.brirevan.common.funsupport.functionapp.AppFunSupportUtil;
import com.brirevan.common.util.ResUtil;
import com.brirevan.widget.phone.dialog.DialogUtil;
import com.brirevan.widget.phone.dialog.bean.DoubleBtnConfirmBean;

/**
 * 权限
 */

public class PermissionDialog {

    /**
     * Both buttons call finishAll on the activity manager; the right button opens the app settings
     * page before that call.
     */
    public static void openSettingActivity(final Activity context, String message) {
        showMessageOKCancel(context, message, new DoubleBtnConfirmBean.OnClickListener() {
            @Override
            public void onLeftClick(Dialog dialog, View btn) {
                AppActivityManager.getInstance().finishAll();
            }

            @Override
            public void onRightClick(Dialog dialog, View btn) {
                jump2AppSetting(context);
                AppActivityManager.getInstance().finishAll();
            }
        });
    }

    /**
     * 展示不可取消的权限申请对话框
     */
    private static void showMessageOKCancel(Activity context, String message, DoubleBtnConfirmBean.OnClickListener canceListener) {
        // The title, left cancel label and right confirm label come from resources. The dialog is
        // shown here, and setCancelable(false) stops back presses and outside taps from closing
        // it, so the user must choose a button.
        String permission_apply = context.getString(R.string.permission_apply);
        String cancel = context.getString(R.string.cancel);
        String confirm = context.getString(R.string.sure);
        DoubleBtnConfirmBean dbc = new DoubleBtnConfirmBean(permission_apply, message, cancel, confirm);
        dbc.setClickListener(canceListener);
        Dialog dialog = DialogUtil.makeDoubleBtnConfirmDialog(context, dbc, false);
        dialog.setCancelable(false);
        DialogUtil.showDialog(dialog);
    }

    /**
     * 跳转到对应的授权管理页面
     */
    public static Dialog getPermissionDialog(final Context context, @StringRes int resID) {
        // Default handling: the left button only dismisses; the right button dismisses and then
        // opens the settings page for this package.
        return getPermissionDialog(context, resID, new DoubleBtnConfirmBean.OnClickListener() {
            @Override
            public void onLeftClick(Dialog dialog, View btn) {
                DialogUtil.dismissDialog(dialog);
            }

            @Override
            public void onRightClick(Dialog dialog, View btn) {
                DialogUtil.dismissDialog(dialog);
                jump2AppSetting(context);
            }
        });
    }

    /**
     * Same default handling as the resource-id variant, for text that is already built.
     */
    public static Dialog getPermissionDialog(final Context context, String message) {
        return getPermissionDialog(context, message, new DoubleBtnConfirmBean.OnClickListener() {
            @Override
            public void onLeftClick(Dialog dialog, View btn) {
                DialogUtil.dismissDialog(dialog);
            }

            @Override
            public void onRightClick(Dialog dialog, View btn) {
                DialogUtil.dismissDialog(dialog);
                jump2AppSetting(context);
            }
        });
    }

    public static Dialog getPermissionDialog(Context context, @StringRes int resID, DoubleBtnConfirmBean.OnClickListener onClickListener) {
        return getPermissionDialog(context, ResUtil.getString(context, resID), onClickListener);
    }

    /**
     * Uses the reminder title, with cancel on the left and go-to-settings on the right. The
     * listener alone decides what each button does, including dismissal.
     */
    public static Dialog getPermissionDialog(Context context, String message, DoubleBtnConfirmBean.OnClickListener onClickListener) {
        String reminder = ResUtil.getString(context, R.string.reminder);
        String cancel = context.getResources().getString(R.string.cancel);
        String goSetting = context.getResources().getString(R.string.go_setting);
        DoubleBtnConfirmBean dbc = new DoubleBtnConfirmBean(reminder, message, cancel, goSetting);
        dbc.setClickListener(onClickListener);
        return DialogUtil.makeDoubleBtnConfirmDialog(context, dbc, false);
    }

    /**
     * 合规弹窗-申请权限的用途
     */
    public static Dialog getPermissionRequestPurposeDialog(Context context, String title, String message, DoubleBtnConfirmBean.OnClickListener onClickListener) {
        // The caller supplies the title. The right button shows the agree text instead of
        // go-to-settings, and the listener alone handles both buttons.
        String cancel = context.getResources().getString(R.string.cancel);
        String goSetting = context.getResources().getString(R.string.compliance_permission_agree);
        DoubleBtnConfirmBean dbc = new DoubleBtnConfirmBean(title, message, cancel, goSetting);
        dbc.setClickListener(onClickListener);
        return DialogUtil.makeDoubleBtnConfirmDialog(context, dbc, false);
    }

    /**
     * 展示没有拍摄功能权限对话框
     */
    public static Dialog getCameraPermissionDialog(final Context context) {
        return getPermissionDialog(context, R.string.msg_camera_framework_bug);
    }

    /**
     * 展示定位权限对话框
     */
    public static Dialog getLocationPermissionDialog(Context context, DoubleBtnConfirmBean.OnClickListener onClickListener) {
        // The location tip string is formatted with the app name from AppFunSupportUtil, then
        // passed to the variant that takes a listener.
        return getPermissionDialog(context, ResUtil.getString(context, R.string.location_permission_tip,
                context.getResources().getString(AppFunSupportUtil.getAppNameId())), onClickListener);
    }

    /**
     * Returns the dialog unshown with default handling; the caller must show it.
     */
    public static Dialog showContactPermissionDialog(@NonNull final Context context) {
        return getPermissionDialog(context, R.string.contact_permission_tip);
    }

    /**
     * 跳转到app信息设置页面
     */
    public static void jump2AppSetting(final Context context) {
        // Opens the app details settings page for this package through a package: URI. NEW_TASK is
        // added because the context may not be an Activity.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void jump2AppSetting(final Activity activity, int requestCode) {
        // Starts the same page for a result, so the activity gets requestCode back in
        // onActivityResult when the user returns; no NEW_TASK flag is added here.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void jump2GPSSetting(Activity activity, int requestCode) {
        // Opens the system location source settings for a result under requestCode.
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        activity.startActivityForResult(intent, requestCode);
    }
}
