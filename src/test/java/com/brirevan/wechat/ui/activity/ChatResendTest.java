package com.brirevan.wechat.ui.activity;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.brirevan.account.AccountScreens;
import com.brirevan.im.gateway.ImGatewayServer;
import com.brirevan.im.phone.IMPhone;
import com.brirevan.wechat.R;
import com.drabeza.watch.teacher.TestXtcApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A message whose sending failed shows the failed mark; tapping it and confirming sends it again,
 * and it shows sent.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatResendTest {

    @Test
    public void failedMessageIsResentFromItsFailedMark() throws Exception {
        ChatScreens.teacherWithGroup();
        ChatActivity activity = ChatScreens.openGroupChat();
        View root = activity.getWindow().getDecorView();
        ImGatewayServer gateway = TestXtcApplication.gateway;
        gateway.addGroup(ChatScreens.GROUP); // the gateway refuses the group's messages for now

        ((EditText) activity.findViewById(R.id.et_chat_text_content)).setText("see you tomorrow");
        activity.findViewById(R.id.fl_chat_text_send).performClick();
        ChatScreens.waitFor(() -> {
            ImageView mark = stateOf(root, "see you tomorrow");
            return mark != null && mark.getVisibility() == View.VISIBLE
                    && shadowOf(mark.getDrawable()).getCreatedFromResId() == R.drawable.chat_send_fail;
        });
        // and the user is told the send failed
        String error = activity.getString(R.string.network_error_please_check);
        ChatScreens.waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));

        gateway.addGroup(ChatScreens.GROUP,
                IMPhone.getInstance(RuntimeEnvironment.getApplication()).getCurrentAccountInfo().getImAccountId(),
                ChatScreens.pupilIm);
        stateOf(root, "see you tomorrow").performClick();
        ChatScreens.idle(1);
        AccountScreens.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.sure));

        ChatScreens.waitFor(() -> gateway.inbox(ChatScreens.pupilIm).size() == 1);
        assertTrue(new String(gateway.inbox(ChatScreens.pupilIm).get(0).msg, UTF_8).contains("see you tomorrow"));
        ChatScreens.waitFor(() -> stateOf(root, "see you tomorrow").getVisibility() == View.GONE);
        assertEquals(R.drawable.chat_state_sended,
                shadowOf(stateOf(root, "see you tomorrow").getDrawable()).getCreatedFromResId());
    }

    /** The send state mark of the message row showing the text, or null while none shows it. */
    private static ImageView stateOf(View root, String text) {
        View view = AccountScreens.findText(root, text);
        if (view == null) {
            return null;
        }
        while (view.findViewById(R.id.iv_chat_msg_item_state) == null) {
            view = (View) view.getParent();
        }
        return view.findViewById(R.id.iv_chat_msg_item_state);
    }
}
