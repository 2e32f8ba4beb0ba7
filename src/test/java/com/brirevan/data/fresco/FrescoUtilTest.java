package com.brirevan.data.fresco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FrescoUtilTest {

    @Test
    public void startsWithTheAppPipelineAndLoadsAPathIntoAView() {
        Application app = RuntimeEnvironment.getApplication();
        FrescoUtil.setLogOpen(true);
        FrescoUtil.init(app);
        assertTrue(Fresco.hasBeenInitialized());
        assertEquals("AppCacheKeyFactory",
                Fresco.getImagePipeline().getCacheKeyFactory().getClass().getSimpleName());

        SimpleDraweeView view = new SimpleDraweeView(app);
        FrescoUtil.with(view).setAsCircle().setWidth(40).setHeight(40).load("/sdcard/head/1.png");
        assertNotNull(view.getController());
        assertTrue(view.getHierarchy().getRoundingParams().getRoundAsCircle());
        FrescoUtil.evictFromCache("/sdcard/head/1.png");
        Fresco.shutDown();
    }
}
