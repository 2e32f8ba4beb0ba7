/*
 * Process and account events that Router's broadcaster delivers to each registered component, plus
 * the lifecycle status codes.
 */
package com.brirevan.component.core;

public interface LifeCycle {

    /**
     * 进程启动
     */
    void processStart();

    /**
     * 进程结束
     */
    void processEnd();

    /**
     * 账户登录
     */
    void accountInit();

    /**
     * 账户退出
     */
    void accountLogout();


    /**
     * Values rise with progress, so Component compares them with >=.
     */
    interface LifeCycleStatus {
        int REGISTERED = 1; //注册成功
        int CONFIGURED = 2; //配置完成
        int EXECUTED = 3; //执行完成
        int DESTROY = 10; //已卸载
    }

}
