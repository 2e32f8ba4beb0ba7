package com.brirevan.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/**
 * A Lottie animation loaded through AnimationLoader ends up in a view of the container, from a
 * stream and from a URL.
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
        final byte[] body = bytes.toByteArray();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/anim/dot.json", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());
            new AnimationLoader.Builder(RuntimeEnvironment.getApplication()).setContainer(container)
                    .setUrl("http://localhost:" + server.getAddress().getPort() + "/anim/dot.json").build();

            LottieComposition composition = waitForComposition(container);
            assertNotNull(composition);
            assertEquals(2000f, composition.getDuration(), 1f);
        } finally {
            server.stop(0);
        }
    }
}
