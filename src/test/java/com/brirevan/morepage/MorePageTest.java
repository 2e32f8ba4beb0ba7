package com.brirevan.morepage;

import static com.brirevan.contactlist.Screens.await;
import static com.brirevan.contactlist.Screens.clickText;
import static com.brirevan.contactlist.Screens.started;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brirevan.account.SignedInAccount;
import com.brirevan.appsetting.ui.activity.AppSettingActivity;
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
 * centre, feedback and settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestXtcApplication.class)
public class MorePageTest {

    @Test
    public void entriesOpenPersonalCentreFeedbackAndSettings() throws Exception {
        SignedInAccount.signIn("13800000031", "Fang");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XtcHomeActivity.class)
                .putExtra(XtcHomeActivity.EXTRA_FRAGMENT_TAG, XtcHomeActivity.TAG_MORE);
        ActivityController<XtcHomeActivity> home = Robolectric.buildActivity(XtcHomeActivity.class, intent).setup();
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
}
