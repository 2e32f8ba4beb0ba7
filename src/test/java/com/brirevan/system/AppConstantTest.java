package com.brirevan.system;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.brirevan.component.api.system.bean.AppConstantData;
import com.brirevan.component.core.Router;
import com.brirevan.component.api.system.IAppConstantService;
import com.drabeza.watch.teacher.TestXtcApplication;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.SettingsApi;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AppConstantTest {

    private final StubServer server = TestXtcApplication.server;

    @Test
    public void constantIsFetchedFromTheServer() throws Exception {
        ObjectNode constant = StubServer.JSON.createObjectNode();
        constant.put("k", "teacher_app_subject_zh-CN");
        constant.put("v", "语文,数学");
        server.table(SettingsApi.CONSTANTS).put("teacher_app_subject_zh-CN", constant);
        Application app = RuntimeEnvironment.getApplication();
        AppConstantData data = Router.getService(IAppConstantService.class).getAppConstantData(app, "teacher_app_subject_zh-CN")
                .toBlocking().first();
        assertEquals("语文,数学", data.getV());
    }
}
