package com.brirevan.component.api.manager;

import com.brirevan.common.base.HomeBaseFragment;

/**
 * 管理组件对外提供的业务接口
 */

public interface IManagerService {

    /**
     * 获取手表管理fragment
     *
     * @return 手表管理的fragment
     */
    HomeBaseFragment newManagerFragment();
}
