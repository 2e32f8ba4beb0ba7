/*
 * Looks up the IManagerService implementation through Router and returns the watch-management
 * fragment that it creates.
 */
package com.brirevan.component.api.manager;

import com.brirevan.common.base.HomeBaseFragment;
import com.brirevan.component.core.ComponentNotFoundException;
import com.brirevan.component.core.Router;

/**
 * 管理组件对外提供的业务调用入口
 */
public class ManagerApi {

    private static final String TAG = "ManagerApi";

    /**
     * 获取手表管理fragment
     *
     * @return 手表管理的fragment
     */
    public static HomeBaseFragment newManagerFragment() {
        try {
            return Router.getService(IManagerService.class).newManagerFragment();
        } catch (ComponentNotFoundException e) {
            // A missing component is rethrown unchecked, so the call fails at once instead of
            // handing the caller a null fragment.
            throw new RuntimeException(e);
        }
    }
}
