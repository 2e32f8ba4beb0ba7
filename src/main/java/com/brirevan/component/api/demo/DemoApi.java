/*
 * Resolves IDemoService through Router and returns its Demo fragment, rethrowing a missing
 * component as an unchecked RuntimeException instead of returning null.
 */
package com.brirevan.component.api.demo;

import com.brirevan.common.base.HomeBaseFragment;
import com.brirevan.component.core.ComponentNotFoundException;
import com.brirevan.component.core.Router;

/**
 * Desc: DemoService的api
 */
public class DemoApi {

    private static final String TAG = "DemoApi";

    public static HomeBaseFragment newDemoFragment(String name) {
        try {
            return Router.getService(IDemoService.class).newDemoFragment(name);
        } catch (ComponentNotFoundException e) {
            throw new RuntimeException(e);
        }
    }


}
