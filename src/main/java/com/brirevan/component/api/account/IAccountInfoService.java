package com.brirevan.component.api.account;

import android.content.Context;

import com.brirevan.component.api.account.bean.MobileAccount;
import com.brirevan.http.bean.HttpResponse;

import rx.Observable;

/**
 * AccountInfoApi looks up this interface through Router and wraps most of its methods with a
 * logged fallback. getLoginActivityName and startRegisterNumberActivity have no wrapper there and
 * must be called on the service directly.
 */
public interface IAccountInfoService {
    /**
     * 获取登录的Activity name
     */
    Class<?> getLoginActivityName();

    /**
     * 获取账号信息
     */
    MobileAccount getMobileAccount(Context context);

    /**
     * 查询当前登录的手机号
     * @return 对应的手机号码
     */
    String getCurrentMobileNum(Context context);

    /**
     * 在主线程获取MobileAccount，会统一走“getUserByMobileId”获取，
     * 若数据库没有，则拉取网络保存到数据库（即首次登陆），再进行获取。
     *
     * @param context 上下文
     */
    Observable<MobileAccount> getMobileAccountAsync(Context context);

    /**
     * 获取米欧账号对应ID
     */
    Long getImAccountId(Context context);

    /**
     * 拉取网络获取MobileAccount，获取成功后保存数据库。
     *
     * @param context  上下文
     * @param mobileId 官方手机号ID
     * @return 自定义 MobileAccount 的被观察者
     */
    Observable<MobileAccount> getMobileAccountByIdNet(Context context, String mobileId);

    /**
     * 统一使用这个方法获取MobileAccount；先从数据库拿，若拿不到，则再走网络，网络拿到后保存本地数据库，然后再次从本地进行读取。
     *
     * @param context  上下文
     * @param mobileId 官方手机号ID
     * @return 自定义 MobileAccount 的被观察者
     */
    Observable<MobileAccount> getMobileAccountByIdNetAndDB(Context context, String mobileId);

    /**
     * 更新手机号码账号
     */
    Observable<HttpResponse> updateMobileAccount(Context context, MobileAccount mobileAccount);

    /**
     * 更新手机号码账号(仅更新数据库)
     */
    boolean updateMobileAccountDB(Context context, MobileAccount mobileAccount);
    /**
     * 更新手机号码账号（先更新后台数据成功之后再更新数据库数据）
     */
    Observable<Boolean> updateMobileAccountNetAndDB(Context context, MobileAccount mobileAccount);

    /**
     * 更换手机号，查看是否需要验证密码
     */
    void startChangePhoneActivity(final Context context, final int changeType);

    /**
     * 验证密码
     */
    void startModifyPasswordActivity(final Context context);

    /**
     * 修改资料页
     */
    void startQuickWriteInformationActivity(final Context context, final int pageNum);

    /**
     * 跳转到登录页
     */
    void skipLoginActivity(final Context context);

    /**
     * 跳转到注销账号介绍界面
     * @param context 上下文
     */
    void skipCancellationMainActivity(final Context context);

    /**
     * 跳转到注册页面
     * @param context 上下文
     */
    void startRegisterNumberActivity(Context context);

}
