/*
 * Chooses the first page shown at startup. waitForInit polls every 100 ms through a Handler until
 * both the database flag and Router registration report ready, then calls checkLogin. A logged-in
 * user goes to the home page; otherwise a stored last user name selects the login page, and its
 * absence the welcome page. All page starts go through PageNavigator, whose startWelcomePage and
 * startLoginPage use the main call interface without a null check, so setMainCallInterface must be
 * called before the wait finishes.
 */
package com.drabeza.watch.teacher.main.dispatch;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.drabeza.watch.teacher.database.DatabaseInitializer;
import com.brirevan.common.base.Computor;
import com.brirevan.common.main.IMainCallInterface;
import com.brirevan.component.core.Router;
import com.brirevan.log.LogUtil;

import java.lang.ref.WeakReference;

/**
 * 文件描述：启动控制类，根据情况控制启动页显示的页面 欢迎页，新特性页，登录页，home页
 */
public class DispatchPageController {
    private static final String TAG = "DispatchPageControl";

    private static final int MSG_WAIT_INIT = 2; // 初始化等待

    private Context context;
    private Handler mHandler;
    private PageNavigator navigator;

    public DispatchPageController(Context context) {
        this.context = context;
        // A no-argument Handler binds to the Looper of the constructing thread, so the controller
        // must be created on a thread that has one, such as the main thread.
        mHandler = new DispatchHandler(this);
        navigator = new PageNavigator();
    }

    public void setMainCallInterface(IMainCallInterface callInterface) {
        navigator.setMainCallInterface(callInterface);
    }

    public void waitForInit() {
        // Removing any pending poll first keeps repeated calls from stacking several timers.
        mHandler.removeMessages(MSG_WAIT_INIT);
        // Both conditions must hold. Otherwise a new MSG_WAIT_INIT is posted 100 ms later, and
        // handling it calls this method again, so polling continues until both are ready.
        if (DatabaseInitializer.isInitialized() && Router.isIsRegistered()) {
            // 准备完毕开始处理
            LogUtil.i(TAG, "DataBase and Component init finish");
            checkLogin();
        } else {
            DatabaseInitializer.isInitialized();
            if (!Router.isIsRegistered()) {
                LogUtil.w("component is not register finish");
            }
            // 继续等待
            mHandler.sendEmptyMessageDelayed(MSG_WAIT_INIT, 100);
        }
    }

    /**
     * 处理显示
     */
    private void dealDispatch() {
        // The two calls share the same key and bracket the dispatch, with false before it and true
        // after it.
        Computor.compute("DispatchPage.dealDispatch", false);
        if (navigator.shouldShowNewFeature(context)) {
            LogUtil.i(TAG, "准备展示新特性页， num：" + 50);
            navigator.startFeaturePage();
        } else {
            LogUtil.i(TAG, "不展示新特性页，会检查登录和选择启动广告页");
            checkLogin();
        }
        Computor.compute("DispatchPage.dealDispatch", true);
    }

    /**
     * 检测登录状态
     */
    public void checkLogin() {
        if (navigator.checkLoggedIn(context)) {
            //home页
            LogUtil.i(TAG, "已经登录");
            navigator.startHomePage();
        } else {
            LogUtil.i(TAG, "未登录");
            navigateToLoginOrWelcome();
        }
    }

    private void navigateToLoginOrWelcome() {
        if (navigator.hasLastUser()) {
            // 存在上一次登录的用户
            LogUtil.i(TAG, "检查用户名存在");
            navigator.startLoginPage();
        } else {
            // 不存在上一次登录的用户，进入欢迎页面
            LogUtil.i(TAG, "检查用户名不存在");
            navigator.startWelcomePage();
        }
    }

    private void showAdvertiseOrHome() {
        if (navigator.isShowAdvertise(context)) {
            //显示广告页
            navigator.startAdvertisePage();
        } else {
            //进入home页
            navigator.startHomePage();
        }
    }

    /**
     * Holding the controller only through a WeakReference keeps a queued poll message from keeping
     * the controller alive.
     */
    private static class DispatchHandler extends Handler {

        private final WeakReference<DispatchPageController> reference;

        DispatchHandler(DispatchPageController controller) {
            this.reference = new WeakReference<>(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            DispatchPageController controller = reference.get();
            if (controller != null) {
                switch (msg.what) {
                    case MSG_WAIT_INIT:
                        controller.waitForInit();
                        break;
                    default:
                        LogUtil.i(TAG, "unknown type");
                        break;
                }
            } else {
                // Once the controller has been collected, the message is dropped and polling
                // stops, because nothing reposts it.
                LogUtil.e(TAG, "reference is NULL!!!");
            }
        }
    }
}
