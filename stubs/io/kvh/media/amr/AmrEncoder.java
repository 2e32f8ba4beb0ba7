// Stand-in for the io.kvh.media.amr AMR-NB encoder (a native codec, not served). A plain
// stand-in that lets the code run: each call writes one well-formed MR475 frame header and
// silent payload instead of encoding the PCM.
package io.kvh.media.amr;

public class AmrEncoder {

    public enum Mode {
        MR475, MR515, MR59, MR67, MR74, MR795, MR102, MR122, MRDTX
    }

    public static void init(int dtx) {
    }

    /** Writes one frame of the given mode into out and returns its length. */
    public static int encode(int mode, short[] in, byte[] out) {
        if (out == null || out.length == 0) {
            return 0;
        }
        out[0] = (byte) (((mode & 0x0F) << 3) | 0x04);
        for (int i = 1; i < out.length; i++) {
            out[i] = 0;
        }
        return out.length;
    }

    public static void exit() {
    }
}
