package com.brirevan.system;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.brirevan.common.net.DomainManager;
import com.brirevan.component.api.system.bean.AppConstantData;
import com.brirevan.component.serviceimpl.AppConstantServiceImpl;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.SettingsApi;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AppConstantTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        DomainManager.setServerUrl(server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void constantIsFetchedFromTheServer() {
        ObjectNode constant = StubServer.JSON.createObjectNode();
        constant.put("k", "teacher_app_subject_zh-CN");
        constant.put("v", "语文,数学");
        server.table(SettingsApi.CONSTANTS).put("teacher_app_subject_zh-CN", constant);
        Application app = RuntimeEnvironment.getApplication();
        AppConstantData data = new AppConstantServiceImpl().getAppConstantData(app, "teacher_app_subject_zh-CN")
                .toBlocking().first();
        assertEquals("语文,数学", data.getV());
    }
}
