package com.brirevan.account.service.impl;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.brirevan.account.SsoBoundary;
import com.brirevan.account.model.entities.net.SSOLoginResult;
import com.brirevan.account.service.AccountCallbacks;
import com.brirevan.http.bean.CodeWapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The SSO step of signing in and of asking for an SMS code, as the account service calls it:
 * each request is signed with the native secret before it is sent, so on this host it stops at
 * XTCgetUtil and no answer ever reaches the callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class SsoAccountManagerTest {

    private final List<String> answers = new ArrayList<>();

    @Test
    public void passwordLoginStopsAtTheSsoSignature() {
        SsoAccountManager manager = SsoAccountManager.getInstance(RuntimeEnvironment.getApplication());
        LinkageError stop = assertThrows(LinkageError.class, () -> manager.loginWithPassword("13800138000", "abc12345", "86",
                new AccountCallbacks.OnPasswordLoginListener() {
                    @Override
                    public void onLoginSuccess(SSOLoginResult loginResult) {
                        answers.add("success");
                    }

                    @Override
                    public void onFailed(CodeWapper codeWapper) {
                        answers.add("failed " + codeWapper.code);
                    }
                }));
        assertTrue(SsoBoundary.isAt(stop));
        assertTrue(answers.isEmpty());
    }

    @Test
    public void smsCodeRequestStopsAtTheSsoSignature() {
        SsoAccountManager manager = SsoAccountManager.getInstance(RuntimeEnvironment.getApplication());
        LinkageError stop = assertThrows(LinkageError.class, () -> manager.fetchRandCode("13800138000", "86", "zh_CN", 0,
                new AccountCallbacks.OnGetRandCodeCallback() {
                    @Override
                    public void onSuccess(String randCodeId) {
                        answers.add("success");
                    }

                    @Override
                    public void onFail(CodeWapper codeWapper) {
                        answers.add("failed " + codeWapper.code);
                    }
                }));
        assertTrue(SsoBoundary.isAt(stop));
        assertTrue(answers.isEmpty());
    }
}
