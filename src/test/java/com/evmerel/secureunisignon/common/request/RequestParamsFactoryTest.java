package com.evmerel.secureunisignon.common.request;

import static org.junit.Assert.assertEquals;

import com.evmerel.secureunisignon.common.config.SsoConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The SSO domain from the app's domain settings: the default host is reached over https, any
 * other host over plain http, and every SSO address follows the change.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestParamsFactoryTest {

    @After
    public void backToTheDefaultHost() {
        RequestParamsFactory.setServerIp("login.service.example");
    }

    @Test
    public void otherSsoHostIsReachedOverHttpAndDefaultOverHttps() {
        RequestParamsFactory.setServerIp("127.0.0.1:8081");
        assertEquals("127.0.0.1:8081", SsoConfig.getSsoDomain());
        assertEquals("http://127.0.0.1:8081/app/login", RequestParamsFactory.loginUrl);
        assertEquals("http://127.0.0.1:8081/app/checkDelete/", RequestParamsFactory.checkDeleteUrl);
        assertEquals("http://127.0.0.1:8081/app/v2/deleteAccount", RequestParamsFactory.deleteAccountV2Url);

        RequestParamsFactory.setServerIp("login.service.example");
        assertEquals("https://login.service.example/app/sendRandCode", RequestParamsFactory.sendRandCodeUrl);
    }
}
