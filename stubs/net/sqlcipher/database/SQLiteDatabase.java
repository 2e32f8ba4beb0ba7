/*
 * Stand-in for net.sqlcipher.database.SQLiteDatabase (SQLCipher for Android). SQLCipher's native
 * code can't load on the JVM, so this wraps an android.database.sqlite.SQLiteDatabase and hands
 * each call on to it; the database file is therefore not encrypted.
 */
package net.sqlcipher.database;

import android.content.Context;

public class SQLiteDatabase {

    /**
     * Cursor factory of SQLCipher; helpers hand it over when they open a database.
     */
    public interface CursorFactory {
    }

    private final android.database.sqlite.SQLiteDatabase database;

    public SQLiteDatabase(android.database.sqlite.SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * SQLCipher loads its native libraries here; android.database.sqlite needs none.
     */
    public static void loadLibs(Context context) {
    }

    public int getVersion() {
        return database.getVersion();
    }
}
