/*
 * Debug menu screen with buttons that open the push-info, log-upload, H5 API, third-party H5,
 * bug-feedback and big-data pages, plus two switches saved in default shared preferences. initData
 * loads the stored switch values into fields, and updateSwitchStates mirrors them onto the
 * switches. onCheckedChanged writes each accepted toggle back. The big-data page may be guarded by
 * a password dialog whose input is checked through PasswordUtil.
 */
package com.brirevan.appsetting.ui.activity.debug;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brirevan.h5.util.PasswordUtil;
import com.brirevan.appsetting.R;
import com.brirevan.appsetting.ui.activity.debug.bigdata.BigDataActivity;
import com.brirevan.common.base.BaseActivity;
import com.brirevan.common.shared.ShareToolManger;
import com.brirevan.common.util.BusinessUtil;
import com.brirevan.component.api.appsetting.LogUploadApi;
import com.brirevan.component.api.h5.H5Api;
import com.brirevan.im.phone.debug.PushInfoActivity;
import com.brirevan.log.LogUtil;
import com.brirevan.widget.phone.dialog.DialogUtil;
import com.brirevan.widget.phone.dialog.bean.EditDialogBean;
import com.brirevan.widget.phone.dialog.childrenDialog.EditDialog;
import com.brirevan.widget.phone.switchbutton.SwitchButton;
import com.brirevan.widget.phone.toast.ToastUtil;

/**
 * 调试主页面
 */
