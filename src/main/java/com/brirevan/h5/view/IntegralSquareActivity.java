/*
 * Shows the points-square web page inside the shared H5 activity shell, with H5Api choosing the
 * address from a type, a normal URL and a gray URL constant. The page is reloaded each time the
 * activity resumes, except on its first resume. The create time is recorded, and on destroy the
 * time spent on screen is passed to reportDuration. Taps on the title bar's right icon or text are
 * forwarded to the page's rightClick script function.
 */
package com.brirevan.h5.view;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brirevan.common.h5.constant.H5GrayUrls;
import com.brirevan.common.util.ResUtil;
import com.brirevan.component.api.h5.H5Api;
import com.brirevan.h5.R;
import com.brirevan.h5.baseH5.BaseH5Activity;

/**
 *
 * 积分广场入口
 */
public class IntegralSquareActivity extends BaseH5Activity {
    public static final String TAG = "IntegralSquareActivity";

    /**
     * True only until the first onResume finishes, which is how onResume skips the reload on the
     * first showing.
     */
    private boolean firstResume = true;

    /**
     * Wall-clock milliseconds; startTime is set in onCreate and endTime in onDestroy, so a start
     * of 1,000 and an end of 61,000 gives a stay of 60,000 ms.
     */
    private long startTime, endTime;

    private String url;

    private TextView tvTry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTitleRes(R.string.integral_official_center);
        progressBar.setProgressDrawable(ResUtil.getDrawable(this, R.drawable.progressbar_drawable_f5f5f5bg));
        startTime = System.currentTimeMillis();

        initViews3();

        tvTry = (TextView) findViewById(R.id.tv_try);
        tvTry.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!firstResume) {
            reload();
        }

        firstResume = false;
    }

    /**
     *
     * 上报积分入口页面的停留时长
     *
     * @param currentTime 页面打开时间
     * @param duration    页面停留时长
     */
    private void reportDuration(long currentTime, long duration) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        endTime = System.currentTimeMillis();
        long duration = endTime - startTime;//计算页面停留时间

        reportDuration(startTime, duration);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The icon form and the text form of the right title button are treated as the same
        // action.
        if (v.getId() == R.id.iv_titleBarView_right || v.getId() == R.id.tv_titleBarView_right) {
            mCustomWeb.getJsLoader().callJs("javascript:rightClick()");
        }
    }


    @Override
    public void loadIntentUrl() {
        // The chosen address is kept in url as well as loaded.
        url = H5Api.getH5Url(getApplicationContext(), H5GrayUrls.H5UrlsType.ACTIVITY_SQUARE_NEW,
                H5GrayUrls.Urls.ACTIVITY_SQUARE_NEW, H5GrayUrls.GrayUrls.ACTIVITY_SQUARE_GRAY_NEW);
        loadUrl(url);
    }

    @Override
    public void onReady() {
        setActivityTitle(getResources().getString(R.string.integral_official_center));
    }

    public void initViews3() {

    }
}
