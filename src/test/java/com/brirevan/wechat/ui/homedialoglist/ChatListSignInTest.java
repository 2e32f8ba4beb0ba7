package com.brirevan.wechat.ui.homedialoglist;

import static com.brirevan.contactlist.Screens.findText;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.brirevan.account.SignedInAccount;
import com.brirevan.im.phone.ImReceiveTest;
import com.brirevan.im.phone.ImStart;
import com.brirevan.wechat.R;
import com.brirevan.wechat.ui.activity.ChatScreens;
import com.drabeza.watch.teacher.TestXtcApplication;
import com.drabeza.watch.teacher.manager.FragmentLoadManager;
import com.drabeza.watch.teacher.ui.activity.XtcHomeActivity;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.RestApi;

/**
 * Signed in on a fresh install, the chat tab lists the pupils already bound with their last
 * messages (one sent while the teacher was away reaches its row) and no hint that they joined.
 * A class of its own: the sign-in takes the app's IM singletons online, once a JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatListSignInTest {

    @Test
    public void signInOnFreshInstallListsBoundPupilsWithTheirLastMessagesAndNoHints() throws Exception {
        ObjectNode issued = RestApi.issueAccount(TestXtcApplication.server, "13800000001", "Wu Min");
        String teacherId = issued.path("id").asText();
        RestApi.bindStudent(TestXtcApplication.server, teacherId, "w-1", "Xiao Ming", "13900000001");
        long qianMo = RestApi.bindStudent(TestXtcApplication.server, teacherId, "w-2", "Qian Mo", "13900000002")
                .path("imWatchId").asLong();
        TestXtcApplication.gateway.sendSingle(qianMo, issued.path("imAccountInfo").path("imAccountId").asLong(), "m-1",
                1, "{\"text\":\"hi teacher\",\"content\":\"hi teacher\"}".getBytes(UTF_8), 3);

        SignedInAccount.afterSso("13800000001", issued.path("authId").asInt(), issued.path("token").asText());
        ImStart.online();
        Application app = RuntimeEnvironment.getApplication();
        ImReceiveTest.runWatchSystemService(app);
        View root = FragmentLoadManager.getInstance().getFragment(XtcHomeActivity.TAG_WECHAT).getView();
        View row = ChatScreens.waitFor(() -> findText(root, "hi teacher"));
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        assertNotNull(findText(row, "Qian Mo"));
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_home_dialog_unread)).getText().toString());
        ChatScreens.waitFor(() -> findText(root, "Xiao Ming"));
        ChatScreens.idle(10);
        assertNull(findText(root, app.getString(R.string.contact_add_tip, "Xiao Ming")));
        assertNull(findText(root, app.getString(R.string.contact_add_tip, "Qian Mo")));
    }
}