public class DebugMainActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private static final String TAG = "DebugMainActivity";
    private static final String RELEASE_TYPE = "release";
    /**
     * Dismissed and cleared in onDestroy so it does not outlive the activity.
     */
    private EditDialog passwordDialog;//密码窗口

    private SwitchButton logSwitch;//H5日志开关
    private SwitchButton monitorSwitch;//监控开关
    /**
     * Stored under "H5_Log_Switch" with inverted meaning: 0 when the switch is on and 1 when it is
     * off; reads as 1 when nothing is stored yet.
     */
    private int h5LogSwitchValue;
    /**
     * Stored under "Monitor_Switch"; reads as false when nothing is stored yet.
     */
    private boolean monitorEnabled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity_debug_main);
        initView();
        // Must follow initView, because updateSwitchStates writes into the switch views bound
        // there.
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DialogUtil.dismissDialog(passwordDialog);
        passwordDialog = null;
    }

    private void initView() {
        findViewById(R.id.check_push_btn).setOnClickListener(this);
        findViewById(R.id.btn_upload_log).setOnClickListener(this);
        findViewById(R.id.btn_check_bigdata).setOnClickListener(this);
        findViewById(R.id.btn_h5_api).setOnClickListener(this);
        findViewById(R.id.btn_h5_bug_feedback).setOnClickListener(this);
        findViewById(R.id.btn_third_h5_api).setOnClickListener(this);
        logSwitch = (SwitchButton) findViewById(R.id.log_switch);
        // onClick has no branch for the switch ids, so only the checked-change listener acts on
        // these switches.
        logSwitch.setOnClickListener(this);
        logSwitch.setOnCheckedChangeListener(this);
        monitorSwitch = (SwitchButton) findViewById(R.id.monitor_switch);
        monitorSwitch.setOnClickListener(this);
        monitorSwitch.setOnCheckedChangeListener(this);
    }

    private void initData() {
        //从sharedPreferences中获取日志开关
        h5LogSwitchValue = ShareToolManger.getDefaultInstance(this).getInt("H5_Log_Switch", 1);
        LogUtil.d(TAG, "statusSwitchValue:" + h5LogSwitchValue);
        monitorEnabled = ShareToolManger.getDefaultInstance(this).getBoolean("Monitor_Switch", false);
        LogUtil.d(TAG, "monitorSwitchValue:" + monitorEnabled);
        updateSwitchStates();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.check_push_btn) {
            startActivity(new Intent(this, PushInfoActivity.class));
        } else if (v.getId() == R.id.btn_upload_log) {
            // 上传日志页面
            LogUploadApi.startLogUploadActivity(this);
        } else if (v.getId() == R.id.btn_h5_api) {
            String destUrl = "https://static-develop.example:8443/watch/webview_api/index_v4.html";
            // Passes 0 as the second argument and the same URL for both URL arguments.
            String h5Url = H5Api.getH5Url(getApplicationContext(), 0, destUrl, destUrl);
            LogUtil.i(TAG, "webview_api_v4:" + h5Url);
            H5Api.startCommonH5Activity(this, h5Url);
        }   else if (v.getId() == R.id.btn_third_h5_api) {
            String destUrl = "https://static-develop.example:8443/watch/webview_api/api.html";
            String h5Url = H5Api.getH5Url(getApplicationContext(), 333, destUrl, destUrl);
            LogUtil.i(TAG, "webview_api_third :" + h5Url);
            H5Api.startThirdH5DebugActivity(this, h5Url);
        }  else if (v.getId() == R.id.btn_h5_bug_feedback) {
            String destUrl = "https://static.example/watch/test_feedback_v4/explain.html";
            String greyUrl = "https://static.example/watch/grey/test_feedback_v4/explain.html";
            // Unlike the other pages, a separate grey URL is passed as the last argument.
            String h5Url = H5Api.getH5Url(getApplicationContext(), 61, destUrl, greyUrl);
            LogUtil.d(TAG, "bug_feedback_readme_new:" + h5Url);
            H5Api.startCommonH5Activity(this, h5Url);
        } else if (v.getId() == R.id.btn_check_bigdata) {
           checkBigDataAccess();
        }
    }

    /**
     *  检查大数据的接入情况
     */
    private void checkBigDataAccess(){
        // The password gate applies only when this branch literal contains RELEASE_TYPE; otherwise
        // the big-data page opens with no prompt.
        if("origin/feature/FixForegroundOnVivo".contains(RELEASE_TYPE)){
            showPasswordDialog();
        } else{
            openBigDataActivity();
        }
    }

    /**
     * 显示密码框
     */
    private void showPasswordDialog() {
        EditDialogBean bean = new EditDialogBean(getString(R.string.app_config_dialog_title), "",
                getString(R.string.cancel), getString(
                R.string.ensure));
        bean.setEtHintText(getString(R.string.app_config_input_password));
        bean.setOnEditListener(new EditDialogBean.OnEditListener() {
            @Override
            public void onLeftClick(Dialog dialog, String s, View view, EditText et) {
                DialogUtil.dismissDialog(dialog);
            }

            @Override
            public void onRightClick(Dialog dialog, String s, View view, EditText et) {
                // A result of 0 opens the page and closes the dialog, 2 shows the
                // outdated-password toast, and any other value shows the invalid-password toast;
                // on failure the dialog stays open for another try.
                int checkResult = PasswordUtil.check(s);
                if (checkResult == 0) {
                    openBigDataActivity();
                    DialogUtil.dismissDialog(dialog);
                } else if (checkResult == 2) {
                    ToastUtil.toastNormal(R.string.app_config_password_outdate, Toast.LENGTH_SHORT);
                } else {
                    ToastUtil.toastNormal(R.string.app_config_password_invalid, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onCreate(EditText et, ImageView ivError, TextView tvStateHint) {
            }
        });
        passwordDialog = DialogUtil.makeDoubleBtnEditDialog(this, bean, false);
        //屏蔽物理返回键
        passwordDialog.setCancelable(false);
        DialogUtil.showDialog(passwordDialog);
    }

    private void openBigDataActivity(){
        startActivity(new Intent(DebugMainActivity.this, BigDataActivity.class));
    }

    /**
     * The log switch is shown unchecked when BusinessUtil.checkSwitchOpenValue1 accepts the stored
     * value, and checked otherwise; the monitor switch takes its boolean directly.
     */
    private void updateSwitchStates() {
        if (BusinessUtil.checkSwitchOpenValue1(h5LogSwitchValue)) {
            logSwitch.setCheckedNoAnim(false);
        } else {
            logSwitch.setCheckedNoAnim(true);
        }
        monitorSwitch.setCheckedNoAnim(monitorEnabled);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean checked) {

        LogUtil.d(TAG, "onCheckedChanged:" + buttonView.getId());
        // When BusinessUtil.isFastDoubleClick(800) reports a rapid repeat, a hint toast is shown
        // and the new state is not saved.
        if ((BusinessUtil.isFastDoubleClick(800))) {
            ToastUtil.toastNormal(R.string.check_log_hint, Toast.LENGTH_SHORT);
            return;
        }
        int i = buttonView.getId();
        if (i == R.id.log_switch) {
            if (buttonView.isChecked()) {
                // 代表swichButton的状态为“开”
                h5LogSwitchValue = 0;
            } else {
                h5LogSwitchValue = 1;
            }
            // Saved at once on each accepted toggle, so the next initData reads it back.
            ShareToolManger.getDefaultInstance(this).saveInt("H5_Log_Switch", h5LogSwitchValue);
        } else if (i == R.id.monitor_switch) {
            monitorEnabled = buttonView.isChecked();
            ShareToolManger.getDefaultInstance(this).saveBoolean("Monitor_Switch", monitorEnabled);
        } else {
            LogUtil.d(TAG, "onCheckedChanged unknown");
        }
    }

    @Override
    protected void releaseDialogs() {
    }

}
