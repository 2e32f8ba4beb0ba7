package com.brirevan.account.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.brirevan.account.AccountScreens;
import com.brirevan.account.R;
import com.brirevan.account.SignedInAccount;
import com.brirevan.account.SsoBoundary;
import com.brirevan.account.service.impl.MobileServiceImpl;
import com.brirevan.component.api.account.bean.MobileAccount;
import com.brirevan.widget.phone.listitem.edit.GlobalEditListItem;
import com.drabeza.watch.teacher.TestXtcApplication;
import com.drabeza.watch.teacher.ui.activity.XtcHomeActivity;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Register by phone, after the SMS code: the password's checks, then the code sign-in, which
 * stops at the SSO signature on this host; after it, the new SSO account is created on the
 * business server and its quick profile stored there before home opens.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterPasswordActivityTest {

    @Test
    public void passwordIsCheckedThenSignsInWithTheCodeUpToTheSsoSignature() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterPasswordActivity.class);
        intent.putExtra("com.brirevan.watch.register.number", "13800138000");
        intent.putExtra("com.brirevan.watch.register.area.code", "86");
        intent.putExtra(RegisterVerifyActivity.RAND_CODE_EXTRA, "123456");
        intent.putExtra(RegisterVerifyActivity.RAND_CODE_ID_EXTRA, "r1");
        RegisterPasswordActivity activity = AccountScreens.start(RegisterPasswordActivity.class, intent);
        EditText password = ((GlobalEditListItem) activity.findViewById(R.id.register_pass_1)).getBasicsEdit().getEdit();

        activity.findViewById(R.id.register_next_btn).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        password.setText("a1b2");
        activity.findViewById(R.id.register_next_btn).performClick();
        assertEquals("密码须为6-16位字母、数字或符号", ShadowToast.getTextOfLatestToast());
        password.setText("abcdefg");
        activity.findViewById(R.id.register_next_btn).performClick();
        assertEquals("密码过于简单", ShadowToast.getTextOfLatestToast());

        password.setText("abc12345");
        LinkageError stop = assertThrows(LinkageError.class,
                () -> activity.findViewById(R.id.register_next_btn).performClick());
        assertTrue(SsoBoundary.isAt(stop));
    }

    @Test
    public void newSsoAccountIsCreatedOnTheServerThenItsQuickProfileStoredAndHomeOpens() throws Exception {
        MobileAccount account = SignedInAccount.afterSso("13800138001", 4242, "ticket4242");
        JsonNode created = TestXtcApplication.server.table("teacherAccounts").get(account.getMobileId());
        assertEquals(4242, created.path("authId").asInt());
        assertEquals("13800138001", created.path("number").asText());
        assertEquals("ticket4242", account.getToken());
        assertTrue(TestXtcApplication.server.table("online").containsKey(account.getMobileId()));

        QuickWriteInformationActivity activity = AccountScreens.start(QuickWriteInformationActivity.class);

        activity.findViewById(R.id.tv_information_next_btn).performClick();
        ((EditText) activity.findViewById(R.id.et_surname)).setText("王");
        ((EditText) activity.findViewById(R.id.et_name)).setText("芳");
        activity.findViewById(R.id.tv_information_next_btn).performClick();
        Intent home = null;
        for (int i = 0; i < 100 && home == null; i++) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(20);
            home = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(XtcHomeActivity.class.getName(), home.getComponent().getClassName());

        JsonNode sent = TestXtcApplication.server.lastRequest("/smartwatch/teacherAccount").json();
        assertEquals(account.getMobileId(), sent.path("id").asText());
        assertEquals("", sent.path("school").asText());
        assertEquals(1, TestXtcApplication.server.received().stream()
                .filter(r -> r.path.equals("/smartwatch/teacherAccount") && r.method.equals("PUT")).count());
        assertEquals("王", created.path("surname").asText());
        assertEquals("芳", created.path("name").asText());
        assertEquals(1, TestXtcApplication.server.table("userExperiencePlan").get(account.getMobileId()).path("join").asInt());
        MobileAccount local = MobileServiceImpl.getInstance(activity).getCurrentAccount();
        assertEquals("王", local.getSurname());
        assertEquals("芳", local.getName());
    }
}
