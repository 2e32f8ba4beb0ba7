/*
 * Implements IDemoService by handing the name straight to DemoFragment.newInstance and returning
 * that fragment.
 */
package com.brirevan.component.serviceimpl;

import com.brirevan.common.base.HomeBaseFragment;
import com.brirevan.component.api.demo.IDemoService;
import com.brirevan.demo.ui.fragment.DemoFragment;

public class DemoServiceImpl implements IDemoService {

    @Override
    public HomeBaseFragment newDemoFragment(String name) {
        return DemoFragment.newInstance(name);
    }
}
