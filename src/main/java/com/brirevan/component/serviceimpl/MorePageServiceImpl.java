/*
 * Supplies the more-page home tab through IMorePageService, handing back a fresh MorePageFragment
 * typed as HomeBaseFragment on every call.
 */
package com.brirevan.component.serviceimpl;

import com.brirevan.common.base.HomeBaseFragment;
import com.brirevan.component.api.morepage.IMorePageService;
import com.brirevan.morepage.ui.fragment.MorePageFragment;

public class MorePageServiceImpl implements IMorePageService {
    @Override
    public HomeBaseFragment newMorePageFragment() {
        return MorePageFragment.newInstance();
    }
}
