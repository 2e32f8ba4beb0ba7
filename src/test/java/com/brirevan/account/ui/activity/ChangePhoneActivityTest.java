package com.brirevan.account.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.brirevan.account.AccountScreens;
import com.brirevan.account.R;
import com.brirevan.account.SignedInAccount;
import com.brirevan.account.SsoBoundary;
import com.brirevan.account.model.entities.net.VerifyAppNumber;
import com.brirevan.account.model.entities.net.VerifyAppNumberResult;
import com.brirevan.account.service.impl.AppNumberVerifyService;
import com.brirevan.appsetting.ui.activity.AppSettingActivity;
import com.brirevan.component.api.account.bean.MobileAccount;
import com.brirevan.widget.phone.listitem.edit.GlobalEditListItem;
import com.drabeza.watch.teacher.TestXtcApplication;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * Change the bound phone number from settings: the screens open in turn and their checks work up
 * to the SSO signature; the number checks on the REST stand-in (verifyAppNumber, and
 * verifyByFamilyNumber from the code screen's family-number path).
 */
@RunWith(RobolectricTestRunner.class)
public class ChangePhoneActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void changePhoneChainChecksUpToSsoAndVerifiesNumbersOnTheServer() throws Exception {
        MobileAccount account = SignedInAccount.signIn("13800138007", "周老师");
        AppSettingActivity settings = AccountScreens.start(AppSettingActivity.class);
        settings.findViewById(com.brirevan.appsetting.R.id.rl_app_setting_item_change_phone).performClick();
        ChangePhoneActivity change = AccountScreens.start(ChangePhoneActivity.class, shadowOf(app).getNextStartedActivity());
        assertEquals("当前手机号：13800138007", ((TextView) change.findViewById(R.id.tv_phone_number)).getText().toString());

        change.findViewById(R.id.tv_change_phone).performClick();
        AuthenticationActivity auth = AccountScreens.start(AuthenticationActivity.class, shadowOf(change).getNextStartedActivity());
        auth.findViewById(R.id.sg_password).performClick();
        InputPasswordActivity password = AccountScreens.start(InputPasswordActivity.class, shadowOf(auth).getNextStartedActivity());
        password.findViewById(R.id.tv_password_next_step).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        ((GlobalEditListItem) password.findViewById(R.id.rl_input_current_password)).getBasicsEdit().setText("abc12345");
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS); // past the screen's double-tap guard
        Thread.sleep(1100);
        LinkageError stop = assertThrows(LinkageError.class, () -> password.findViewById(R.id.tv_password_next_step).performClick());
        assertTrue(SsoBoundary.isAt(stop));

        // the screen the password check opens on success
        Intent next = new Intent(app, SetNewPhoneNumberActivity.class);
        next.putExtra("OldPhoneNumber", "13800138007");
        next.putExtra("OldCountryAreaCode", "86");
        SetNewPhoneNumberActivity newPhone = AccountScreens.start(SetNewPhoneNumberActivity.class, next);
        newPhone.findViewById(R.id.tv_phone_next_step).performClick();
        assertEquals("请输入新手机号", ShadowToast.getTextOfLatestToast());
        ((GlobalEditListItem) newPhone.findViewById(R.id.rl_input_new_phone)).getBasicsEdit().setText("13900139000");
        newPhone.findViewById(R.id.tv_phone_next_step).performClick();
        stop = assertThrows(LinkageError.class, () -> AccountScreens.clickText(
                ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.confirm)));
        assertTrue(SsoBoundary.isAt(stop));

        // the code screen's family-number path checks the new number against the account's
        Intent code = new Intent(app, SetVerificationCodeActivity.class);
        code.putExtra("FromFamilyPhone", true);
        code.putExtra("OldPhoneNumber", "13800138007");
        code.putExtra("OldCountryAreaCode", "86");
        code.putExtra("NewPhoneNumber", "13900139000");
        SetVerificationCodeActivity verify = AccountScreens.start(SetVerificationCodeActivity.class, code);
        verify.findViewById(R.id.tv_verify_code_btn).performClick();
        AccountScreens.waitFor(() -> TestXtcApplication.server.lastRequest("/modifyAppNumber/verifyByFamilyNumber") != null);
        JsonNode sent = TestXtcApplication.server.lastRequest("/modifyAppNumber/verifyByFamilyNumber").json();
        assertEquals("13800138007", sent.path("number").asText());
        assertEquals("13900139000", sent.path("familyMemberNumber").asText());

        VerifyAppNumber number = new VerifyAppNumber();
        number.setNumber(account.getNumber());
        number.setAreaCode("86");
        VerifyAppNumberResult known = AppNumberVerifyService.getService(app).verifyAppNumber(number).toBlocking().single();
        assertEquals(1, known.getCode());
        number.setNumber("13700137000");
        assertEquals(0, AppNumberVerifyService.getService(app).verifyAppNumber(number).toBlocking().single().getCode());
    }
}
