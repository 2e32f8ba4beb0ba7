package com.brirevan.component.api.morepage;

import com.brirevan.common.base.HomeBaseFragment;

/**
 * 更多页面对外提供的业务接口
 */
public interface IMorePageService {
    /**
     * 获取 更多页面
     */
    HomeBaseFragment newMorePageFragment();
}
