package com.brirevan.personal;

import static com.brirevan.contactlist.Screens.await;
import static com.brirevan.contactlist.Screens.clickInLatestDialog;
import static com.brirevan.contactlist.Screens.first;
import static com.brirevan.contactlist.Screens.findText;
import static com.brirevan.contactlist.Screens.next;
import static com.brirevan.contactlist.Screens.started;
import static com.brirevan.contactlist.Screens.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brirevan.account.SignedInAccount;
import com.brirevan.component.api.account.bean.MobileAccount;
import com.brirevan.component.api.personal.PersonalApi;
import com.brirevan.personal.ui.activity.PersonalCenterActivity;
import com.brirevan.personal.ui.activity.SelectSchoolSelActivity;
import com.drabeza.watch.teacher.TestXtcApplication;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The personal centre of a signed-in teacher: the profile edited and saved on leaving (nothing
 * sent when left unchanged), the school picked from a map search.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestXtcApplication.class)
public class PersonalCenterTest {

    static ObjectNode accountOnServer(MobileAccount account) {
        return TestXtcApplication.server.table("teacherAccounts").get(account.getMobileId());
    }

    static PersonalCenterActivity open() {
        PersonalApi.startPersonalCenterActivity(RuntimeEnvironment.getApplication());
        return next(PersonalCenterActivity.class);
    }

    @Test
    public void editedProfileAndSchoolFromMapSearchAreSavedOnLeaving() throws Exception {
        MobileAccount teacher = SignedInAccount.signIn("13800000011", "Ming");
        PersonalCenterActivity personal = open();
        TextView name = personal.findViewById(R.id.tv_personal_name);
        await("account shown", () -> "Ming".contentEquals(name.getText()));

        personal.findViewById(R.id.rl_personal_surname).performClick();
        first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText("王");
        clickInLatestDialog(string(R.string.confirm));
        assertEquals("王Ming", name.getText().toString());

        // the school comes from a search on the map part's places
        personal.findViewById(R.id.rl_personal_school).performClick();
        Intent asked = started(SelectSchoolSelActivity.class);
        SelectSchoolSelActivity schools = Robolectric.buildActivity(SelectSchoolSelActivity.class, asked).setup().get();
        ((EditText) schools.findViewById(R.id.edit_search_school)).setText("育才");
        ListView list = schools.findViewById(R.id.school_list);
        await("schools found", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        TextView school = findText(list, "北京市育才学校");
        assertNotNull(school);
        list.performItemClick(school, list.getPositionForView(school), 0);
        assertTrue(schools.isFinishing());
        shadowOf(personal).receiveResult(asked, shadowOf(schools).getResultCode(), shadowOf(schools).getResultIntent());

        personal.findViewById(R.id.iv_titleBarView_left).performClick();
        await("saved", () -> "王".equals(accountOnServer(teacher).path("surname").asText()));
        assertEquals("北京市育才学校", accountOnServer(teacher).path("school").asText());

        // opened again and left unchanged (back key), nothing more is sent
        PersonalCenterActivity again = open();
        TextView shown = again.findViewById(R.id.tv_personal_name);
        await("saved account shown", () -> "王Ming".contentEquals(shown.getText()));
        again.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
        assertTrue(again.isFinishing());
        long puts = TestXtcApplication.server.received().stream()
                .filter(r -> "/smartwatch/teacherAccount".equals(r.path) && "PUT".equals(r.method)).count();
        assertEquals(1, puts);
    }
}
