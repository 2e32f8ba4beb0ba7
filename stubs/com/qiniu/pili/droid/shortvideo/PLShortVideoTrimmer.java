// Stand-in for Qiniu short video SDK's com.qiniu.pili.droid.shortvideo.PLShortVideoTrimmer (a video engine, not served). A plain stand-in that lets the code
// run: it cuts nothing and writes the source file whole to the destination.
package com.qiniu.pili.droid.shortvideo;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PLShortVideoTrimmer {

    public enum TRIM_MODE {
        FAST, ACCURATE
    }

    private final String src;
    private final String dst;

    public PLShortVideoTrimmer(Context context, String src, String dst) {
        this.src = src;
        this.dst = dst;
    }

    static boolean copy(String src, String dst) {
        File out = new File(dst);
        if (out.getParentFile() != null) {
            out.getParentFile().mkdirs();
        }
        try (InputStream in = new FileInputStream(src); OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public void trim(long beginMs, long endMs, TRIM_MODE mode, PLVideoSaveListener listener) {
        if (copy(src, dst)) {
            listener.onProgressUpdate(1f);
            listener.onSaveVideoSuccess(dst);
        } else {
            listener.onSaveVideoFailed(-1);
        }
    }

    public void destroy() {
    }
}
