package com.brirevan.wechat.ui.homedialoglist;

import static com.brirevan.contactlist.Screens.clickText;
import static com.brirevan.contactlist.Screens.findText;
import static com.brirevan.contactlist.Screens.next;

import android.view.View;

import com.brirevan.account.SignedInAccount;
import com.brirevan.common.funsupport.functionapp.AppFunSupportUtil;
import com.brirevan.component.api.official.OfficialMsgApi;
import com.brirevan.official.OfficialMsgTest;
import com.brirevan.official.view.activity.OfficialMsgActivity;
import com.brirevan.wechat.R;
import com.brirevan.wechat.ui.activity.ChatScreens;
import com.drabeza.watch.teacher.ui.activity.XtcHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * An official message puts the official entry, named, in the home tab's conversation list; a tap
 * on it opens the official messages' list.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatListOfficialEntryTest {

    @Test
    public void officialMessageIsListedAndOpensTheOfficialList() throws Exception {
        SignedInAccount.signIn("13800000001", "Teacher Wu");
        XtcHomeActivity home = Robolectric.buildActivity(XtcHomeActivity.class).setup().get();
        View root = home.getWindow().getDecorView();

        OfficialMsgApi.dealOfficialMsg(OfficialMsgTest.push("p1", "期末考试安排", System.currentTimeMillis() + 60_000));
        ChatScreens.waitFor(() -> findText(root, "期末考试安排"));
        // The entry is named as the official list titles itself.
        ChatScreens.waitFor(() -> findText(root, String.format(home.getString(R.string.xtc_office_msg),
                AppFunSupportUtil.getAppName(home))));
        clickText(root, "期末考试安排");
        OfficialMsgActivity list = next(OfficialMsgActivity.class);
        ChatScreens.waitFor(() -> findText(list.getWindow().getDecorView(), "期末考试安排"));
    }
}
