package com.brirevan.component.api.demo;

import com.brirevan.common.base.HomeBaseFragment;

/**
 * Desc: DemoService包含的功能
 */
public interface IDemoService {

    /**
     * 打开Demo页面
     *
     * @return 返回home的Demo页面
     */
    HomeBaseFragment newDemoFragment(String name);

}
