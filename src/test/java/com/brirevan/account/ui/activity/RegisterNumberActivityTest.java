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
 * Register by phone, first step: the number's checks, then the SMS code request, which stops at
 * the SSO signature (XTCgetUtil) on this host.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterNumberActivityTest {

    private void enter(RegisterNumberActivity activity, String number) {
        ((EditText) activity.findViewById(R.id.et_register_number)).setText(number);
        activity.findViewById(R.id.tv_register_number_next).performClick();
    }

    @Test
    public void validNumberRequestsAnSmsCodeUpToTheSsoSignature() {
        RegisterNumberActivity activity = AccountScreens.start(RegisterNumberActivity.class);
        ((EditText) activity.findViewById(R.id.et_register_number)).setText("13800138000");
        LinkageError stop = assertThrows(LinkageError.class,
                () -> activity.findViewById(R.id.tv_register_number_next).performClick());
        assertTrue(SsoBoundary.isAt(stop));
    }

    @Test
    public void emptyAndMalformedNumbersAreRefused() {
        RegisterNumberActivity activity = AccountScreens.start(RegisterNumberActivity.class);
        enter(activity, "");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        enter(activity, "12345");
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
    }
}
