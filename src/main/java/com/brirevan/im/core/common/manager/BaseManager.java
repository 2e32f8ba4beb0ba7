/*
 * Base for managers; each constructor call registers the instance with ManagerFactory's singleton.
 */
package com.brirevan.im.core.common.manager;

/**
 * 各个业务管理器的基础类。
 * <p>
 * 构造时自动注册到ManagerFactory，各模块管理器不需要显式的注册逻辑。
 */
public abstract class BaseManager {

    public BaseManager() {
        ManagerFactory.getInstance().registerManager(this);
    }
}
