package com.brirevan.wechat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.brirevan.account.SignedInAccount;
import com.brirevan.component.api.appsetting.IAppConfigService;
import com.brirevan.component.core.Router;
import com.brirevan.component.api.account.AccountInfoApi;
import com.brirevan.component.api.account.bean.MobileAccount;
import com.brirevan.component.api.imphone.ImPhoneApi;
import com.brirevan.im.gateway.ImGatewayServer;
import com.brirevan.im.phone.IMPhone;
import com.brirevan.wechat.common.util.GroupChatUtil;
import com.brirevan.wechat.model.entities.db.DialogMsg;
import com.brirevan.wechat.model.impl.DialogMsgServiceImpl;
import com.drabeza.watch.teacher.TestXtcApplication;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stubserver.RestApi;

/**
 * A teacher signed in and online on IM (as ImUplineTask takes the account online), with one pupil
 * bound (its watch known to the gateway) and a group of the two that the teacher made in the app.
 */
public final class SignedInChat {

    public final MobileAccount teacher;
    public final long teacherIm;
    public final ObjectNode pupil;
    public final long pupilIm;
    public final long dialogId;

    private SignedInChat(MobileAccount teacher, long teacherIm, ObjectNode pupil) {
        this.teacher = teacher;
        this.teacherIm = teacherIm;
        this.pupil = pupil;
        this.pupilIm = pupil.path("imWatchId").asLong();
        this.dialogId = GroupChatUtil.createCustomGroup2(teacher.getMobileId(), "Class 1",
                new String[]{pupil.path("watchId").asText()}).toBlocking().value();
    }

    public static SignedInChat start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ImGatewayServer gateway = TestXtcApplication.gateway;
        // What the start's AppInitService does (a started service Robolectric does not run):
        // apply the stored domain setting (the stand-ins, stored by TestXtcApplication), the IM
        // client's included.
        Router.getService(IAppConfigService.class).checkAndApplyAppConfig(app);
        MobileAccount teacher = SignedInAccount.signIn("13800000001", "Teacher Li");
        final long teacherIm = AccountInfoApi.getImAccountId(app);
        gateway.addAccount(teacher.getMobileId(), teacher.getToken(), teacherIm);
        ObjectNode pupil = RestApi.bindStudent(TestXtcApplication.server, teacher.getMobileId(), "w-1", "Xiao Ming",
                "13900000001");
        SignedInChat chat = new SignedInChat(teacher, teacherIm, pupil);
        gateway.addAccount("w-1", "wt-1", chat.pupilIm);
        waitFor(() -> ImPhoneApi.getPushStatus() == 6);
        ImPhoneApi.upline(teacher.getMobileId(), teacher.getToken(), (request, response) -> { });
        waitFor(() -> IMPhone.getInstance(app).getCurrentAccountInfo().getImAccountId() == teacherIm);
        return chat;
    }

    public static void waitFor(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end && !condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The text message of the dialog stored with the given status, or null. */
    public static DialogMsg textMessage(Context app, long dialogId, int status) {
        for (DialogMsg row : DialogMsgServiceImpl.getService(app).listDialogMsgs(dialogId, 0)) {
            if (row.getMsgStatus() == status && row.getMsgContentType() == 1) {
                return row;
            }
        }
        return null;
    }
}
