/*
 * Wraps page navigation and login checks. Page changes are delegated to an IMainCallInterface: the
 * welcome, login and home pages start an activity and then finish the current one, while the
 * feature and advertise pages show fragment indexes 2 and 3. The login check prefers an account
 * stored as JSON in shared preferences, falls back to AccountInfoApi, and fires an asynchronous
 * sign-in report on success. The three should-show predicates return false for every context.
 */
package com.drabeza.watch.teacher.main.dispatch;

import android.content.Context;
import android.text.TextUtils;

import com.drabeza.watch.teacher.XtcApplication;
import com.drabeza.watch.teacher.ui.activity.WelcomeActivity;
import com.drabeza.watch.teacher.ui.activity.XtcHomeActivity;
import com.brirevan.bigdata.collector.encapsulation.entity.attr.UserAttr;
import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.common.main.IMainCallInterface;
import com.brirevan.common.shared.ShareToolManger;
import com.brirevan.common.shared.SharedTool;
import com.brirevan.component.api.account.AccountInfoApi;
import com.brirevan.component.api.account.IAccountInfoService;
import com.brirevan.component.api.account.bean.MobileAccount;
import com.brirevan.component.core.ComponentNotFoundException;
import com.brirevan.component.core.Router;
import com.brirevan.http.business.BaseSubscriber;
import com.brirevan.log.LogUtil;
import com.brirevan.watch.util.JsonUtil;

/**
 * 文件描述：导航Facade类，提供页面导航方法，负责启动目标页面
 */
public class PageNavigator {
    private static final String TAG = "Gabon";

    private IMainCallInterface mainCallInterface;
    private SharedTool sharedTool;

    public PageNavigator() {
        // Preferences are fetched once from the application context, so the navigator does not
        // depend on the caller's context for reading them.
        sharedTool = ShareToolManger.getDefaultInstance(XtcApplication.getContext());
    }

    public void setMainCallInterface(IMainCallInterface callInterface) {
        this.mainCallInterface = callInterface;
    }

    private void trackSignIn(final Context context) {
        // The account is loaded asynchronously and reported in onNext, so checkLoggedIn returns
        // before the report is made.
        AccountInfoApi.getMobileAccountAsync(context).subscribe(new BaseSubscriber() {
            @Override
            public void onNext(Object o) {
                reportAccount((MobileAccount) o);
            }

            public void reportAccount(MobileAccount mobileAccount) {
                // An account that is missing or has no mobile id is only logged, and nothing is
                // reported.
                if (null == mobileAccount || null == mobileAccount.getMobileId()) {
                    LogUtil.e("mobileAccount is null");
                } else {
                    UserAttr userAttr = new UserAttr();
                    // The numeric auth id is converted to a String to serve as the user id.
                    userAttr.setUserId(String.valueOf(mobileAccount.getAuthId()));
                    userAttr.setPhoneNum(mobileAccount.getNumber());
                    BehaviorUtil.userSingIn(context, userAttr);
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.i("onError = " + e);
                // Calling super keeps BaseSubscriber's own error handling after the extra log
                // line.
                super.onError(e);
            }
        });
    }

    /**
     * 启动启动欢迎页面
     */
    public void startWelcomePage() {
        LogUtil.i(TAG, "startWelcomePage");
        mainCallInterface.startToActivity(WelcomeActivity.class);
        mainCallInterface.finishActivity();
    }

    /**
     * 启动启动登录页面
     */
    public void startLoginPage() {
        LogUtil.i(TAG, "startLoginPage");
        Class<?> clazz = null;
        try {
            // If the account component is not registered, the ComponentNotFoundException is logged
            // and clazz remains null.
            clazz = Router.getService(IAccountInfoService.class).getLoginActivityName();
        } catch (ComponentNotFoundException e) {
            LogUtil.e(e);
        }
        mainCallInterface.startToActivity(clazz);
        mainCallInterface.finishActivity();
    }

    /**
     * 显示新特性页面
     */
    public void startFeaturePage() {
        // Without a call interface, this does nothing instead of throwing.
        if (mainCallInterface != null) {
            LogUtil.i(TAG, "startFeaturePage");
            mainCallInterface.showFragment(2);
        }
    }


    /**
     * 显示广告页
     */
    public void startAdvertisePage() {
        if (mainCallInterface != null) {
            LogUtil.i(TAG, "startAdvertisePage");
            mainCallInterface.showFragment(3);
        }
    }

    /**
     * 启动进入home页面
     */
    public void startHomePage() {
        if (mainCallInterface != null) {
            LogUtil.i(TAG, "startHomePage");
            mainCallInterface.startToActivity(XtcHomeActivity.class);
            mainCallInterface.finishActivity();
        }
    }

    /**
     * 检测是否已登录
     */
    public boolean checkLoggedIn(Context context) {
        LogUtil.i(TAG, "check is login");
        // The JSON cached under "mobile_account_login_status" is tried first. Only a null parse
        // result triggers the AccountInfoApi lookup.
        MobileAccount mobileAccount = JsonUtil.fromJSON(sharedTool.getString("mobile_account_login_status"),
                MobileAccount.class);
        if (mobileAccount == null) {
            mobileAccount = AccountInfoApi.getMobileAccount(context);
        }
        // All three values are required. For example, an account with a mobile id but a null token
        // returns false, and no sign-in report is made.
        if (mobileAccount == null || mobileAccount.getMobileId() == null || mobileAccount.getToken() == null) {
            //无登录信息
            return false;
        }
        // 有登录信息,上报统计
        trackSignIn(context);
        return true;
    }

    /**
     * 是否存在上一次使用用户名
     */
    public boolean hasLastUser() {
        // A non-empty "last.user" value makes the controller pick the login page over the welcome
        // page.
        return !TextUtils.isEmpty(sharedTool.getString("last.user"));
    }

    /**
     * 是否显示新特性页面
     */
    public boolean shouldShowNewFeature(Context context) {
        // The result is always false, so the feature-page branch in the controller is never taken.
        return false;
    }

    /**
     * 是否显示引导页面
     */
    public boolean shouldShowGuide(Context context) {
        return false;
    }

    /**
     * The result is always false, so the advertise page is never chosen over the home page.
     */
    public boolean isShowAdvertise(Context context) {
        return false;
    }
}
