package com.brirevan.h5.view.browseimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.brirevan.common.widget.photoview.PhotoDraweeView;
import com.brirevan.component.api.h5.IH5Service;
import com.brirevan.component.core.Router;
import com.brirevan.h5.H5Pages;
import com.brirevan.h5.R;
import com.brirevan.h5.view.CommonH5Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * A page asks to show its pictures full screen (viewImage): one page a picture, "n/N", a tap
 * closes the viewer.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseImageActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aPagesPicturesOpenFullScreenOneAPage() throws Exception {
        Router.getService(IH5Service.class).startCommonH5Activity(app, H5Pages.page("news/index.html"));
        CommonH5Activity page = Robolectric.buildActivity(CommonH5Activity.class, H5Pages.started()).setup().get();
        WebView web = H5Pages.webView(page);
        // no usable picture: the page is told its parameters are invalid, nothing opens
        assertEquals("A400000", H5Pages.call(web, "viewImage", "{\"pics\":[\"\"]}").getString("code"));
        assertNull(shadowOf(app).getNextStartedActivity());

        String first = H5Pages.page("news/1.png");
        String second = H5Pages.page("news/2.png");
        H5Pages.call(web, "viewImage", "{\"pics\":[\"" + first + "\",\"\",\"" + second + "\"]}");
        Intent intent = H5Pages.started();
        assertEquals(BrowseImageActivity.class.getName(), intent.getComponent().getClassName());
        BrowseImageActivity viewer = Robolectric.buildActivity(BrowseImageActivity.class, intent).setup().get();

        ViewPager pager = viewer.findViewById(R.id.pager);
        TextView position = viewer.findViewById(R.id.pager_position);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("1/2", position.getText().toString());
        pager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        assertEquals("2/2", position.getText().toString());

        PhotoDraweeView photo = (PhotoDraweeView) pager.getChildAt(pager.getChildCount() - 1);
        long now = SystemClock.uptimeMillis();
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        ShadowLooper.idleMainLooper(ViewConfiguration.getDoubleTapTimeout() + 50, TimeUnit.MILLISECONDS);
        assertTrue(viewer.isFinishing());
    }
}
