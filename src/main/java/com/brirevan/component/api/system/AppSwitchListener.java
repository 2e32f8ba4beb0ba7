package com.brirevan.component.api.system;

import com.brirevan.component.api.system.bean.UpdateSwitchParam;

/**
 * 手表开关变化监听
 */
public interface AppSwitchListener {

    void updateSwitchListener(UpdateSwitchParam updateSwitchParam);
}
