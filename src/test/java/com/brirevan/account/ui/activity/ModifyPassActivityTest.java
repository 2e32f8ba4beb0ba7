package com.brirevan.account.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.brirevan.account.AccountScreens;
import com.brirevan.account.R;
import com.brirevan.account.SsoBoundary;
import com.brirevan.appsetting.ui.activity.AppSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Change password from settings, and forgot password from there: each screen's checks, then the
 * SSO request, which stops at the SSO signature on this host.
 */
@RunWith(RobolectricTestRunner.class)
public class ModifyPassActivityTest {

    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String click(android.app.Activity activity, int id) {
        activity.findViewById(id).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void changePasswordFromSettingsChecksThenGoesToSso() {
        AppSettingActivity settings = AccountScreens.start(AppSettingActivity.class);
        settings.findViewById(com.brirevan.appsetting.R.id.rl_app_setting_item_password).performClick();
        Intent opened = shadowOf(settings).getNextStartedActivity();
        ModifyPassActivity activity = AccountScreens.start(ModifyPassActivity.class, opened);

        assertEquals("请输入当前密码", click(activity, R.id.txt_tr_save));
        type(activity, R.id.et_appset_current_pass, "old12345");
        assertEquals("请输入新密码", click(activity, R.id.txt_tr_save));
        type(activity, R.id.et_appset_new_pass1, "new12345");
        assertEquals("请再次输入新密码", click(activity, R.id.txt_tr_save));
        type(activity, R.id.et_appset_new_pass2, "new12346");
        assertEquals("两次输入的新密码不一致", click(activity, R.id.txt_tr_save));
        type(activity, R.id.et_appset_new_pass1, "new1");
        type(activity, R.id.et_appset_new_pass2, "new1");
        assertEquals("密码须为6-16位字母、数字或符号", click(activity, R.id.txt_tr_save));

        type(activity, R.id.et_appset_new_pass1, "new12345");
        type(activity, R.id.et_appset_new_pass2, "new12345");
        LinkageError stop = assertThrows(LinkageError.class, () -> activity.findViewById(R.id.txt_tr_save).performClick());
        assertTrue(SsoBoundary.isAt(stop));
    }

    @Test
    public void forgotPasswordChecksCodeAndPasswordThenAsksSsoForTheCode() {
        ModifyPassActivity modify = AccountScreens.start(ModifyPassActivity.class);
        modify.findViewById(R.id.pass_current_forget).performClick();
        ForgetNumberActivity activity = AccountScreens.start(ForgetNumberActivity.class,
                shadowOf(modify).getNextStartedActivity());

        assertEquals("请输入验证码", click(activity, R.id.tv_forget_commit));
        type(activity, R.id.et_forget_code, "123456");
        assertEquals("请先获取验证码", click(activity, R.id.tv_forget_commit));
        assertEquals("请输入手机号", click(activity, R.id.tv_forget_get_code));
        type(activity, R.id.et_forget_number, "12345");
        assertEquals("手机号格式不正确", click(activity, R.id.tv_forget_get_code));

        type(activity, R.id.et_forget_number, "13800138000");
        LinkageError stop = assertThrows(LinkageError.class, () -> activity.findViewById(R.id.tv_forget_get_code).performClick());
        assertTrue(SsoBoundary.isAt(stop));
    }
}
