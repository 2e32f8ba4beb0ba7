/*
 * Exposes static native methods that return strings, and loads their native library when the class
 * is initialized.
 */
package com.brirevan.secret;

public class XTCgetUtil {
    private static final String TAG = "XTCgetUtil";

    static {
        // Runs before any native method here can be called, and a missing library makes class
        // initialization fail.
        System.loadLibrary("rubbish");
    }

    public native static  String init(boolean isRelease);
    public native static  String getd();
    public native static  String gete();
    public native static  String geta();
    public native static  String getc();
    public native static  String getTeacherA();
    public native static  String getb();
    public native static  String getf(String sex);
}
