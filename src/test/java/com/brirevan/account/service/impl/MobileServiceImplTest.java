package com.brirevan.account.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brirevan.account.SignedInAccount;
import com.brirevan.common.shared.ShareToolManger;
import com.brirevan.component.api.account.bean.MobileAccount;
import com.brirevan.component.api.account.bean.UserAgreementParams;
import com.brirevan.component.api.account.bean.UserAgreementUpdateBean;
import com.brirevan.http.HttpConfig;
import com.brirevan.http.bean.HttpResponse;
import com.drabeza.watch.teacher.TestXtcApplication;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubserver.RestApi;
import stubserver.StubServer;

/**
 * The account service's steps after SSO answered (RSA key, init data, online, the account
 * stored), and the user agreement on the gateway. Sign-in keeps singletons, so one a class.
 */
@RunWith(RobolectricTestRunner.class)
public class MobileServiceImplTest {

    private final StubServer server = TestXtcApplication.server;

    private List<String> paths() {
        List<String> paths = new ArrayList<>();
        for (StubServer.Request request : server.received()) {
            paths.add(request.path);
        }
        return paths;
    }

    @Test
    public void signInFetchesKeyAndInitDataGoesOnlineAndStoresTheAccount() throws Exception {
        MobileAccount account = SignedInAccount.signIn("13800138002", "李老师");

        List<String> paths = paths();
        int key = paths.indexOf("/smartwatch/rsa/publicKey");
        int init = paths.indexOf("/smartwatch/teacherAccount/init");
        int online = paths.indexOf("/onlinemanage/teacherAccount");
        assertTrue(paths.toString(), key >= 0 && key < init && init < online);
        JsonNode sentOnline = server.lastRequest("/onlinemanage/teacherAccount").json();
        assertEquals(account.getMobileId(), sentOnline.path("accountId").asText());
        assertEquals("android", sentOnline.path("program").asText());
        assertTrue(server.table("online").containsKey(account.getMobileId()));

        JsonNode issued = server.table("teacherAccounts").get(account.getMobileId());
        assertEquals(issued.path("token").asText(), account.getToken());
        assertEquals(issued.path("authId").asInt(), account.getAuthId().intValue());
        assertEquals("13800138002", account.getNumber());
        assertEquals("李老师", account.getName());
        String status = ShareToolManger.getDefaultInstance(RuntimeEnvironment.getApplication())
                .getString("mobile_account_login_status");
        assertTrue(status, status.contains(account.getMobileId()));
        assertFalse(HttpConfig.getInstance(RuntimeEnvironment.getApplication()).getRsaPublicKey().isEmpty());
    }

    @Test
    public void userAgreementsNotYetAgreedAreListedUntilAgreed() throws Exception {
        String mobileId = RestApi.issueAccount(server, "13800138004", "张老师").path("id").asText();
        MobileServiceImpl service = (MobileServiceImpl) MobileServiceImpl.getInstance(RuntimeEnvironment.getApplication());
        UserAgreementParams params = new UserAgreementParams(mobileId, 0L, new ArrayList<>());

        List<UserAgreementUpdateBean> updated = service.getUserAgreementUpdateData(params).toBlocking().single();
        assertEquals(2, updated.size());
        assertEquals(mobileId, server.lastRequest("/watch-func/userAgreement/getAgreement")
                .json().path("mobileId").asText());

        HttpResponse agreed = service.sendRandCode(1, mobileId, null).toBlocking().single();
        assertTrue(agreed.isSuccess());
        assertEquals(1, service.getUserAgreementUpdateData(params).toBlocking().single().size());
        assertFalse(service.sendRandCode(2, "", null).toBlocking().single().isSuccess());
    }
}
