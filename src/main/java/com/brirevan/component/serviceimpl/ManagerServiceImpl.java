/*
 * Supplies the manager home tab through IManagerService by returning a new ManagerFragment typed
 * as a HomeBaseFragment.
 */
package com.brirevan.component.serviceimpl;

import com.brirevan.common.base.HomeBaseFragment;
import com.brirevan.component.api.manager.IManagerService;
import com.brirevan.manager.ManagerFragment;

public class ManagerServiceImpl implements IManagerService {

    @Override
    public HomeBaseFragment newManagerFragment() {
        return ManagerFragment.newInstance();
    }
}
