package com.brirevan.account.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.brirevan.account.AccountScreens;
import com.brirevan.account.R;
import com.brirevan.account.SsoBoundary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Log in with password or SMS code: the screen's checks, then the SSO login, which stops at the
 * SSO signature (XTCgetUtil) on this host.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private static void type(LoginActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void passwordLoginGoesToTheSsoLogin() {
        LoginActivity activity = AccountScreens.start(LoginActivity.class);
        type(activity, R.id.et_login_number, "13800138000");
        type(activity, R.id.et_login_password, "abc12345");
        LinkageError stop = assertThrows(LinkageError.class,
                () -> activity.findViewById(R.id.tv_login_btn).performClick());
        assertTrue(SsoBoundary.isAt(stop));
    }

    @Test
    public void missingPasswordOrCodeIsRefused() {
        LoginActivity activity = AccountScreens.start(LoginActivity.class);
        type(activity, R.id.et_login_number, "13800138000");
        activity.findViewById(R.id.tv_login_btn).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.tv_login_switch_mode).performClick();
        activity.findViewById(R.id.tv_login_btn).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.et_login_code, "123456");
        activity.findViewById(R.id.tv_login_btn).performClick();
        assertEquals("请先获取验证码", ShadowToast.getTextOfLatestToast());
    }
}
