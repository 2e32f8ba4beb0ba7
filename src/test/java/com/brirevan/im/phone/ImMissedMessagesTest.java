package com.brirevan.im.phone;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.brirevan.component.api.account.AccountInfoApi;
import com.brirevan.component.api.account.bean.MobileAccount;
import com.brirevan.wechat.model.impl.DialogMsgServiceImpl;
import com.drabeza.watch.teacher.TestXtcApplication;
import com.drabeza.watch.teacher.WatchSystemService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.RestApi;

/**
 * A pupil's message pushed to the online teacher is acked; one sent while the teacher is offline
 * arrives when the reconnect logs in again (the gateway tells the account that messages wait),
 * and the pushed one does not come back with it.
 */
@RunWith(RobolectricTestRunner.class)
public class ImMissedMessagesTest {

    @Test
    public void messageSentWhileOfflineArrivesAfterReconnectAndThePushedOneOnlyOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MobileAccount teacher = ImStart.signedInOnline("13800000003", "Teacher Qian");
        long watchIm = RestApi.bindStudent(TestXtcApplication.server, teacher.getMobileId(), "w-1", "Xiao Ming",
                "13900000001").path("imWatchId").asLong();
        long teacherIm = AccountInfoApi.getImAccountId(app);
        TestXtcApplication.gateway.sendSingle(watchIm, teacherIm, "m-1", 1, "{\"text\":\"one\"}".getBytes(UTF_8), 3);
        ImReceiveTest.runWatchSystemService(app);
        ImStart.waitFor(() -> ImStart.commands().contains(36));

        IMPhone imPhone = IMPhone.getInstance(app);
        TestXtcApplication.gateway.dropConnections();
        ImStart.waitFor(() -> imPhone.getPushInfo().getPushStatus() != 6);
        TestXtcApplication.gateway.sendSingle(watchIm, teacherIm, "m-2", 1, "{\"text\":\"two\"}".getBytes(UTF_8), 3);
        ImStartTest.fireAlarm(101);
        ImReceiveTest.runWatchSystemService(app);
        ImStart.waitFor(() -> DialogMsgServiceImpl.getService(app).findMessageById("m-2") != null);

        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            String push = started.getStringExtra(WatchSystemService.PUSH_DATA_EXTRA);
            assertFalse(push, push != null && push.contains("m-1"));
        }
    }
}
