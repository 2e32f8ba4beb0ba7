/*
 * Final screen after an account is closed. On creation it fills the subtitle with the app name,
 * sizes a top spacer to 7% of the screen height and finishes every other tracked activity. The
 * back key is ignored, so the only way out is the button, which finishes all activities and opens
 * the welcome screen.
 */
package com.brirevan.account.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirevan.account.behavior.CloseAccountBehavior;
import com.brirevan.account.R;
import com.brirevan.common.base.AppActivityManager;
import com.brirevan.common.base.BaseActivity;
import com.brirevan.common.funsupport.functionapp.AppFunSupportUtil;
import com.brirevan.component.api.watch.ActivityStartApi;

/**
 * Description: 注销完成
 */
public class CancellationCompleteActivity extends BaseActivity {

    private TextView tvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancellation_complete);
        initView();
        findViewById(R.id.tv_cancel_complete_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 账户已注销，结束所有页面
                AppActivityManager.getInstance().finishAll();
                CloseAccountBehavior.reportCloseAccountClick(CancellationCompleteActivity.this, 5, String.valueOf(1));
                // The welcome screen is looked up by name through ActivityStartApi and started
                // after finishAll, so it opens on an emptied activity stack.
                Intent intent = ActivityStartApi.getActivityIntent(CancellationCompleteActivity.this, "WelcomeActivity");
                startActivity(intent);
            }
        });
    }

    private void initView() {
        tvContent = findViewById(R.id.tv_cancel_complete_subtitle);
        String appName = AppFunSupportUtil.getAppName(this);
        // The app name fills both placeholders in the subtitle string.
        tvContent.setText(getString(R.string.cancel_account_complete_subtitle, appName, appName));

        //弹框距离上方7%
        View view_empty = findViewById(R.id.view_empty);
        // At a screen height of 2000 px the spacer becomes 140 px. It is set in
        // onCreate, before the first layout pass reads it.
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        ViewGroup.LayoutParams params=view_empty.getLayoutParams();
        params.height = (int) (screenHeight * 0.07f);

        // Runs while this screen is created, so the verification and confirmation screens cannot
        // be reached again after the account is gone.
        AppActivityManager.getInstance().finishAllExcept(CancellationCompleteActivity.class);
    }

    /**
     * Left empty so the back key cannot leave this screen.
     */
    @Override
    public void onBackPressed() {        //屏蔽返回键

    }

    @Override
    protected void releaseDialogs() {

    }
}
