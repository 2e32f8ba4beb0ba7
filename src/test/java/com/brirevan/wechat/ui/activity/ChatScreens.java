package com.brirevan.wechat.ui.activity;

import com.brirevan.account.AccountScreens;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirevan.component.api.account.AccountInfoApi;
import com.brirevan.watch.util.JsonUtil;
import com.brirevan.wechat.R;
import com.brirevan.wechat.model.entities.db.DialogMsg;
import com.brirevan.wechat.model.entities.view.TextMessage;
import com.brirevan.wechat.model.impl.DialogMsgServiceImpl;

import com.brirevan.component.api.account.bean.MobileAccount;
import com.brirevan.http.client.HttpClient;
import com.brirevan.im.phone.IMPhone;
import com.brirevan.im.phone.ImStart;
import com.brirevan.wechat.model.impl.DialogAccountServiceImpl;
import com.drabeza.watch.teacher.TestXtcApplication;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import okhttp3.Dispatcher;

import stubserver.ChatUiApi;
import stubserver.RestApi;

/**
 * What the chat screens' tests start from: a signed-in teacher with a bound pupil in the group
 * "Class 3" (dialog 700), synced as the home list syncs it, online over IM where the gateway
 * knows the group, and ways to look at the screens.
 */
public final class ChatScreens {

    public static final long GROUP = 700L;
    /** The pupil's watch account at the IM gateway. */
    public static long pupilIm;

    private ChatScreens() {
    }

    public static MobileAccount teacherWithGroup() throws Exception {
        MobileAccount teacher = ImStart.signedInOnline("13800000001", "Teacher Wu");
        // The home screen's own group fetch is answered with no groups; its cleanup would drop the
        // group's row if it ended after the fetch below, so it is let finish first.
        Dispatcher http = HttpClient.getInstance(RuntimeEnvironment.getApplication()).getOkHttpClient().dispatcher();
        ImStart.waitFor(() -> TestXtcApplication.server.lastRequest("/group-chat/teacherGroup/getTeacherGroup") != null
                && http.runningCallsCount() == 0);
        ObjectNode pupil = RestApi.bindStudent(TestXtcApplication.server, teacher.getMobileId(), "w-1", "Xiao Ming",
                "13900000001");
        ChatUiApi.addGroup(TestXtcApplication.server, teacher.getMobileId(), GROUP, "Class 3", pupil);
        DialogAccountServiceImpl.getInstance(RuntimeEnvironment.getApplication()).fetchDialogInfos()
                .toBlocking().first();
        pupilIm = TestXtcApplication.gateway.addAccount("w-1", "watch-token");
        TestXtcApplication.gateway.addGroup(GROUP,
                IMPhone.getInstance(RuntimeEnvironment.getApplication()).getCurrentAccountInfo().getImAccountId(), pupilIm);
        return teacher;
    }

    /**
     * Texts the pupil sent into the group, "pupil says 1" to "pupil says n" (message ids p-1 to
     * p-n, sync keys 101 on), stored as the app stores what it receives, oldest first.
     */
    public static void storeReceivedTexts(int n) {
        long time = System.currentTimeMillis() - 3_600_000L;
        for (int i = 1; i <= n; i++) {
            storeText("p-" + i, pupilIm, 6, 100L + i, time + i * 1000L, "pupil says " + i);
        }
    }

    /**
     * A text of the group stored as the app stores it: sender, status (2 sent, 3 failed, 6
     * received), the gateway's sync key (null before it has one).
     */
    public static DialogMsg storeText(String msgId, long senderIm, int status, Long syncKey, long createTime,
            String text) {
        Context app = RuntimeEnvironment.getApplication();
        TextMessage message = new TextMessage();
        message.setText(text);
        message.setContent(text);
        DialogMsg row = new DialogMsg();
        row.setMsgId(msgId);
        row.setDialogId(GROUP);
        row.setImAccountId(senderIm);
        row.setBelongToImAccountId(AccountInfoApi.getImAccountId(app));
        row.setMsg(JsonUtil.toJSON(message).getBytes(StandardCharsets.UTF_8));
        row.setMsgType(1);
        row.setMsgContentType(1);
        row.setMsgStatus(status);
        row.setSyncKey(syncKey);
        row.setCreateTime(createTime);
        row.setInsertTime(createTime);
        row.setChatType(0);
        DialogMsgServiceImpl.getService(app).insertDialogMsg(row);
        return row;
    }

    /** The group's chat, opened as the home list opens it. */
    public static ChatActivity openGroupChat() throws Exception {
        // The extras ChatActivity.startDialogChat gives.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("dialogId", GROUP);
        intent.putExtra("chatMode", 0);
        intent.putExtra("is_share_chat_list", false);
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        // The screen loads its chat in the background, then shows its title.
        waitFor(() -> AccountScreens.findText(activity.getWindow().getDecorView(), "Class 3(2)"));
        return activity;
    }

    /**
     * The view showing the text in the chat's list, scrolled into sight (the list shows a row or
     * two at a time); null when no message shows it.
     */
    public static TextView scrollTo(ChatActivity activity, String text) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.rv_chat_msg_chat);
        TextView found = AccountScreens.findText(list, text);
        for (int i = list.getAdapter().getItemCount() - 1; found == null && i >= 0; i--) {
            list.scrollToPosition(i);
            idle(1);
            found = AccountScreens.findText(list, text);
        }
        return found;
    }

    /** A finger drawn down over the list, as far as the pull-to-refresh needs. */
    public static void pullDown(View layout) {
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 40; y <= 400; y += 60) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, 400, 0));
    }

    public static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    /**
     * Waits 100 turns of the main looper (10 s of its clock) and at least 15 s of the machine's
     * (IM round trips are slow when the machine is busy).
     */
    public static <T> T waitFor(Supplier<T> found) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        for (int i = 0; i < 100 || System.currentTimeMillis() < end; i++) {
            T value = found.get();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            idle(1);
        }
        throw new AssertionError("not shown");
    }
}
