package com.brirevan.account.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.brirevan.account.AccountScreens;
import com.brirevan.account.R;
import com.brirevan.account.SignedInAccount;
import com.brirevan.account.ui.activity.LoginActivity;
import com.brirevan.appsetting.ui.activity.AppSettingActivity;
import com.brirevan.common.shared.ShareToolManger;
import com.brirevan.common.shared.SharedTool;
import com.brirevan.component.api.account.bean.MobileAccount;
import com.brirevan.component.api.appsetting.IAppConfigService;
import com.brirevan.component.api.imphone.ImPhoneApi;
import com.brirevan.component.core.Router;
import com.brirevan.im.core.app.storage.AccountStore;
import com.brirevan.im.core.common.request.TLVObject;
import com.brirevan.im.core.common.request.entity.AccountRequestEntity;
import com.drabeza.watch.teacher.TestXtcApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Log out from the settings screen: the login state, the stored account and the IM binding are
 * cleared, and the login screen opens with the number filled in.
 */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    /** The statuses of the account bind (2) and unbind (1) requests the IM gateway received. */
    private static String accountRequests() {
        StringBuilder statuses = new StringBuilder();
        for (TLVObject frame : TestXtcApplication.gateway.received) {
            if (frame instanceof AccountRequestEntity) {
                statuses.append(((AccountRequestEntity) frame).getStatus());
            }
        }
        return statuses.toString();
    }

    @Test
    public void logoutFromSettingsClearsTheAccountAndOpensLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MobileAccount account = SignedInAccount.signIn("13800138005", "赵老师");
        TestXtcApplication.gateway.addAccount(account.getMobileId(), account.getToken());
        // what the app's background start (AppInitService) and home (ImUplineTask) do: IM connects and binds
        Router.getService(IAppConfigService.class).checkAndApplyAppConfig(app);
        AccountScreens.waitFor(() -> com.brirevan.im.phone.IMPhone.getInstance(app).getPushInfo().getPushStatus() == 6);
        ImPhoneApi.upline(account.getMobileId(), account.getToken(), null);
        AccountScreens.waitFor(() -> AccountStore.loadAccount(app).getImAccountId() != 0);

        AppSettingActivity settings = AccountScreens.start(AppSettingActivity.class);
        settings.findViewById(com.brirevan.appsetting.R.id.tv_app_setting_item_logout).performClick();
        AccountScreens.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.confirm));

        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        AccountScreens.waitFor(() -> MobileServiceImpl.getInstance(app).getCurrentAccount() == null
                && AccountStore.loadAccount(app).getImAccountId() == 0 && "21".equals(accountRequests()));
        SharedTool prefs = ShareToolManger.getDefaultInstance(app);
        assertEquals("", prefs.getString("mobile_account_login_status"));
        assertEquals("13800138005", prefs.getString("last.user"));
        assertNull(MobileServiceImpl.getInstance(app).getCurrentAccount());

        LoginActivity loginScreen = AccountScreens.start(LoginActivity.class, login);
        assertEquals("13800138005", ((EditText) loginScreen.findViewById(R.id.et_login_number)).getText().toString());
    }
}
