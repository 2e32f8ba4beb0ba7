package com.drabeza.watch.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.brirevan.account.SignedInAccount;
import com.brirevan.appsetting.common.util.LogConfigUtil;
import com.brirevan.common.shared.ShareToolManger;
import com.brirevan.component.api.account.AccountInfoApi;
import com.brirevan.component.api.account.bean.MobileAccount;
import com.brirevan.contactlist.model.contact.ContactDao;
import com.brirevan.component.api.contactlist.bean.DbContact;
import com.brirevan.http.HttpConfig;
import com.brirevan.im.core.app.bean.PushMessage;
import com.brirevan.im.core.common.response.MessageTransfer;
import com.brirevan.watch.util.JsonUtil;
import com.brirevan.wechat.model.impl.ChatYellowFileServiceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * The system pushes the IM path hands the app (MessageTransfer → IMReceiver → the listener the
 * start registers → WatchSystemService) reach the handler of their type.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestXtcApplication.class)
public class SystemPushTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void forcedOfflinePushSignsTheTeacherOutAndAsksTheServiceToShowIt() throws Exception {
        MobileAccount account = SignedInAccount.signIn("13800000001", "Teacher Wang");
        String deviceId = HttpConfig.getInstance(app).getDeviceId(account.getMobileId());
        push(43, json("deviceId", deviceId, "content", "signed in elsewhere"), null);
        Intent offline = nextServiceStart();

