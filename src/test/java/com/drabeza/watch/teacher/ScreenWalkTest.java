package com.drabeza.watch.teacher;

import static com.brirevan.account.AccountScreens.findText;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brirevan.account.SignedInAccount;
import com.brirevan.im.phone.ImReceiveTest;
import com.brirevan.im.phone.ImStart;
import com.brirevan.wechat.ui.activity.ChatScreens;
import com.drabeza.watch.teacher.manager.FragmentLoadManager;
import com.drabeza.watch.teacher.ui.activity.XtcHomeActivity;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.RestApi;

/**
 * On a phone of 360 by 740 dp, with real text measuring (native graphics), a new user and then a
 * signed-in teacher go from the first screen by touch: the privacy prompt, welcome, sign-in and
 * registration; the home tabs, a pupil's chat from the chat list and the settings from the more tab.
 * On each screen every control and text that shows has a size, lies on the screen, and a touch at
 * its middle reaches it rather than a view lying over it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestXtcApplication.class, qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenWalkTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void everyScreenOnTheWayInIsUsableByTouch() throws Exception {
        Robolectric.buildActivity(MainActivity.class, StartTest.launcherIntent()).setup();
        Dialog prompt = ShadowDialog.getLatestDialog();
        View promptRoot = prompt.getWindow().getDecorView();
        Activity welcome = open(touch("privacy prompt", promptRoot, app.getString(R.string.agree)));
        Activity login = open(touch("welcome", root(welcome), app.getString(R.string.welcome_login_text)));
        assertUsable("registration", root(open(touch("sign-in", root(login), app.getString(R.string.login_register)))));

        ObjectNode issued = RestApi.issueAccount(TestXtcApplication.server, "13800000007", "Teacher Walk");
        long pupil = RestApi.bindStudent(TestXtcApplication.server, issued.path("id").asText(), "w-7",
                "Xiao Walk", "13900000007").path("imWatchId").asLong();
        TestXtcApplication.gateway.sendSingle(pupil, issued.path("imAccountInfo").path("imAccountId").asLong(),
                "m-7", 1, "{\"text\":\"hello\",\"content\":\"hello\"}".getBytes(UTF_8), 3);
        SignedInAccount.afterSso("13800000007", issued.path("authId").asInt(), issued.path("token").asText());
        ImStart.online();
        ImReceiveTest.runWatchSystemService(app);
        Activity home = FragmentLoadManager.getInstance().getFragment(XtcHomeActivity.TAG_WECHAT).getActivity();
        assertUsable("chat", root(open(touch("chat list", root(home), "hello"))));

        touch("chat list", root(home), app.getString(R.string.home_tab_contacts));
        touch("contacts tab", root(home), app.getString(R.string.home_tab_circle));
        touch("circle tab", root(home), app.getString(R.string.home_tab_more));
        assertUsable("settings", root(open(touch("more tab", root(home), app.getString(R.string.app_setting_title)))));
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /**
     * Checks the screen, then touches the middle of the text on it as a finger would (down and up
     * through the window's own dispatch) and returns the screen that the touch started, if any.
     */
    private Intent touch(String screen, View root, String text) throws InterruptedException {
        // as a user waits for the screen to come in (the welcome panel shows after 100 ms)
        TextView label = ChatScreens.waitFor(() -> {
            TextView shown = findText(root, text);
            return shown != null && shown.isShown() ? shown : null;
        });
        assertUsable(screen, root);
        View control = label;
        while (!control.isClickable() && control.getParent() instanceof View) {
            control = (View) control.getParent();
        }
        int[] at = new int[2];
        label.getLocationInWindow(at);
        float x = at[0] + label.getWidth() / 2f;
        float y = at[1] + label.getHeight() / 2f;
        assertEquals(screen + ": a touch on " + text + " reaches", control, target(root, x, y));
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        root.dispatchTouchEvent(down);
        root.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        ShadowLooper.idleMainLooper();
        return shadowOf(app).getNextStartedActivity();
    }

    private static void assertUsable(String screen, View root) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        List<String> faults = new ArrayList<>();
        check(root, root, false, faults);
        assertTrue(screen + ": " + faults, faults.isEmpty());
    }

    private static Activity open(Intent intent) throws Exception {
        assertNotNull("the touch opened no screen", intent);
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * A shown control (it takes clicks or input) or text has no size, lies off the window (outside
     * a scrolling view), or a touch at its middle lands on another control.
     */
    private static void check(View root, View view, boolean scrolled, List<String> faults) {
        if (!view.isShown()) {
            return;
        }
        boolean text = view instanceof TextView && ((TextView) view).getText().length() > 0;
        boolean control = view.hasOnClickListeners() || view instanceof EditText || view instanceof CompoundButton;
        boolean blank = view instanceof TextView && !(view instanceof EditText) && !text
                || view instanceof ImageView && ((ImageView) view).getDrawable() == null
                && view.getBackground() == null;
        if ((text || control) && !blank) {
            String name = describe(view);
            int[] at = new int[2];
            view.getLocationInWindow(at);
            float x = at[0] + view.getWidth() / 2f;
            float y = at[1] + view.getHeight() / 2f;
            if (view.getWidth() == 0 || view.getHeight() == 0) {
                faults.add(name + " is " + view.getWidth() + "x" + view.getHeight() + " px");
            } else if (!scrolled && (x < 0 || y < 0 || x >= root.getWidth() || y >= root.getHeight())) {
                faults.add(name + " is off the screen at " + at[0] + "," + at[1]);
            } else if (control && !scrolled) {
                View hit = target(root, x, y);
                if (hit != null && !isWithin(hit, view) && !isWithin(view, hit)) {
                    faults.add(name + " is covered by " + describe(hit));
                }
            }
        }
        if (view instanceof ViewGroup) {
            boolean scrolls = scrolled || view instanceof ScrollView || view instanceof NestedScrollView
                    || view instanceof HorizontalScrollView || view instanceof AbsListView
                    || view instanceof RecyclerView || view instanceof ViewPager;
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                check(root, ((ViewGroup) view).getChildAt(i), scrolls, faults);
            }
        }
    }

    /** The view a touch at x, y of the window lands on: the topmost shown one that takes touches. */
    private static View target(View view, float x, float y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        if (!view.isShown() || x < at[0] || y < at[1] || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View hit = target(((ViewGroup) view).getChildAt(i), x, y);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return view.isClickable() || view.isLongClickable() ? view : null;
    }

    private static boolean isWithin(View inner, View outer) {
        for (View v = inner; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == outer) {
                return true;
            }
        }
        return false;
    }

    private static String describe(View view) {
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        return view.getClass().getSimpleName() + " " + id + text;
    }
}
