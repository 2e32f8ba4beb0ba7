package com.brirevan.common.onlinestatus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirevan.common.R;
import com.brirevan.common.base.BaseActivity;
import com.brirevan.common.onlinestatus.OnlineStaController;

/**
 * 网络异常时的检查页：按传入的状态（OnlineStaController.IS_*）逐条说明哪里不通、怎么处理
 */
public class NetWorkCheckActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle state = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(this);
        title.setText(R.string.common_net_check_title);
        title.setTextSize(18);
        root.addView(title);

        boolean anyProblem = false;
        if (state.getBoolean(OnlineStaController.IS_NET_CLOSE)) {
            root.addView(item(R.string.common_net_check_closed));
            anyProblem = true;
        }
        if (state.getBoolean(OnlineStaController.IS_NET_WEAK)) {
            root.addView(item(R.string.common_net_check_weak));
            anyProblem = true;
        }
        if (state.getBoolean(OnlineStaController.IS_IM_ERROR)) {
            root.addView(item(R.string.common_net_check_im_error));
            anyProblem = true;
        }
        if (state.getBoolean(OnlineStaController.IS_SERVER_ERROR)) {
            root.addView(item(R.string.common_net_check_server_error));
            anyProblem = true;
        }
        if (!anyProblem) {
            root.addView(item(R.string.common_net_check_unknown));
        }

        Button settings = new Button(this);
        settings.setText(R.string.common_net_check_open_settings);
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        });
        root.addView(settings);
        setContentView(root);
    }

    private TextView item(int textRes) {
        TextView view = new TextView(this);
        view.setText(textRes);
        view.setTextSize(15);
        return view;
    }

    @Override
    protected void releaseDialogs() {
    }
}
