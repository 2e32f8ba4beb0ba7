package com.brirevan.wechat.ui.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.brirevan.wechat.R;
import com.brirevan.widget.phone.toast.ToastUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;

/** The video editor takes gallery videos up to 100,000,000 bytes: a larger one is refused and the screen closes. */
@RunWith(RobolectricTestRunner.class)
public class VideoEditorRulesTest {

    @Test
    public void videoOverTheSizeLimitIsRefused() throws Exception {
        ToastUtil.init(RuntimeEnvironment.getApplication());
        File big = new File(RuntimeEnvironment.getApplication().getCacheDir(), "long-trip.mp4");
        try (RandomAccessFile file = new RandomAccessFile(big, "rw")) {
            file.setLength(100_000_001L);
        }
        Intent open = new Intent(RuntimeEnvironment.getApplication(), VideoEditorActivity.class)
                .putExtra("video_uri", Uri.fromFile(big));
        // A screen finished in onCreate is not started or resumed.
        VideoEditorActivity editor = Robolectric.buildActivity(VideoEditorActivity.class, open).create().get();

        assertTrue(editor.isFinishing());
        assertEquals(editor.getString(R.string.chat_send_local_video_hint_file_large), ShadowToast.getTextOfLatestToast());
        big.delete();
    }
}
