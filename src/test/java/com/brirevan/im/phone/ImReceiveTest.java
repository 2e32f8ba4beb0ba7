package com.brirevan.im.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.brirevan.account.SignedInAccount;
import com.brirevan.component.api.account.bean.MobileAccount;
import com.brirevan.wechat.model.entities.db.DialogMsg;
import com.brirevan.wechat.model.impl.DialogMsgServiceImpl;
import com.drabeza.watch.teacher.TestXtcApplication;
import com.drabeza.watch.teacher.WatchSystemService;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.RestApi;

/**
 * A pupil's watch writes to the teacher while the teacher is away; when the app starts and the
 * account goes online, the gateway informs it, the app syncs (12 -> 13 + 14, acked by 15), and the
 * synced message goes through IMReceiver and ImBuffer to the WatchSystemService task, whose chat
 * handler stores it in the dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class ImReceiveTest {

    /** The next start of WatchSystemService the app asked for, run as the device would. */
    public static void runWatchSystemService(Application app) throws Exception {
        final Intent[] intent = new Intent[1];
        ImStart.waitFor(() -> {
            Intent next;
            while (intent[0] == null && (next = shadowOf(app).getNextStartedService()) != null) {
                if (WatchSystemService.class.getName().equals(next.getComponent().getClassName())) {
                    intent[0] = next;
                }
            }
            return intent[0] != null;
        });
        Robolectric.buildService(WatchSystemService.class, intent[0]).create().startCommand(0, 1);
    }

    @Test
    public void aPupilsMessageIsSyncedAndDeliveredToTheChat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MobileAccount account = SignedInAccount.signIn("13800000002", "Teacher Zhao");
        ObjectNode teacher = TestXtcApplication.server.table("teacherAccounts").get(account.getMobileId());
        long teacherIm = teacher.path("imAccountInfo").path("imAccountId").asLong();
        ObjectNode pupil = RestApi.bindStudent(TestXtcApplication.server, account.getMobileId(), "w-1", "Xiao Ming", "13900000001");
        TestXtcApplication.gateway.sendSingle(pupil.path("imWatchId").asLong(), teacherIm, "m-1", 1,
                "{\"text\":\"hi teacher\",\"content\":\"hi teacher\"}".getBytes("UTF-8"), 3);

        ImStart.online();
        ImStart.waitFor(() -> ImStart.commands().contains(15));
        assertEquals(Integer.valueOf(12), ImStart.commands().get(5));
        runWatchSystemService(app);

        DialogMsg stored = DialogMsgServiceImpl.getService(app).findMessageById("m-1");
        assertNotNull(stored);
        assertEquals(pupil.path("imWatchId").asLong(), stored.getImAccountId().longValue());
        assertEquals("{\"text\":\"hi teacher\",\"content\":\"hi teacher\"}", new String(stored.getMsg(), "UTF-8"));
    }
}
