package com.brirevan.appsetting;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/** What the settings tests look for on screen, and waiting for the app's background work. */
public final class Screens {

    private Screens() {
    }

    /** The first view of the type under root that shows text (any text when null). */
    public static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null
                || root instanceof TextView && text.contentEquals(((TextView) root).getText()))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static TextView text(View root, String text) {
        return find(root, TextView.class, text);
    }

    /** Runs the main looper until the condition holds (about ten seconds at most). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The next start of the given service; other services the app starts meanwhile are passed over. */
    public static Intent startedService(Class<?> service) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (started != null && service.getName().equals(started.getComponent().getClassName())) {
                return started;
            } else if (started == null) {
                Thread.sleep(25);
                ShadowLooper.idleMainLooper();
            }
        }
        throw new AssertionError(service.getSimpleName() + " was not started");
    }
}
