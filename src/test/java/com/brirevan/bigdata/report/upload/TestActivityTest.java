package com.brirevan.bigdata.report.upload;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The report test screen opens from its Intent and shows its layout.
 */
@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    @Test
    public void opensAndShowsItsLayout() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestActivity.class);
        Activity activity = Robolectric.buildActivity(TestActivity.class, intent).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        ViewGroup root = (ViewGroup) content.getChildAt(0);
        assertEquals("大数据上报测试", ((TextView) root.getChildAt(0)).getText().toString());
    }
}
