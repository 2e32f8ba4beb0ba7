package com.brirevan.component.api.appsetting;

import android.content.Context;

/**
 *应用安全服务
 */

public interface IAppSafeCheckService {
   /**
    *做app安全检查
    *
    * @param activity
    */
   public void appSafeCheck(Context activity);
}
