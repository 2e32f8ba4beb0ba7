package com.brirevan.wechat.ui.homedialoglist;

import static com.brirevan.contactlist.Screens.clickText;
import static com.brirevan.contactlist.Screens.findText;
import static com.brirevan.contactlist.Screens.next;

import android.view.View;
import android.widget.TextView;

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
 * An official message puts the official entry, named, in the home tab's conversation list, with
 * the count of unread official messages; a tap on it opens the official messages' list, which reads
 * them, and back on the list the entry shows no count.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatListOfficialEntryTest {

    @Test
    public void officialMessageIsListedAndOpensTheOfficialList() throws Exception {
        SignedInAccount.signIn("13800000001", "Teacher Wu");
        XtcHomeActivity home = Robolectric.buildActivity(XtcHomeActivity.class).setup().get();
        View root = home.getWindow().getDecorView();

        for (int i = 1; i <= 3; i++) {
            OfficialMsgApi.dealOfficialMsg(OfficialMsgTest.push("p" + i, "通知" + i, System.currentTimeMillis() + 60_000));
        }
        // stored before the fourth, whose title the entry then shows
        ChatScreens.waitFor(() -> OfficialMsgApi.getUnreadOfficialMsgCount() == 3);
        OfficialMsgApi.dealOfficialMsg(OfficialMsgTest.push("p4", "期末考试安排", System.currentTimeMillis() + 60_000));
        ChatScreens.waitFor(() -> findText(root, "期末考试安排"));
        // The entry is named as the official list titles itself.
        String entry = String.format(home.getString(R.string.xtc_office_msg), AppFunSupportUtil.getAppName(home));
        ChatScreens.waitFor(() -> findText(root, entry));
        ChatScreens.waitFor(() -> "4".contentEquals(unread(root, entry).getText()));
        clickText(root, "期末考试安排");
        OfficialMsgActivity list = next(OfficialMsgActivity.class);
        ChatScreens.waitFor(() -> findText(list.getWindow().getDecorView(), "期末考试安排"));
        list.onBackPressed();
        ChatScreens.waitFor(() -> findText(root, entry) != null && unread(root, entry).getVisibility() == View.GONE);
    }

    /** The unread count on the row of the named chat. */
    private static TextView unread(View root, String name) {
        View row = findText(root, name);
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        return row.findViewById(R.id.tv_home_dialog_unread);
    }
}
