/*
 * Shows an official notice web page whose title, URL and ids come from the launching intent in
 * initData, with the page left empty when no URL is given. While open, the activity registers
 * itself with Router for the share and H5 component interfaces and sets up a share client whose
 * success callback reloads the page. onDestroy undoes both: it releases the share client and
 * unregisters the same interface pair.
 */
package com.brirevan.h5.view;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.brirevan.common.util.ImageCacheUtil;
import com.brirevan.component.api.h5.IH5Component;
import com.brirevan.component.api.share.IShareComponent;
import com.brirevan.component.api.share.ShareApi;
import com.brirevan.component.api.share.ShareClient;
import com.brirevan.component.api.share.callback.OnShareResultListener;
import com.brirevan.component.core.Router;
import com.brirevan.h5.R;
import com.brirevan.h5.baseH5.BaseH5Activity;

import java.io.ByteArrayOutputStream;

/**
 * 官方公告界面
 */
public class OfficialNoticeActivity extends BaseH5Activity {
    private static final String TAG = "OfficialNoticeActivity";

    private String url; //加载页面的url

    private ShareClient shareClient;

    private String shareData;

    private String mobileId;

    private String activityId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }


    private void initData() {
        String title = getIntent().getStringExtra("title");
        activityId = getIntent().getStringExtra("activityId");
        mobileId = getIntent().getStringExtra("mobileId");
        url = getIntent().getStringExtra("url");
        // Registration happens before the share client is created, and onDestroy removes it for
        // the same two interfaces.
        Router.reRegisterComponent(IShareComponent.class, IH5Component.class, this);
        shareClient = ShareApi.initShareClient(this);
        // The listener must be set before any share starts, or results would not reach this
        // activity.
        shareClient.setShareListener(shareResultListener);
        shareClient.initDefaultShareData("office_notice_activity", shareData);
        setActivityTitle(title);
        // A null or empty url shows the empty page instead of loading anything.
        if (TextUtils.isEmpty(url)) {
            showEmptyPage();
        } else {
            loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The share client is released before the components are unregistered, reversing the setup
        // order.
        shareClient.release(this);
        Router.unRegisterComponent(IShareComponent.class, IH5Component.class);
    }

    private OnShareResultListener shareResultListener = new OnShareResultListener() {
        @Override
        public void onShareSuccess(SHARE_MEDIA share_media, String module) {
            // A successful share reloads the page; a failure returns false and a cancel does
            // nothing.
            reload();
        }

        @Override
        public boolean onShareFailure(SHARE_MEDIA share_media, String module) {
            return false;
        }

        @Override
        public void onShareCancel(SHARE_MEDIA share_media, String module) {

        }
    };


    @Override
    public void loadIntentUrl() {

    }

    private void showEmptyPage() {

    }

    private byte[] loadDefaultImageBytes() {
        Bitmap bitmap = ImageCacheUtil.getInstance().getBitmap(this, R.drawable.hp_dafault);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect on the bytes produced.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }


}
