/*
 * Shows the activity_test_2 layout and logs its creation. It is the screen that the lifecycle test
 * activity opens.
 */
package com.brirevan.demo.ui.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.brirevan.demo.R;
import com.brirevan.log.LogUtil;

public class Test2Activity extends AppCompatActivity {

    /**
     * log tag
     */
    private static final String TAG = "TestLifecycleActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_2);
        // Logs under the same tag string as TestLifecycleActivity.
        LogUtil.i(TAG, "Test2Activity onCreate");

    }

}
