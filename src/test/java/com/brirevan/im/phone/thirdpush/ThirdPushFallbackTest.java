package com.brirevan.im.phone.thirdpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.brirevan.data.phone.file.PhoneFolderManager;
import com.brirevan.im.core.common.request.RequestEntityFactory;
import com.brirevan.im.core.common.request.entity.LoginRequestEntity;
import com.brirevan.im.core.common.third.ThirdPushUtil;
import com.xiaomi.push.service.XMPushService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Vendor push on a device without any vendor push service or Play services: no token is issued,
 * so the IM login carries no device token and the IM connection stays the only channel.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPushFallbackTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PhoneFolderManager.init(app, "xtc");
    }

    @Test
    public void deviceWithoutVendorServicesFallsBackToUmengWithoutToken() {
        ThirdPushManager.startThirdPush(app);

        assertEquals("UMENG", ThirdPushUtil.getThirdPushTag());
        assertTrue(TextUtils.isEmpty(ThirdPushUtil.getThirdPushRegId()));
        // Umeng keeps its own components; the Xiaomi ones are switched off.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, XMPushService.class.getName())));

        LoginRequestEntity login = RequestEntityFactory.getInstance(app)
                .createLoginRequestEntity(0L, "token", 1000001L, "token", 1);
        assertNull(login.getDeviceToken());
        assertEquals(Integer.valueOf(0), login.getPushType());
    }

    @Test
    public void googlePushIsNotStartedWithoutPlayServices() {
        assertFalse(GooglePushManager.isSupportGoogleService(app));
        GooglePushManager.startGooglePush(app);
        assertTrue(TextUtils.isEmpty(ThirdPushUtil.getThirdPushRegId()));
    }
}
