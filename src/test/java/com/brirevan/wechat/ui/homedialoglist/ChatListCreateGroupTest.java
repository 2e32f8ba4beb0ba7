package com.brirevan.wechat.ui.homedialoglist;

import static com.brirevan.contactlist.Screens.started;

import com.brirevan.account.SignedInAccount;
import com.brirevan.wechat.R;
import com.brirevan.wechat.ui.member.CreateGroupActivity;
import com.drabeza.watch.teacher.ui.activity.XtcHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home tab's conversation list: the title bar's right button opens the group creation. */
@RunWith(RobolectricTestRunner.class)
public class ChatListCreateGroupTest {

    @Test
    public void titleBarButtonOpensCreateGroup() throws Exception {
        SignedInAccount.signIn("13800000001", "Teacher Wu");
        XtcHomeActivity home = Robolectric.buildActivity(XtcHomeActivity.class).setup().get();

        home.findViewById(R.id.tbv_title).findViewById(R.id.iv_titleBarView_right).performClick();
        started(CreateGroupActivity.class);
    }
}
