package com.brirevan.widget.phone.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brirevan.widget.phone.popup.activity.CustomActivity13;
import com.brirevan.widget.phone.popup.activity.CustomActivity14;
import com.brirevan.widget.phone.popup.bean.CustomBean13;
import com.brirevan.widget.phone.popup.bean.CustomBean14;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * A global popup waits until the home page is usable, then opens with its texts and hands the
 * button back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class PopupActivityManagerTest {

    @After
    public void tearDown() {
        PopupActivityManager.setHomepageUseable(true);
        PopupActivityManager.setBackgroundStatus(false);
    }

    @Test
    public void popupWaitsForTheHomePageAndReportsItsButton() {
        Application app = RuntimeEnvironment.getApplication();
        final List<String> clicks = new ArrayList<>();
        CustomBean13 bean = CustomBean13.configCommon1(null, "发现新版本", "修复了已知问题", "立即更新",
                new CustomBean13.OnActivityCallBack() {
                    @Override
                    public void onSingleClick(CustomActivity13 activity, View view) {
                        clicks.add("update");
                        activity.finish();
                    }
                });

        PopupActivityManager.setHomepageUseable(false);
        PopupActivityManager.startActivity(app, bean);
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());

        PopupActivityManager.setHomepageUseable(true);
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(CustomActivity13.class.getName(), intent.getComponent().getClassName());

        CustomActivity13 popup = Robolectric.buildActivity(CustomActivity13.class, intent).setup().get();
        List<TextView> texts = new ArrayList<>();
        collect(popup.getWindow().getDecorView(), texts);
        List<String> shown = new ArrayList<>();
        Button update = null;
        for (TextView view : texts) {
            shown.add(view.getText().toString());
            if (view instanceof Button) {
                update = (Button) view;
            }
        }
        assertTrue(shown.contains("发现新版本"));
        assertTrue(shown.contains("修复了已知问题"));
        assertEquals("立即更新", update.getText().toString());

        update.performClick();
        assertEquals(1, clicks.size());
        assertTrue(popup.isFinishing());
    }

    @Test
    public void popupsStayWhenTheScreenTurns() {
        Application app = RuntimeEnvironment.getApplication();
        PopupActivityManager.startActivity(app, CustomBean13.configCommon1(null, "发现新版本", "修复了已知问题", "立即更新", null));
        assertShownAfterTurning(CustomActivity13.class, "发现新版本");

        PopupActivityManager.startActivity(app, CustomBean14.configCommon1(null, "使用须知",
                new CharSequence[]{"请每天给手表充电"}, "知道了", null));
        assertShownAfterTurning(CustomActivity14.class, "使用须知");
    }

    private static <T extends Activity> void assertShownAfterTurning(Class<T> popupClass, String title) {
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<T> controller = Robolectric.buildActivity(popupClass, intent).setup();
        Configuration turned = new Configuration(controller.get().getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(turned);

        Activity popup = controller.get();
        assertFalse(popup.isFinishing());
        List<TextView> texts = new ArrayList<>();
        collect(popup.getWindow().getDecorView(), texts);
        List<String> shown = new ArrayList<>();
        for (TextView view : texts) {
            shown.add(view.getText().toString());
        }
        assertTrue(shown.toString(), shown.contains(title));
    }

    private static void collect(View view, List<TextView> out) {
        if (view instanceof TextView) {
            out.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
