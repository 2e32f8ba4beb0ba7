package com.brirevan.im.phone.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.brirevan.appsetting.ui.activity.debug.DebugMainActivity;
import com.brirevan.im.phone.ImStart;
import com.brirevan.im.phone_google.R;
import com.drabeza.watch.teacher.TestXtcApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The debug page's push information (the page is behind the debug password, opened here by its
 * Intent): with IM online it shows each value under its own label.
 */
@RunWith(RobolectricTestRunner.class)
public class PushInfoActivityTest {

    @Test
    public void showsEachValueUnderItsLabel() throws Exception {
        ImStart.started();
        Application app = RuntimeEnvironment.getApplication();
        Activity debug = Robolectric.buildActivity(DebugMainActivity.class,
                new Intent(app, DebugMainActivity.class)).setup().get();
        shadowOf(app).clearNextStartedActivities();
        debug.findViewById(com.brirevan.appsetting.R.id.check_push_btn).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PushInfoActivity.class.getName(), started.getComponent().getClassName());

        Activity info = Robolectric.buildActivity(PushInfoActivity.class, started).setup().get();
        String text = ((TextView) info.findViewById(R.id.im_info_tv)).getText().toString();
        assertTrue(text, text.startsWith("推送状态正常：true\n\n已连接：true\n\n服务器配置："));
        assertTrue(text, text.contains("\n端口：" + TestXtcApplication.gateway.getPort() + "\n\nSDK版本：2.0.0\n心跳：200\n\n注册ID："));
        assertTrue(text, text.contains("\n\n第三方推送：") && text.contains("\n\n账号：AccountBean{") && text.contains("\n\n心跳探测："));
    }
}
