/*
 * Wraps the native mp3decoder-lib decoder, which is loaded when the class is first used. init
 * stores a native handle in the instance, and decode and exit pass it along, so init must run
 * first and exit last.
 */
package com.brirevan.audio.util;

public class Mp3Decoder {

    static {
        System.loadLibrary("mp3decoder-lib");
    }

    private long nativeHandle;

    public void init() {
        nativeHandle = _init();
    }

    public int decode(byte[] in, int inSize, byte[] ignoredIn, byte[] out) {
        return _decode(nativeHandle, in, inSize, ignoredIn, out);
    }

    public void exit() {
        _exit(nativeHandle);
    }

    private static native long _init();

    private static native int _decode(long handle, byte[] in, int inSize, byte[] ignoredIn, byte[] out);

    private static native void _exit(long handle);

}
