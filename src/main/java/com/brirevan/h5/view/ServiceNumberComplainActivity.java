/*
 * Shows a third-party complaint web page whose address comes from the H5_COMMON_URL intent extra,
 * logging it before loading, with a white title bar and no split line set up in onCreate.
 */
package com.brirevan.h5.view;

import android.os.Bundle;

import com.brirevan.h5.R;
import com.brirevan.h5.baseH5.BaseH5Activity;
import com.brirevan.log.LogUtil;

/**
 * 第三方的投诉界面
 */

public class ServiceNumberComplainActivity extends BaseH5Activity {
    private String TAG = "ServiceNumberComplainActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }


    @Override
    public void loadIntentUrl() {
        String url = getIntent().getStringExtra("H5_COMMON_URL");
        LogUtil.d(TAG, "ServiceNumberComplainActivity url : " + url);
        loadUrl(url);
    }



    private void init() {
        setTitleBackground(getResources().getColor(R.color.white));
        setSplitLine(false);
    }


}
