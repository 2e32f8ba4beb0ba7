package com.brirevan.account;

import android.app.Activity;
import android.content.Intent;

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
}
