/*
 * Stand-in for net.sqlcipher.SQLException (SQLCipher for Android). SQLCipher's native code can't
 * load on the JVM; the database work is handed on to android.database.sqlite, whose
 * SQLException this extends.
 */
package net.sqlcipher;

public class SQLException extends android.database.SQLException {

    public SQLException() {
        super();
    }

    public SQLException(String error) {
        super(error);
    }
}
