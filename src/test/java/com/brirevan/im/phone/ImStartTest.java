package com.brirevan.im.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.brirevan.component.api.account.bean.MobileAccount;
import com.brirevan.im.core.common.request.entity.AccountRequestEntity;
import com.drabeza.watch.teacher.TestXtcApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;
import java.util.List;

/**
 * The start's own IM init connects to the gateway stand-in of the domain setting (key exchange,
 * session key, register, login); the home screen brings the signed-in teacher's account online;
 * the connection sends its heartbeat when the heartbeat alarm goes off, and after the gateway drops
 * it, the reconnect alarm connects and logs in again with the stored registration.
 */
@RunWith(RobolectricTestRunner.class)
public class ImStartTest {

    /** Fires the IM alarm of this task id (1 heartbeat, 101 reconnect), as the device would when it is due. */
    static void fireAlarm(int taskId) {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (("IM_AlarmScheduler" + taskId).equals(alarm.getTag())) {
                alarms.fireAlarm(alarm);
                return;
            }
        }
        throw new AssertionError("no alarm for task " + taskId);
    }

    @Test
    public void startKeepsThePushConnectionForTheSignedInTeacher() throws Exception {
        MobileAccount account = ImStart.signedInOnline("13800000001", "Teacher Wang");
        final IMPhone imPhone = IMPhone.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(Arrays.asList(22, 33, 1, 3, 5), ImStart.commands());
        AccountRequestEntity bind = (AccountRequestEntity) TestXtcApplication.gateway.received.get(4);
        assertEquals(account.getMobileId(), bind.getBusinessId());
        assertEquals(501001L, imPhone.getCurrentAccountInfo().getImAccountId());
        long registId = imPhone.getPushInfo().getRegistId();

        fireAlarm(1);
        ImStart.waitFor(() -> ImStart.commands().contains(7));

        TestXtcApplication.gateway.dropConnections();
        ImStart.waitFor(() -> imPhone.getPushInfo().getPushStatus() != 6);
        fireAlarm(101);
        ImStart.waitFor(() -> imPhone.getPushInfo().getPushStatus() == 6 && TestXtcApplication.gateway.connectionCount() == 1);
        // A new session key and a login with the stored registration: no second register.
        List<Integer> again = ImStart.commands().subList(6, ImStart.commands().size());
        assertEquals(Arrays.asList(33, 3), again);
        assertEquals(registId, imPhone.getPushInfo().getRegistId());
    }
}
