package com.brirevan.account.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.brirevan.account.AccountScreens;
import com.brirevan.account.R;
import com.brirevan.account.SignedInAccount;
import com.brirevan.account.SsoBoundary;
import com.brirevan.appsetting.ui.activity.AppSettingActivity;
import com.brirevan.widget.phone.listitem.edit.GlobalEditListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Cancel the account from settings: the screens open in turn (main, authentication, password,
 * confirm) and each SSO step (may the account be deleted, the password, the deletion) stops at
 * the SSO signature on this host.
 */
@RunWith(RobolectricTestRunner.class)
public class CancellationMainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static void assertStopsAtSso(Runnable click) {
        LinkageError stop = assertThrows(LinkageError.class, click::run);
        assertTrue(SsoBoundary.isAt(stop));
    }

    @Test
    public void cancelAccountChainOpensAndEachStepGoesToSso() throws Exception {
        SignedInAccount.signIn("13800138008", "吴老师");
        AppSettingActivity settings = AccountScreens.start(AppSettingActivity.class);
        settings.findViewById(com.brirevan.appsetting.R.id.rl_app_setting_item_cancel_account).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(CancellationMainActivity.class.getName(), opened.getComponent().getClassName());
        CancellationMainActivity main = AccountScreens.start(CancellationMainActivity.class, opened);
        assertStopsAtSso(() -> main.findViewById(R.id.rl_cancellation_account_continue).performClick());

        // what the main screen sends once SSO allows the deletion
        Intent auth = new Intent(app, AuthenticationActivity.class);
        auth.putExtra("from_CancellationMainActivity", true);
        auth.putExtra("phone_number_from_CancellationMainActivity", "13800138008");
        auth.putExtra("area_code_from_CancellationMainActivity", "86");
        AuthenticationActivity authentication = AccountScreens.start(AuthenticationActivity.class, auth);
        authentication.findViewById(R.id.sg_password).performClick();
        Intent passwordIntent = shadowOf(authentication).getNextStartedActivity();
        assertTrue(passwordIntent.getBooleanExtra("from_CancellationMainActivity", false));
        InputPasswordActivity password = AccountScreens.start(InputPasswordActivity.class, passwordIntent);
        password.findViewById(R.id.tv_password_next_step).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        ((GlobalEditListItem) password.findViewById(R.id.rl_input_current_password)).getBasicsEdit().setText("abc12345");
        Thread.sleep(1100); // past the screen's double-tap guard
        assertStopsAtSso(() -> password.findViewById(R.id.tv_password_next_step).performClick());

        // what the password screen sends once SSO accepts the password
        Intent confirm = new Intent(app, CancellationConfirmActivity.class);
        confirm.putExtra("intent_to_CancellationConfirmActivity", "13800138008");
        confirm.putExtra("intent_to_confirm_cancel_password", "abc12345");
        confirm.putExtra("intent_to_confirm_cancel_areacode", "86");
        confirm.putExtra("intent_verify_and_skip_CancelConfirm", 2);
        CancellationConfirmActivity confirmation = AccountScreens.start(CancellationConfirmActivity.class, confirm);
        assertStopsAtSso(() -> confirmation.findViewById(R.id.tv_cancel_confirm_btn).performClick());
    }
}
