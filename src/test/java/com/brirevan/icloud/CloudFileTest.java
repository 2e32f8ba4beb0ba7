package com.brirevan.icloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.brirevan.component.api.icloud.ICloudApi;
import com.brirevan.component.api.icloud.callback.OnDownLoadListener;
import com.brirevan.component.api.icloud.callback.OnUpLoadListener;
import com.drabeza.watch.teacher.TestXtcApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.CloudStorage;
import stubserver.StubServer;

/**
 * A file goes to cloud storage and comes back through ICloudApi: an upload token for its key, the
 * upload, the download.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudFileTest {

    private final StubServer server = TestXtcApplication.server;
    private final Application app = RuntimeEnvironment.getApplication();

    private static void await(AtomicReference<?> result) throws InterruptedException {
        for (int i = 0; i < 400 && result.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void uploadsAFileAndDownloadsItBack() throws Exception {
        byte[] content = "teacher's lesson notes".getBytes(StandardCharsets.UTF_8);
        File file = new File(app.getCacheDir(), "notes.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }

        final AtomicReference<String> uploaded = new AtomicReference<>();
        ICloudApi.upLoadFileByCover(app, 0, "teacher/notes.txt", file.getAbsolutePath(), new OnUpLoadListener() {
            @Override
            public void onSuccess(String key) {
                uploaded.set(key);
            }

            @Override
            public void onProgress(String key, double percent) {
            }

            @Override
            public void onFailure(String key, int errorCode, String errorMsg) {
                uploaded.set("failed " + errorCode + " " + errorMsg);
            }
        });
        await(uploaded);
        assertEquals("teacher/notes.txt", uploaded.get());
        assertArrayEquals(content, CloudStorage.files.get("teacher/notes.txt"));

        // the stand-in serves what it stores at /files/<key>
        String url = server.baseUrl() + "/files/teacher/notes.txt";
        final AtomicReference<byte[]> downloaded = new AtomicReference<>();
        File dir = new File(app.getCacheDir(), "download");
        ICloudApi.downLoadForFile(app, url, dir.getAbsolutePath(), "notes.txt", new OnDownLoadListener() {
            @Override
            public void onProgress(long progress, long total) {
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                downloaded.set(new byte[0]);
            }

            @Override
            public void onFinish(byte[] bytes) {
                downloaded.set(bytes);
            }
        });
        await(downloaded);
        assertArrayEquals(content, downloaded.get());
        assertTrue(new File(dir, "notes.txt").isFile());
    }

    @Test
    public void aMissingFileIsAFailureAndNoRequestIsMade() throws Exception {
        final AtomicReference<String> result = new AtomicReference<>();
        ICloudApi.upLoadFileByCover(app, 0, "teacher/none.txt", new File(app.getCacheDir(), "none.txt").getAbsolutePath(),
                new OnUpLoadListener() {
                    @Override
                    public void onSuccess(String key) {
                        result.set("uploaded");
                    }

                    @Override
                    public void onProgress(String key, double percent) {
                    }

                    @Override
                    public void onFailure(String key, int errorCode, String errorMsg) {
                        result.set(errorCode + ":" + key);
                    }
                });
        await(result);
        assertEquals("-1:teacher/none.txt", result.get());
        assertNull(CloudStorage.files.get("teacher/none.txt"));
    }
}
