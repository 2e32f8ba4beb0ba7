package com.brirevan.im.phone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.brirevan.component.api.account.MobileAccountApi;
import com.brirevan.component.api.account.bean.MobileAccount;
import com.brirevan.component.api.imphone.IImPhoneService;
import com.brirevan.component.core.Router;
import com.brirevan.im.core.common.request.entity.AccountRequestEntity;
import com.brirevan.im.core.common.response.PushResponse;
import com.brirevan.im.core.common.response.entity.TranspondResponseEntity;
import com.drabeza.watch.teacher.TestXtcApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import stubserver.CloudStorage;

/**
 * Jobs of a teacher online over IM: clearing a dialog's history clears it at the gateway; an HTTP
 * request carried over IM is answered with the body the gateway fetched; signing out unbinds the
 * account at the gateway.
 */
@RunWith(RobolectricTestRunner.class)
public class ImAccountJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void historyIsClearedHttpGoesOverImAndSigningOutUnbinds() throws Exception {
        MobileAccount account = ImStart.signedInOnline("13800000004", "Teacher Qian");
        long teacherIm = IMPhone.getInstance(app).getCurrentAccountInfo().getImAccountId();
        TestXtcApplication.gateway.sendSingle(10003L, teacherIm, "m-1", 1, "{\"text\":\"a\"}".getBytes("UTF-8"), 3);
        IImPhoneService im = Router.getService(IImPhoneService.class);

        final AtomicReference<PushResponse> cleared = new AtomicReference<>();
        im.clearMsgRecord(10003L, System.currentTimeMillis(), (request, response) -> cleared.set(response));
        ImStart.waitFor(() -> cleared.get() != null);
        assertTrue(cleared.get().isSuccess());
        assertTrue(TestXtcApplication.gateway.inbox(teacherIm).isEmpty());

        byte[] voice = {35, 33, 65, 77, 82, 10, 1, 2, 3};
        CloudStorage.files.put("voice/m-2.amr", voice);
        final AtomicReference<PushResponse> answered = new AtomicReference<>();
        im.sendHttpTranspond(TestXtcApplication.server.baseUrl() + "/files/voice/m-2.amr", 1, null, null,
                (request, response) -> answered.set(response));
        ImStart.waitFor(() -> answered.get() != null);
        assertTrue(answered.get().isSuccess());
        assertArrayEquals(voice, ((TranspondResponseEntity) answered.get().getResponseEntity()).getBody());

        Router.getService(MobileAccountApi.class).loginOut(app);
        ImStart.waitFor(() -> ImStart.commands().lastIndexOf(5) > 4);
        AccountRequestEntity unbind = (AccountRequestEntity) TestXtcApplication.gateway.received
                .get(ImStart.commands().lastIndexOf(5));
        assertEquals(1, unbind.getStatus());
        assertEquals(account.getMobileId(), unbind.getBusinessId());
        assertEquals(0, IMPhone.getInstance(app).getCurrentAccountInfo().getState());
        assertFalse(im.isUpline(account.getMobileId()));
    }
}
