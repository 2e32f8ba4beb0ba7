package com.brirevan.morepage;

import static com.brirevan.contactlist.Screens.await;
import static com.brirevan.contactlist.Screens.clickText;
import static com.brirevan.contactlist.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brirevan.account.SignedInAccount;
import com.brirevan.appsetting.ui.activity.AppSettingActivity;
import com.brirevan.common.base.HomeBaseFragment;
import com.brirevan.h5.view.CommonH5Activity;
import com.brirevan.personal.ui.activity.PersonalCenterActivity;
import com.drabeza.watch.teacher.TestXtcApplication;
import com.drabeza.watch.teacher.ui.activity.XtcHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

/**
 * The home screen's "more" tab: the signed-in teacher's name, and the entries to the personal
 * centre, feedback and settings; shown once, also after the screen is recreated (a rotation).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestXtcApplication.class)
public class MorePageTest {

    @Test
    public void entriesOpenPersonalCentreFeedbackAndSettings() throws Exception {
        SignedInAccount.signIn("13800000031", "Fang");
        ActivityController<XtcHomeActivity> home = moreTab();
        View page = home.get().findViewById(R.id.rl_more_page_person_item);
        TextView name = home.get().findViewById(R.id.tv_more_page_person_name);
        await("name shown", () -> "Fang".contentEquals(name.getText()));

        page.performClick();
        started(PersonalCenterActivity.class);

        clickText(home.get().getWindow().getDecorView(), "意见反馈");
        Intent feedback = started(CommonH5Activity.class);
        assertTrue(feedback.getStringExtra("H5_COMMON_URL").contains("product_suggestion"));

        clickText(home.get().getWindow().getDecorView(), "设置");
        started(AppSettingActivity.class);
        home.pause().stop().destroy();
    }

    @Test
    public void theTabShowsOnceAfterTheScreenIsRecreated() throws Exception {
        SignedInAccount.signIn("13800000032", "Fang");
        ActivityController<XtcHomeActivity> home = moreTab().recreate();

        assertEquals(1, home.get().getSupportFragmentManager().getFragments().stream()
                .filter(page -> page instanceof HomeBaseFragment && !page.isHidden()).count());
        home.pause().stop().destroy();
    }

    /** The home screen opened on its "more" tab. */
    private static ActivityController<XtcHomeActivity> moreTab() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XtcHomeActivity.class)
                .putExtra(XtcHomeActivity.EXTRA_FRAGMENT_TAG, XtcHomeActivity.TAG_MORE);
        return Robolectric.buildActivity(XtcHomeActivity.class, intent).setup();
    }
}
