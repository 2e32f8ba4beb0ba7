package com.brirevan.common.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.brirevan.common.barlibrary.ImmersionBar;

/**
 * Activity 基类：登记到 AppActivityManager，设置沉浸式状态栏，销毁时释放子类的对话框。
 */
public abstract class BaseActivity extends BaseFragmentActivity {

    protected ImmersionBar mImmersionBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppActivityManager.getInstance().addActivity(this);
        if (isImmersionBarEnabled()) {
            initImmersionBar();
        }
    }

    /**
     * 是否使用沉浸式状态栏，默认使用
     */
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    /**
     * 状态栏是否为白底黑字，默认是
     */
    protected boolean isImmersionBarWhite() {
        return true;
    }

    protected void initImmersionBar() {
        mImmersionBar = ImmersionBar.with(this);
        if (isImmersionBarWhite() && ImmersionBarUtil.isSupportWhiteStatusBarDevice()) {
            mImmersionBar.statusBarColor(android.R.color.white).statusBarDarkFont(true);
        }
        mImmersionBar.init();
    }

    /**
     * 关闭本界面持有的对话框，界面销毁时调用，避免窗口泄漏
     */
    protected abstract void releaseDialogs();

    @Override
    protected void onDestroy() {
        releaseDialogs();
        AppActivityManager.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