        assertEquals(WatchSystemService.OFFLINE, offline.getIntExtra(WatchSystemService.TASK_TYPE_EXTRA, 0));
        assertEquals(account.getMobileId(), ShareToolManger.getDefaultInstance(app).getString("LogoutMobileId"));
    }

    @Test
    public void offlinePushesFromBeforeTheSignInOrForAnotherDeviceAreIgnored() throws Exception {
        MobileAccount account = SignedInAccount.signIn("13800000004", "Teacher Zhou");
        String deviceId = HttpConfig.getInstance(app).getDeviceId(account.getMobileId());
        push(43, json("deviceId", deviceId, "content", "old"), null, account.getLoginTime() - 1);
        push(43, json("deviceId", "another-phone", "content", "elsewhere"), null, System.currentTimeMillis() + 1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertNull(ShareToolManger.getDefaultInstance(app).getString("LogoutMobileId"));
        assertNotNull(AccountInfoApi.getMobileAccount(app));
    }

    @Test
    public void logStrategyPushAppliesTheLogLevel() throws Exception {
        push(310, "[{\"accountId\":\"1\",\"enableStatus\":1,\"logLevel\":4,\"uploadDays\":1,\"fileLimit\":100}]", null);

        waitFor(() -> LogConfigUtil.loadProperties() != null
                && "4".equals(LogConfigUtil.loadProperties().getProperty("logLevel")));
    }

    @Test
    public void versionCompatibilityPushPostsItsTip() throws Exception {
        push(114, json("tipType", 0, "tips", "Please update the watch", "versionUrl", "u"), null);

        waitFor(() -> notificationShowing("Please update the watch"));
    }

    @Test
    public void contactPushesStoreAndRemoveTheContact() throws Exception {
        Map<String, Object> contact = new HashMap<>();
        contact.put("id", 777L);
        contact.put("teacherId", "t-1");
        contact.put("watchId", "w-1");
        contact.put("watchName", "Xiao Ming");
        push(20010, JsonUtil.toJSON(contact), null);
        waitFor(() -> storedContact(777L) != null);
        assertEquals("Xiao Ming", storedContact(777L).getWatchName());

        push(20011, JsonUtil.toJSON(contact), null);
        waitFor(() -> storedContact(777L) == null);
    }

    @Test
    public void greySwitchPushFetchesTheAccountDataAgain() throws Exception {
        SignedInAccount.signIn("13800000002", "Teacher Zhao");
        int before = initRequests();
        push(619385, "{}", null);

        waitFor(() -> initRequests() > before);
    }

    @Test
    public void officialMessagePushIsNotified() throws Exception {
        SignedInAccount.signIn("13800000003", "Teacher Sun");
        Map<String, Object> extras = new HashMap<>();
        extras.put("pushId", "p-9");
        extras.put("title", "Exam week");
        extras.put("content", "Exams start on Monday");
        extras.put("type", 0);
        extras.put("timeStamp", System.currentTimeMillis());
        push(49, json("type", 0), extras);

        waitFor(() -> notificationShowing("Exam week"));
    }

    @Test
    public void removedFilesPushIsHandedToTheChat() throws Exception {
        push(450, "{\"keys\":[\"file-k1\"]}", null);

        waitFor(() -> !offMain(() -> ChatYellowFileServiceImpl.getInstance().findByKey("file-k1")).isEmpty());
    }

    @Test
    public void otherPushShowsItsOwnNotification() throws Exception {
        push(999, "{}", null);

        waitFor(() -> notificationShowing("Sports day"));
    }

    /**
     * Hands the app an IM push as PushService does and runs the WatchSystemService start it makes;
     * also the route a test elsewhere binds a pupil by (20010).
     */
    public static void push(int type, String content, Map<String, Object> extras) throws Exception {
        push(type, content, extras, System.currentTimeMillis() + 1000);
    }

    private static void push(int type, String content, Map<String, Object> extras, long createTime) throws Exception {
        Map<String, Object> android = new HashMap<>();
        android.put("title", type == 999 ? "Sports day" : null);
        android.put("alert", type == 999 ? "Bring shoes" : null);
        android.put("extras", extras);
        Map<String, Object> notification = new HashMap<>();
        notification.put("android", android);
        Map<String, Object> message = new HashMap<>();
        message.put("type", type);
        message.put("content", content);
        message.put("notification", notification);

        PushMessage push = new PushMessage();
        push.setMsgType(1);
        push.setContentType(type);
        push.setMsgId("sys-" + type + "-" + System.nanoTime());
        push.setSyncKey(System.nanoTime());
        push.setCreateTime(createTime);
        push.setMsg(JsonUtil.toJSON(message).getBytes(StandardCharsets.UTF_8));
        MessageTransfer.transferMessage(RuntimeEnvironment.getApplication(), push);

        runService(nextServiceStart(WatchSystemService.TASK_RECEIVE_IM));
    }

    private static Intent nextServiceStart() throws Exception {
        return nextServiceStart(0);
    }

    /** The next WatchSystemService start of the task given (0: of any task); other starts are passed over. */
    private static Intent nextServiceStart(int task) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null
                && WatchSystemService.class.getName().equals(started[0].getComponent().getClassName())
                && (task == 0 || started[0].getIntExtra(WatchSystemService.TASK_TYPE_EXTRA, 0) == task));
        return started[0];
    }

    private static void runService(Intent intent) {
        Robolectric.buildService(WatchSystemService.class, intent).create().startCommand(0, 1);
    }

    /** The tables are read off the main thread, as the app reads them. */
    public static DbContact storedContact(long id) {
        return offMain(() -> new ContactDao(RuntimeEnvironment.getApplication()).findByContactId(id));
    }

    private static <T> T offMain(Callable<T> read) {
        try {
            return Executors.newSingleThreadExecutor().submit(read).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private boolean notificationShowing(String text) {
        NotificationManager manager = (NotificationManager) app.getSystemService(NotificationManager.class);
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            CharSequence title = n.extras.getCharSequence(Notification.EXTRA_TITLE);
            CharSequence body = n.extras.getCharSequence(Notification.EXTRA_TEXT);
            if (text.equals(String.valueOf(title)) || text.equals(String.valueOf(body))) {
                return true;
            }
        }
        return false;
    }

    private static int initRequests() {
        int count = 0;
        for (StubServer.Request request : TestXtcApplication.server.received()) {
            if (request.path.endsWith("/smartwatch/teacherAccount/init")) {
                count++;
            }
        }
        return count;
    }

    private static String json(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return JsonUtil.toJSON(map);
    }

    private static void waitFor(BooleanSupplier condition) throws Exception {
        boolean met = condition.getAsBoolean();
        for (int i = 0; i < 500 && !met; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            met = condition.getAsBoolean();
        }
        assertTrue(met);
    }
}
