/*
 * Brings the current mobile account online with the IM service when the launcher runs this task.
 * runTask reads the stored account and stops with an error log when the account, its mobile id or
 * its token is missing. Otherwise it hands both credentials to ImPhoneApi.upline, whose result
 * arrives later in a callback that only logs success or failure.
 */
package com.drabeza.watch.teacher.launcher.task.init;

import android.app.Activity;
import android.text.TextUtils;

import com.drabeza.watch.teacher.manager.launcher.LauncherTask;
import com.brirevan.component.api.account.AccountInfoApi;
import com.brirevan.component.api.account.bean.MobileAccount;
import com.brirevan.component.api.imphone.ImPhoneApi;
import com.brirevan.im.core.common.listener.OnReceiveListener;
import com.brirevan.im.core.common.request.PushRequest;
import com.brirevan.im.core.common.response.PushResponse;
import com.brirevan.log.LogUtil;

/**
 * 上线im
 */
public class ImUplineTask extends LauncherTask {
    private static final String TAG = "InitImTask";

    public ImUplineTask(Activity activity){
        super(activity, TAG);
    }

    @Override
    public void runTask() {
        uplineIm();
    }

    /**
     * 上线im
     */
    private void uplineIm() {
        LogUtil.d(TAG, "start upline im");
        MobileAccount mobileAccount = AccountInfoApi.getMobileAccount(application);
        if(mobileAccount == null){
            LogUtil.e( "mobileAccount is null.");
            return;
        }

        // Both fields must be non-empty, and TextUtils.isEmpty treats null and "" alike, so either
        // value missing skips the upline call.
        if(TextUtils.isEmpty(mobileAccount.getMobileId()) || TextUtils.isEmpty(mobileAccount.getToken())){
            LogUtil.e( "mobileAccount is invalid: "+mobileAccount);
            return;
        }

        LogUtil.d( "execute upline im");
        ImPhoneApi.upline(mobileAccount.getMobileId(), mobileAccount.getToken(), new OnReceiveListener() {
            @Override
            public void onReceive(PushRequest pushRequest, PushResponse pushResponse) {

                // Runs after upline has returned; nothing is retried here, so a failed upline only
                // leaves a log entry with the response entity.
                if(pushResponse.isSuccess())
                    LogUtil.d( "IM上线成功");
                else
                    LogUtil.e( "IM上线失败:"+pushResponse.getResponseEntity());

            }
        });
    }

}
