/*
 * Activity that only logs its creation and shows the activity_test layout.
 */
package com.brirevan.bigdata.report.upload;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.brirevan.bigdata.R;
import com.brirevan.log.LogUtil;

public class TestActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("TestActivity","onCreate: ");
        setContentView(R.layout.activity_test);
    }
}
