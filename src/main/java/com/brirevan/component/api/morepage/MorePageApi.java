/*
 * Gets the more-page fragment from the IMorePageService that Router resolves, and returns null
 * when that component cannot be found.
 */
package com.brirevan.component.api.morepage;

import com.brirevan.common.base.HomeBaseFragment;
import com.brirevan.component.core.ComponentNotFoundException;
import com.brirevan.component.core.Router;
import com.brirevan.log.LogUtil;

/**
 * 更多页面对外提供的接口调用入口
 */
public class MorePageApi {

    private static final String TAG = "MorePageApi";

    /**
     * 获取 更多页面
     *
     * @return more page fragment
     */
    public static HomeBaseFragment newMorePageFragment() {
        // Stays null if the lookup throws, so callers must handle a null fragment.
        HomeBaseFragment messageFragment = null;
        try {
            messageFragment = Router.getService(IMorePageService.class).newMorePageFragment();
        } catch (ComponentNotFoundException e) {
            LogUtil.w(TAG, "newWatchMsgFragment fail", e);
        }
        return messageFragment;
    }
}
