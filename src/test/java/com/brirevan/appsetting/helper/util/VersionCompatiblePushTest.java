package com.brirevan.appsetting.helper.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirevan.appsetting.R;
import com.brirevan.appsetting.ui.activity.update.UpdateInfoActivity;
import com.brirevan.im.core.app.bean.PushMessage;
import com.brirevan.im.core.common.response.MessageTransfer;
import com.brirevan.watch.util.JsonUtil;
import com.brirevan.widget.phone.popup.activity.CustomActivity13;
import com.drabeza.watch.teacher.WatchSystemService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;

/**
 * A version-compatibility push (type 114) while the app is in front: the upgrade prompt shows the
 * server's tip, and its upgrade button opens the update page.
 */
@RunWith(RobolectricTestRunner.class)
public class VersionCompatiblePushTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void pushShowsThePromptWhichOpensTheUpdatePage() {
        String content = "{\"type\":2,\"tipType\":1,\"tips\":\"Please update to talk to new watches\","
                + "\"appMiniVersion\":\"2.0.0\"}";
        push(114, content);

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(CustomActivity13.class.getName(), intent.getComponent().getClassName());
        CustomActivity13 prompt = Robolectric.buildActivity(CustomActivity13.class, intent).setup().get();
        View root = prompt.getWindow().getDecorView();
        assertNotNull(find(root, "Please update to talk to new watches"));

        find(root, app.getString(R.string.version_compatible_upgrade)).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(UpdateInfoActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** A system push of the given type, handed to the app as PushService does; the WatchSystemService start it makes is run. */
    public static void push(int type, String content) {
        PushMessage message = new PushMessage();
        message.setMsgType(1);
        message.setMsgId("push-" + type);
        message.setContentType(type);
        message.setMsg(("{\"type\":" + type + ",\"content\":" + JsonUtil.toJSON(content) + "}")
                .getBytes(StandardCharsets.UTF_8));
        message.setSyncKey(System.nanoTime());
        message.setCreateTime(System.currentTimeMillis() + 1000);
        MessageTransfer.transferMessage(RuntimeEnvironment.getApplication(), message);
        Intent task = startedService(WatchSystemService.class);
        Robolectric.buildService(WatchSystemService.class, task).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
    }

    /** The next start of the given service; other services the app starts meanwhile are passed over. */
    public static Intent startedService(Class<?> service) {
        for (int i = 0; i < 400; i++) {
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (started == null) {
                ShadowLooper.idleMainLooper();
                sleep();
            } else if (service.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        throw new AssertionError(service.getSimpleName() + " was not started");
    }

    private static void sleep() {
        try {
            Thread.sleep(25);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
