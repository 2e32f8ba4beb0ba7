/*
 * Wraps a UmengSocialUtil bound to one Activity to implement ShareClient. The setters load share
 * content, listeners and a function name into that helper, and the show and start methods open a
 * share board or share to one medium. The helper is created in the package-private constructor and
 * set to null in release, so release has to be the last call made on an instance.
 */
package com.brirevan.component.serviceimpl;

import android.app.Activity;

import com.umeng.socialize.UMShareAPI;
import com.brirevan.component.api.share.ShareClient;
import com.brirevan.component.api.share.bean.ShareInfo;
import com.brirevan.component.api.share.callback.OnShareResultListener;
import com.brirevan.share.UmengSocialUtil;

public class ShareClientImpl implements ShareClient {

    private UmengSocialUtil umengSocialUtil;

    ShareClientImpl(Activity activity) {
        umengSocialUtil = new UmengSocialUtil(activity);
    }

    @Override
    public void release(Activity activity) {
        // Releases the UMShareAPI instance for the given activity before the helper reference is
        // cleared.
        UMShareAPI.get(activity).release();
        umengSocialUtil = null;
    }

    @Override
    public void initDefaultShareData(String shareKey, String innerModel) {
        umengSocialUtil.initDefaultShareData(shareKey, innerModel);
    }

    @Override
    public void setShareData(ShareInfo shareInfo) {
        umengSocialUtil.setShareInfo(shareInfo);
    }

    @Override
    public void setH5ShareData(ShareInfo shareInfo) {
        umengSocialUtil.mergeShareInfo(shareInfo);
    }

    @Override
    public void setShareListener(OnShareResultListener shareResultListener) {
        umengSocialUtil.setShareSuccessListener(shareResultListener);
    }

    @Override
    public void setBigDataFunctionName(String name) {
        umengSocialUtil.setBigDataFunctionName(name);
    }

    @Override
    public void showDefaultShareBoard() {
        umengSocialUtil.showDefaultShareBoard();
    }

    @Override
    public void showImageSocialSharePane(byte[] bytes) {
        umengSocialUtil.showImageSocialSharePane(bytes);
    }

    @Override
    public void startShareMedia(ShareInfo shareInfo, int socialMedia) {
        // Replaces the helper's share info before sharing, as setShareData does, instead of
        // merging it as setH5ShareData does.
        umengSocialUtil.setShareInfo(shareInfo);
        umengSocialUtil.shareImageByMedia(socialMedia);
    }
}
