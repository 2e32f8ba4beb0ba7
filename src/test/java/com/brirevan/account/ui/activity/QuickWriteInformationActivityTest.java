package com.brirevan.account.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.brirevan.account.AccountScreens;
import com.brirevan.account.R;
import com.brirevan.account.SignedInAccount;
import com.drabeza.watch.teacher.TestXtcApplication;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.RestApi;
import stubserver.SettingsApi;
import stubserver.StubServer;

/**
 * The profile page opened from the personal page names the teacher's subject from the subject list
 * cached by the picker; a list the server sends that does not parse leaves the cached one.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickWriteInformationActivityTest {

    private final StubServer server = TestXtcApplication.server;

    @Test
    public void subjectListThatDoesNotParseKeepsTheCachedOneAndTheSubjectIsNamed() throws Exception {
        ObjectNode issued = RestApi.issueAccount(server, "13800000021", "Fang");
        issued.put("subject", 2);
        SignedInAccount.afterSso("13800000021", issued.path("authId").asInt(), issued.path("token").asText());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuickWriteInformationActivity.class)
                .putExtra("from_page_to_quick_write", 2);

        serveSubjects("[{\"code\":1,\"desc\":\"语文\"},{\"code\":2,\"desc\":\"数学\"}]");
        pickSubject(AccountScreens.start(QuickWriteInformationActivity.class, intent));
        serveSubjects("语文,数学");
        pickSubject(AccountScreens.start(QuickWriteInformationActivity.class, intent));

        QuickWriteInformationActivity page = AccountScreens.start(QuickWriteInformationActivity.class, intent);
        assertEquals("数学", ((TextView) page.findViewById(R.id.tv_subject_tip)).getText().toString());
    }

    private void serveSubjects(String v) {
        ObjectNode constant = StubServer.JSON.createObjectNode();
        constant.put("k", "teacher_app_subject_zh-CN");
        constant.put("v", v);
        server.table(SettingsApi.CONSTANTS).put("teacher_app_subject_zh-CN", constant);
    }

    /** Opens the subject picker, which fetches the list, and closes it once shown. */
    private void pickSubject(QuickWriteInformationActivity page) throws InterruptedException {
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        page.findViewById(R.id.rl_subject).performClick();
        AccountScreens.waitFor(() -> ShadowDialog.getLatestDialog() != before);
        ShadowDialog.getLatestDialog().dismiss();
    }
}
