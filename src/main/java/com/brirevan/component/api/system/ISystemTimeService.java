/*
 * Contract for initializing the difference between server time and local time from a Context.
 */
package com.brirevan.component.api.system;

import android.content.Context;

public interface ISystemTimeService {

    /**
     * 初始化服务器时间差
     */
    void initServerTime(Context context);

}
