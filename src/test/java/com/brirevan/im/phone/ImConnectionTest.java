package com.brirevan.im.phone;

// Job test of the IM part: the app binds PushService, connects to the gateway stand-in, exchanges
// the session key, registers, logs in, binds the account, sends a group message and receives and
// acknowledges a message another account sends. The manifest carries SYNC_MSG_TYPE and SYNC_APPKEY.

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.brirevan.data.phone.file.PhoneFolderManager;
import com.brirevan.im.core.common.request.TLVObject;
import com.brirevan.im.core.common.response.PushResponse;
import com.brirevan.im.core.push.PushService;
import com.brirevan.im.gateway.ImGatewayServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ImConnectionTest {

    private ImGatewayServer server;

    @Before
    public void setUp() throws Exception {
        server = new ImGatewayServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private List<Integer> received() {
        List<Integer> out = new ArrayList<>();
        for (TLVObject frame : server.received) {
            out.add(frame.getCommand());
        }
        return out;
    }

    private static void waitFor(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end && !condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void keepsThePushConnectionAndExchangesMessages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PhoneFolderManager.init(app, "xtc");
        PushService service = Robolectric.buildService(PushService.class).create().get();
        IBinder binder = service.onBind(new Intent(app, PushService.class));
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app.getPackageName(), PushService.class.getName()), binder);

        final IMPhone imPhone = IMPhone.getInstance(app);
        imPhone.init("localhost", server.getHost(), server.getPort());
        waitFor(() -> received().contains(3) && imPhone.getPushInfo().getPushStatus() == 6);
        assertEquals(4, received().size());
        assertEquals(Integer.valueOf(22), received().get(0));
        assertEquals(Integer.valueOf(33), received().get(1));
        assertEquals(Integer.valueOf(1), received().get(2));

        final long teacher = server.addAccount("teacher-1", "tok-1");
        long pupil = server.addAccount("pupil-1", "tok-2");
        server.addGroup(700L, teacher, pupil);
        imPhone.setAccountOnline("teacher-1", "tok-1");
        waitFor(() -> imPhone.getCurrentAccountInfo().getImAccountId() == teacher);

        final AtomicReference<PushResponse> reply = new AtomicReference<>();
        imPhone.sendGroupMessage(700L, 1, null, "hello class".getBytes(), 3, (request, response) -> reply.set(response));
        waitFor(() -> reply.get() != null);
        assertTrue(reply.get().isSuccess());
        assertEquals("hello class", new String(server.inbox(pupil).get(0).msg));

        server.sendSingle(pupil, teacher, "p-1", 1, "hi teacher".getBytes(), 3);
        waitFor(() -> received().contains(36));
    }
}
