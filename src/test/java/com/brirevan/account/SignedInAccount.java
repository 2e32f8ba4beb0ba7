package com.brirevan.account;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brirevan.account.model.entities.net.SSOLoginResult;
import com.brirevan.account.service.impl.MobileServiceImpl;
import com.brirevan.component.api.account.bean.MobileAccount;
import com.brirevan.component.api.account.callback.OnLoginListener;
import com.brirevan.http.bean.CodeWapper;
import com.brirevan.watch.util.JsonUtil;
import com.drabeza.watch.teacher.TestXtcApplication;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

import stubserver.RestApi;

/**
 * A teacher signed in as the app signs in: the stand-in issues the account and its ticket, which is
 * what SSO answers (SSO itself stops at XTCgetUtil on this host), and the app's own steps after
 * sign-in (MobileServiceImpl.handleSsoResult: store the account, RSA key, init data, go online)
 * run on that answer.
 */
public final class SignedInAccount {

    private SignedInAccount() {
    }

    public static MobileAccount signIn(String number, String name) throws Exception {
        ObjectNode issued = RestApi.issueAccount(TestXtcApplication.server, number, name);
        return afterSso(number, issued.path("authId").asInt(), issued.path("token").asText());
    }

    /** The app's steps after SSO answered this account id and ticket for the number. */
    public static MobileAccount afterSso(String number, int accountId, String ticket) throws Exception {
        SSOLoginResult result = JsonUtil.fromJSON("{\"accountId\":" + accountId
                + ",\"ticket\":\"" + ticket + "\"}", SSOLoginResult.class);
        MobileServiceImpl service = (MobileServiceImpl) MobileServiceImpl.getInstance(RuntimeEnvironment.getApplication());
        final Object[] outcome = new Object[1];
        Method handle = MobileServiceImpl.class.getDeclaredMethod("handleSsoResult",
                SSOLoginResult.class, OnLoginListener.class, String.class);
        handle.setAccessible(true);
        handle.invoke(service, result, new OnLoginListener() {
            @Override
            public void onSuccess(int loginType) {
                outcome[0] = loginType;
            }

            @Override
            public void onFailed(CodeWapper codeWapper) {
                outcome[0] = codeWapper;
            }
        }, number);
        long end = System.currentTimeMillis() + 15000;
        while (outcome[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        if (!(outcome[0] instanceof Integer)) {
            throw new AssertionError("sign-in did not succeed: " + outcome[0]);
        }
        return service.getCurrentAccount();
    }
}
