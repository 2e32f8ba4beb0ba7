/*
 * Shows the points-level web page. It loads the address stored for site type 85 and underlines the
 * retry text. It reloads the page on every resume after the first. A tap on the right title-bar
 * icon or text both sends the base right click and calls rightClick() in the page.
 */
package com.brirevan.h5.view;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brirevan.component.api.h5.H5Api;
import com.brirevan.h5.R;
import com.brirevan.h5.baseH5.BaseH5Activity;
import com.brirevan.log.LogUtil;

/**
 * Description 积分等级的页面
 *
 */
public class IntegralLevelActivity extends BaseH5Activity{

    public static final String TAG = "IntegralLevelActivity";
    /**
     * Stays true until the first onResume, so the first load is not followed by an immediate
     * reload.
     */
    private boolean firstResume = true;

    private TextView tvTry;

    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews2();
        tvTry = (TextView) findViewById(R.id.tv_try);
        tvTry.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(!firstResume){
            //刷新当前页面
            reload();
        }
        firstResume = false;
    }

    @Override
    public void loadIntentUrl() {
        url = H5Api.getH5Url(getApplicationContext(), 85,
                "https://static.vendor.example/watch/grade_v4/index.html",
                "https://static.vendor.example/watch/grey/grade_v4/index.html");
        LogUtil.d(TAG, "initUrl:" + url);
        loadUrl(url);
    }

    private void initViews2(){
    }

    @Override
    public void onClick(View view) {
        // Both the icon and the text on the right of the title bar trigger the same handling.
        // Every other view falls through to the base class.
        if (view.getId() == R.id.iv_titleBarView_right || view.getId() == R.id.tv_titleBarView_right) {
            sendRightClick();
            mCustomWeb.getJsLoader().callJs("javascript:rightClick()");
        } else {
            super.onClick(view);
        }
    }


}
