/*
 * View callbacks that a presenter calls to report success or failure.
 */
package com.brirevan.demo.view;

import com.brirevan.common.base.IView;

public interface TestView extends IView {

    void onSuccess();

    void onFailure();

}
