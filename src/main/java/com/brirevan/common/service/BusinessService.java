/*
 * Base for services built by ServiceFactory; it keeps the application context, so a cached
 * instance does not hold the caller's context.
 */
package com.brirevan.common.service;

import android.content.Context;

/**
 *         IService接口，所有抽象业务实现接口的类都应实现此类，这样可以通过ServiceFactory获取业务实现类在通过业务实现类操作业务
 */

public abstract class BusinessService {

    protected Context context;

    public BusinessService(Context context) {
        //记录上下文，因为是单例,所以用了Context application
        Context applicationContext = context.getApplicationContext();
        // Falls back to the given context when getApplicationContext returns null.
        this.context = applicationContext != null ? applicationContext : context;

    }
}
