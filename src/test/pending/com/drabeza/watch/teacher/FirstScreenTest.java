package com.drabeza.watch.teacher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirevan.common.net.DomainManager;
import com.brirevan.http.client.HttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/**
 * DRAFT start command: mvn -B test -Dtest=FirstScreenTest
 * Starts the app from its manifest (Application, launcher activity) against the stand-in servers
 * and prints what the first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstScreenTest {

    @Test
    public void printFirstScreen() throws Exception {
        StubServer server = StubServer.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            DomainManager.setServerUrl(server.baseUrl());
            HttpClient.getInstance(app).setBaseUrl(server.baseUrl());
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
        } finally {
            server.stop();
        }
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
