package com.brirevan.im.phone.thirdpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.brirevan.im.core.common.request.entity.LoginRequestEntity;
import com.brirevan.im.core.common.third.ThirdPushUtil;
import com.brirevan.im.phone.ImStart;
import com.drabeza.watch.teacher.TestXtcApplication;
import com.xiaomi.push.service.XMPushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Vendor push on a device without any vendor push service or Play services: the start picks the
 * Umeng channel, which issues no token, so the IM login carries no device token and the IM
 * connection stays the only channel.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPushFallbackTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theStartFallsBackToTheImConnectionWithoutADeviceToken() throws Exception {
        assertEquals("UMENG", ThirdPushUtil.getThirdPushTag());
        assertTrue(TextUtils.isEmpty(ThirdPushUtil.getThirdPushRegId()));
        // Umeng keeps its own components; the Xiaomi ones are switched off.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, XMPushService.class.getName())));

        ImStart.started();
        LoginRequestEntity login = (LoginRequestEntity) TestXtcApplication.gateway.received
                .get(ImStart.commands().indexOf(3));
        assertNull(login.getDeviceToken());
        assertEquals(Integer.valueOf(0), login.getPushType());

        // Without Play services Google push is not started either.
        assertFalse(GooglePushManager.isSupportGoogleService(app));
        GooglePushManager.startGooglePush(app);
        assertTrue(TextUtils.isEmpty(ThirdPushUtil.getThirdPushRegId()));
    }
}
