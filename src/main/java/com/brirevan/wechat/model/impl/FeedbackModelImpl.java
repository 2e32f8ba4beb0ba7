package com.brirevan.wechat.model.impl;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.brirevan.component.api.account.AccountInfoApi;
import com.brirevan.wechat.model.entities.net.ClosedFeedbackReq;

import java.util.List;

import rx.Observable;

/**
 * 问题反馈：把反馈内容连同应用版本、机型和图片 key 提交到 POST /feedback
 */
public class FeedbackModelImpl {

    private final Context context;

    public FeedbackModelImpl(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * @param content       反馈内容
     * @param versionPrefix 版本号前缀（如 "V"）
     * @param imageKeys     已上传图片的云端 key
     */
    public Observable<String> submitFeedback(String content, String versionPrefix, List<String> imageKeys) {
        ClosedFeedbackReq req = new ClosedFeedbackReq();
        req.setAccountId(AccountInfoApi.getMobileId(context));
        req.setContent(content);
        req.setVersion(versionPrefix + getVersionName());
        req.setModel(Build.MODEL);
        req.setImageKeys(imageKeys);
        return ClosedFeedbackServiceImpl.getClosedFeedbackService(context).submitFeedback(req);
    }

    private String getVersionName() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
