/*
 * Shows an H5 page with the inherited title bar view hidden once the base onCreate has run.
 */
package com.brirevan.h5.view;

import android.os.Bundle;
import android.view.View;

import com.brirevan.h5.baseH5.BaseH5Activity;

public class BindNumNotFindActivity extends BaseH5Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBarView.setVisibility(View.GONE);
    }

}
