package com.brirevan.account;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirevan.common.funsupport.functionapp.AppFunSupportUtil;
import com.brirevan.data.phone.database.ormlite.SqlDatabaseManager;
import com.brirevan.widget.phone.toast.ToastUtil;
import com.drabeza.watch.teacher.database.MainModuleDatabaseHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts an account screen from its Intent after the parts of the app's start that these screens
 * read: the apk type, the toast context and the main database.
 */
public final class AccountScreens {

    private AccountScreens() {
    }

    /** Opens the app's main database as the app's start does. */
    public static void openDatabase() {
        SqlDatabaseManager.getInstance().initDatabase(RuntimeEnvironment.getApplication(), false);
        MainModuleDatabaseHelper.getInstance().createDatabase(RuntimeEnvironment.getApplication(), true);
    }

    public static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        AppFunSupportUtil.setApkType(AppFunSupportUtil.AppType.XTC);
        ToastUtil.init(RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Clicks the view showing the text (or the nearest parent that takes clicks), as a user would. */
    public static void clickText(View root, String text) {
        View view = findText(root, text);
        if (view == null) {
            throw new AssertionError("no view shows " + text);
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    public static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds (background requests answer meanwhile). */
    public static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // counted in sleeps: the clock here is the looper's, which idling does not move
        for (int i = 0; i < 750; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        throw new AssertionError("condition not reached in 15 s");
    }
}
