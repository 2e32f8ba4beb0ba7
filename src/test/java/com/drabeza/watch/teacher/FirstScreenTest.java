package com.drabeza.watch.teacher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command: mvn -B test -Dtest=FirstScreenTest
 * Starts the app from its manifest (Application, launcher activity) against the stand-in servers
 * (TestXtcApplication) and prints what the first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestXtcApplication.class)
public class FirstScreenTest {

    @Test
    public void printFirstScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(MainActivity.class, launcher).setup();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog != null && dialog.isShowing()
                ? dialog.getWindow().getDecorView() : null;
        System.out.println("First screen: " + launcher.getComponent().getClassName());
        if (root != null) {
            print(root);
        }
        Intent next = shadowOf(app).peekNextStartedActivity();
        System.out.println("Next screen: " + (next == null ? "-" : next.getComponent().getClassName()));
    }

    private static void print(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
