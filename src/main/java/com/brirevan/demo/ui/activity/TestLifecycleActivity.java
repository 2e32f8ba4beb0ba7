/*
 * Screen that shows the activity_test_lifecycle layout, hands its own lifecycle to a presenter,
 * and acts as that presenter's view. One button opens Test2Activity and the other asks the
 * presenter for data; a successful result is only logged here.
 */
package com.brirevan.demo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.brirevan.demo.view.TestView;
import com.brirevan.demo.R;
import com.brirevan.demo.presenter.impl.TestPresenterImpl;
import com.brirevan.log.LogUtil;

public class TestLifecycleActivity extends AppCompatActivity implements TestView {

    /**
     * log tag
     */
    private static final String TAG = "TestLifecycleActivity";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_lifecycle);
        LogUtil.i(TAG, "TestLifecycleActivity onCreate");
        TestPresenterImpl testPresenter = new TestPresenterImpl(this);
        // From here on the presenter receives this activity's create, resume and stop events
        // through its annotated handlers.
        getLifecycle().addObserver(testPresenter);

        Button buttonClick = findViewById(R.id.btn_click_test);
        buttonClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the second screen stops this one, so both this activity's onStop and the
                // presenter's stop handler log.
                startActivity(new Intent(TestLifecycleActivity.this, Test2Activity.class));
            }
        });


        Button buttonClick2 = findViewById(R.id.btn_click_test_2);
        buttonClick2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result returns through onSuccess on the thread where the data source emits,
                // not necessarily the main thread.
                testPresenter.requestData();
            }
        });

    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.i(TAG,"onStop: ");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.i(TAG,"onResume: ");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSuccess() {
        LogUtil.i(TAG,"onSuccess: ");
    }

    @Override
    public void onFailure() {
        LogUtil.i(TAG,"onFailure: ");
    }
}
