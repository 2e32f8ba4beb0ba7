package com.brirevan.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.drabeza.watch.teacher.TestXtcApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import stubserver.CloudStorage;

/**
 * A Lottie animation loaded through AnimationLoader ends up in a view of the container, from a
 * stream and from a URL the stand-in server serves.
 */
@RunWith(RobolectricTestRunner.class)
public class AnimationLoaderTest {

    private static LottieComposition waitForComposition(FrameLayout container) throws InterruptedException {
        LottieAnimationView view = (LottieAnimationView) container.getChildAt(0);
        for (int i = 0; i < 200 && view.getComposition() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return view.getComposition();
    }

    @Test
    public void loadsFromAStream() throws Exception {
        FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());
        InputStream json = getClass().getResourceAsStream("/animation/dot.json");
        new AnimationLoader.Builder(RuntimeEnvironment.getApplication()).setContainer(container)
                .setInputStream(json).build();

        assertEquals(1, container.getChildCount());
        LottieComposition composition = waitForComposition(container);
        assertNotNull(composition);
        assertEquals(2000f, composition.getDuration(), 1f);
        assertEquals(120, composition.getBounds().width());
    }

    @Test
    public void loadsFromAUrl() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = getClass().getResourceAsStream("/animation/dot.json")) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
        }
        CloudStorage.files.put("animation/dot.json", bytes.toByteArray());
        FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());
        new AnimationLoader.Builder(RuntimeEnvironment.getApplication()).setContainer(container)
                .setUrl(TestXtcApplication.server.baseUrl() + "/files/animation/dot.json").build();

        LottieComposition composition = waitForComposition(container);
        assertNotNull(composition);
        assertEquals(2000f, composition.getDuration(), 1f);
    }
}
