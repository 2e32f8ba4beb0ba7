package com.brirevan.component.api.share;

import android.app.Activity;
import com.brirevan.component.api.share.bean.ShareInfo;
import com.brirevan.component.api.share.callback.OnShareResultListener;


public interface ShareClient {

    void release(Activity activity);

    void initDefaultShareData(String shareKey, String innerModel);

    void setShareData(ShareInfo shareInfo);

    void setH5ShareData(ShareInfo shareInfo);

    void setShareListener(OnShareResultListener shareResultListener);

    void setBigDataFunctionName(String name);

    void showDefaultShareBoard();

    void showImageSocialSharePane(byte[] bytes);

    void startShareMedia(ShareInfo shareInfo, int socialMedia);
}
