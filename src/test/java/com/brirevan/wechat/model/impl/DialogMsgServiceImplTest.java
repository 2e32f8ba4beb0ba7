package com.brirevan.wechat.model.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import com.brirevan.component.api.imphone.IImPhoneComponent;
import com.brirevan.component.core.Router;
import com.brirevan.data.phone.file.PhoneFolderManager;
import com.brirevan.im.core.push.PushService;
import com.brirevan.im.gateway.ImGatewayServer;
import com.brirevan.im.phone.IMPhone;
import com.brirevan.wechat.model.entities.view.TextMessage;
import com.brirevan.wechat.model.imodel.IDialogMsgService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * A text sent into a group chat goes over IM to the gateway, reaches the pupil's inbox and is
 * reported sent.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogMsgServiceImplTest {

    private ImGatewayServer server;

    @Before
    public void setUp() throws Exception {
        server = new ImGatewayServer();
    }

    @After
    public void tearDown() {
        server.stop();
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
    public void textSentToGroupReachesTheGateway() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // As the app's start sets them up: the IM component, then the folders.
        Router.registerComponent(IImPhoneComponent.class);
        Router.init(app, System.currentTimeMillis());
        PhoneFolderManager.init(app, "xtc");
        Bundle meta = new Bundle();
        meta.putString("SYNC_MSG_TYPE", "[all]");
        meta.putString("SYNC_APPKEY", "teacher-app");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = meta;
        PushService service = Robolectric.buildService(PushService.class).create().get();
        IBinder binder = service.onBind(new Intent(app, PushService.class));
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app.getPackageName(), PushService.class.getName()), binder);
        final IMPhone imPhone = IMPhone.getInstance(app);
        imPhone.init("localhost", server.getHost(), server.getPort());
        final long teacher = server.addAccount("teacher-1", "tok-1");
        final long pupil = server.addAccount("pupil-1", "tok-2");
        server.addGroup(700L, teacher, pupil);
        waitFor(() -> imPhone.getPushInfo().getPushStatus() == 6);
        imPhone.setAccountOnline("teacher-1", "tok-1");
        waitFor(() -> imPhone.getCurrentAccountInfo().getImAccountId() == teacher);

        TextMessage message = new TextMessage();
        message.setText("hello class");
        message.setContent("hello class");
        message.setTextMsgType(0);
        final AtomicReference<String> sent = new AtomicReference<>();
        DialogMsgServiceImpl.getService(app).sendTextMessageTo(700L, false, null, "m-1", message,
                new IDialogMsgService.SendCallback() {
                    @Override
                    public void onSuccess(String msgId) {
                        sent.set("ok " + msgId);
                    }

                    @Override
                    public void onFailure(String msgId, String response) {
                        sent.set("failed " + response);
                    }
                });
        waitFor(() -> sent.get() != null);

        assertEquals("ok m-1", sent.get());
        assertTrue(new String(server.inbox(pupil).get(0).msg, "UTF-8").contains("hello class"));
    }
}
