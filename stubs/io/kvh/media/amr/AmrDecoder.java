// Stand-in for the io.kvh.media.amr AMR-NB decoder (a native codec, not served). A plain
// stand-in that lets the code run: every frame decodes to silence (zero samples).
package io.kvh.media.amr;

import java.util.Arrays;

public class AmrDecoder {

    private static long nextHandle = 1;

    public static synchronized long init() {
        return nextHandle++;
    }

    public static void decode(long handle, byte[] in, short[] out) {
        Arrays.fill(out, (short) 0);
    }

    public static void exit(long handle) {
    }
}
