/*
 * The work runs lazily. initAsync only builds an Observable, and the library load plus the flag
 * update happen when a subscriber receives the context, on whatever scheduler it uses. Callers
 * such as a startup poll read the flag through isInitialized.
 */
package com.drabeza.watch.teacher.database;

import android.content.Context;

import net.sqlcipher.database.SQLiteDatabase;

import rx.Observable;
import rx.functions.Func1;

/**
 * Loads the SQLCipher libraries and records whether database initialization has finished.
 */
public class DatabaseInitializer {

    public static final String DB_NAME = "encrypted_teacher_main.db";
    private static boolean initialized = false;

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    public static synchronized Observable<Context> initAsync(final Context context) {
        // synchronized guards only the building of the Observable. The mapped function runs at
        // subscription, where initDatabase takes the class lock itself.
        return Observable.just(context).map(createInitFunc());
    }

    public static synchronized Func1<Context, Context> createInitFunc() {
        return new Func1<Context, Context>() {
            @Override
            public Context call(Context context) {
                // init
                initDatabase(context);
                return context;
            }
        };
    }

    private static synchronized void initDatabase(Context context) {
        SQLiteDatabase.loadLibs(context);
        boolean exists = databaseExists(context);
        // Both paths end with initialized set to true, so whether the file exists changes nothing
        // observable here.
        if (exists) {
            initialized = true;
            return;
        }

        System.currentTimeMillis();
        initialized = true;
    }

    public static synchronized boolean databaseExists(Context context) {
        // getDatabasePath resolves the name inside the app's databases directory, and this tests
        // only that the file is present.
        return context.getDatabasePath(DB_NAME).exists();
    }
}
