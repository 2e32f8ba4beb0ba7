package com.brirevan.wechat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.brirevan.data.fresco.FrescoUtil;
import com.brirevan.common.funsupport.functionapp.AppFunSupportUtil;
import com.brirevan.wechat.R;
import com.brirevan.widget.phone.toast.ToastUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The chat screen opened for a chat with no dialog tells the user so and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    @Test
    public void chatWithoutDialogIsToldAndClosed() throws Exception {
        // As the app's start sets them up.
        AppFunSupportUtil.setApkType("xtc");
        ToastUtil.init(RuntimeEnvironment.getApplication());
        FrescoUtil.init(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("chatMode", 0);
        intent.putExtra("dialogId", 0L);
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        for (int i = 0; i < 50 && !activity.isFinishing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.dialog_is_zero), ShadowToast.getTextOfLatestToast());
    }
}
