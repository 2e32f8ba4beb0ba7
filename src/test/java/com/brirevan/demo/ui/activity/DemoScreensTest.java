package com.brirevan.demo.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.brirevan.component.serviceimpl.DemoServiceImpl;
import com.brirevan.demo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The demo screens: the lifecycle screen opens the second screen; the demo fragment greets the
 * name it was made with.
 */
@RunWith(RobolectricTestRunner.class)
public class DemoScreensTest {

    @Test
    public void lifecycleScreenShowsItsButtonsAndOpensTheSecondScreen() {
        ActivityController<TestLifecycleActivity> controller =
                Robolectric.buildActivity(TestLifecycleActivity.class).setup();
        TestLifecycleActivity activity = controller.get();

        assertEquals("请求数据", ((Button) activity.findViewById(R.id.btn_click_test_2)).getText().toString());

        ((Button) activity.findViewById(R.id.btn_click_test)).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Test2Activity.class.getName(), next.getComponent().getClassName());

        Test2Activity second = Robolectric.buildActivity(Test2Activity.class, next).setup().get();
        assertNotNull(second.getWindow().getDecorView());
        controller.pause().stop().destroy();
    }

    @Test
    public void demoFragmentGreetsItsName() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new DemoServiceImpl().newDemoFragment("teacher"))
                .commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        TextView hello = host.findViewById(R.id.tvHelloFragment);
        assertEquals("hello teacher", hello.getText().toString());
    }
}
