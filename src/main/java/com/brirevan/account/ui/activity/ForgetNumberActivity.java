package com.brirevan.account.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brirevan.account.R;
import com.brirevan.account.behavior.AccountBehavior;
import com.brirevan.account.local.preference.LoginPreference;
import com.brirevan.account.logic.phone.PhoneNumberChecker;
import com.brirevan.account.service.impl.MobileServiceImpl;
import com.brirevan.common.base.AppActivityManager;
import com.brirevan.common.base.BaseActivity;
import com.brirevan.common.http.ErrorCodeDescribe;
import com.brirevan.common.util.AreaCodeUtil;
import com.brirevan.common.util.NetworkUtil;
import com.brirevan.common.util.SystemLanguageUtil;
import com.brirevan.component.api.account.callback.OnGetRandCodeListener;
import com.brirevan.component.api.account.callback.OnHttpRequestResult;
import com.brirevan.http.bean.CodeWapper;
import com.brirevan.log.LogUtil;
import com.brirevan.widget.phone.dialog.DialogUtil;
import com.brirevan.widget.phone.dialog.bean.LoadingDialogBean;
import com.brirevan.widget.phone.dialog.childrenDialog.LoadingDialog;
import com.brirevan.widget.phone.toast.ToastUtil;

/**
 * 忘记密码：输入手机号获取短信验证码，填验证码和新密码后重置密码，再回到登录页
 */
public class ForgetNumberActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "ForgetNumberActivity";

    private static final int REQUEST_CODE_COUNTRY = 100;

    private TextView areaView;
    private EditText numberEdit;
    private EditText codeEdit;
    private EditText passwordEdit;
    private TextView getCodeView;
    private LoadingDialog mLoadingDialog;

    private String areaCode;
    private String countryCode;
    private String randCodeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_number);
        areaView = (TextView) findViewById(R.id.tv_forget_area);
        numberEdit = (EditText) findViewById(R.id.et_forget_number);
        codeEdit = (EditText) findViewById(R.id.et_forget_code);
        passwordEdit = (EditText) findViewById(R.id.et_forget_password);
        getCodeView = (TextView) findViewById(R.id.tv_forget_get_code);
        areaView.setOnClickListener(this);
        getCodeView.setOnClickListener(this);
        findViewById(R.id.iv_titleBarView_left).setOnClickListener(this);
        findViewById(R.id.tv_forget_commit).setOnClickListener(this);

        areaCode = AreaCodeUtil.getUserAreaCode(this);
        if (TextUtils.isEmpty(areaCode)) {
            areaCode = AreaCodeUtil.getDefaultAreaCode();
        }
        countryCode = AreaCodeUtil.getDefaultCountryOrRegion();
        showArea();
        mLoadingDialog = DialogUtil.makeLoadingDialog(this,
                new LoadingDialogBean(getString(R.string.getting)), false);
    }

    private void showArea() {
        String name = AreaCodeUtil.getCountryNameByCountryCode(this, countryCode);
        areaView.setText((TextUtils.isEmpty(name) ? "" : name + " ") + (areaCode == null ? "" : "+" + areaCode));
    }

    private String getNumber() {
        return numberEdit.getText().toString().trim();
    }

    private boolean checkNumber(String number) {
        int error = PhoneNumberChecker.check(number, areaCode);
        if (error != 0) {
            ToastUtil.toastNormal(error, Toast.LENGTH_SHORT);
            return false;
        }
        if (!NetworkUtil.isConnectToNet(getApplicationContext())) {
            ToastUtil.toastNormal(R.string.network_error, Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    private void requestRandCode() {
        String number = getNumber();
        if (!checkNumber(number)) {
            return;
        }
        DialogUtil.showDialog(mLoadingDialog);
        String lan = SystemLanguageUtil.getLocalLanguageAndCountry(this);
        MobileServiceImpl.getInstance(this).fetchRandCode(number, areaCode, lan, 2, new OnGetRandCodeListener() {
            @Override
            public void onSuccess(String uuid) {
                DialogUtil.dismissDialog(mLoadingDialog);
                randCodeId = uuid;
                codeEdit.requestFocus();
            }

            @Override
            public void onFail(CodeWapper codeWapper) {
                DialogUtil.dismissDialog(mLoadingDialog);
                if (codeWapper.code == 1204) {
                    ToastUtil.toastNormal(getString(R.string.sso_randcode_count_limit), Toast.LENGTH_SHORT);
                } else {
                    ToastUtil.toastNormal(getString(R.string.get_rand_code_fail) + codeWapper.code, Toast.LENGTH_SHORT);
                }
            }
        });
    }

    private void resetPassword() {
        AccountBehavior.recordPasswordResetEvent(this, AccountBehavior.ACTION_PWD_CLICK_NEXT, 0);
        final String number = getNumber();
        String code = codeEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtil.toastNormal(R.string.please_input_rand_code, Toast.LENGTH_SHORT);
            return;
        }
        if (TextUtils.isEmpty(randCodeId)) {
            ToastUtil.toastNormal(R.string.please_get_rand_code, Toast.LENGTH_SHORT);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.toastNormal(R.string.please_input_password, Toast.LENGTH_SHORT);
            return;
        }
        if (password.length() < 6 || password.length() > 16) {
            ToastUtil.toastNormal(R.string.sso_modify_password_dialog_tip, Toast.LENGTH_SHORT);
            return;
        }
        if (!checkNumber(number)) {
            return;
        }
        DialogUtil.showDialog(mLoadingDialog);
        MobileServiceImpl.getInstance(this).modifyAccount(number, areaCode, password, code, randCodeId,
                new OnHttpRequestResult() {
                    @Override
                    public void onSuccess() {
                        DialogUtil.dismissDialog(mLoadingDialog);
                        AccountBehavior.recordPasswordResetEvent(ForgetNumberActivity.this,
                                AccountBehavior.ACTION_PWD_RESET_FINISH, 1);
                        LoginPreference.saveLastLoginNumber(ForgetNumberActivity.this, number);
                        ToastUtil.toastNormal(R.string.reset_success, Toast.LENGTH_SHORT);
                        startActivity(new Intent(ForgetNumberActivity.this, LoginActivity.class));
                        AppActivityManager.getInstance().finishAllExcept(LoginActivity.class);
                    }

                    @Override
                    public void onFail(CodeWapper codeWapper) {
                        DialogUtil.dismissDialog(mLoadingDialog);
                        LogUtil.e(TAG, "reset password failed:" + codeWapper);
                        AccountBehavior.recordPasswordResetEvent(ForgetNumberActivity.this,
                                AccountBehavior.ACTION_PWD_RESET_FINISH, 0);
                        if (codeWapper.code == 1210 || codeWapper.code == 1218) {
                            ToastUtil.toastNormal(R.string.sso_modify_password_failed_weakpassword, Toast.LENGTH_SHORT);
                        } else if (codeWapper.code == 1220) {
                            ToastUtil.toastNormal(R.string.sso_randcode_expired, Toast.LENGTH_SHORT);
                        } else if (codeWapper.code == 1203) {
                            ToastUtil.toastNormal(R.string.rand_code_error, Toast.LENGTH_SHORT);
                        } else {
                            ToastUtil.toastNormal(ErrorCodeDescribe.getDescribe(ForgetNumberActivity.this, codeWapper),
                                    Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_COUNTRY && resultCode == RESULT_OK && data != null) {
            areaCode = data.getStringExtra(ChooseCountryOrRegionActivity.EXTRA_AREA_CODE);
            countryCode = data.getStringExtra(ChooseCountryOrRegionActivity.EXTRA_COUNTRY_CODE);
            showArea();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_titleBarView_left) {
            finish();
        } else if (id == R.id.tv_forget_area) {
            startActivityForResult(new Intent(this, ChooseCountryOrRegionActivity.class), REQUEST_CODE_COUNTRY);
        } else if (id == R.id.tv_forget_get_code) {
            requestRandCode();
        } else if (id == R.id.tv_forget_commit) {
            resetPassword();
        }
    }

    @Override
    protected void releaseDialogs() {
        DialogUtil.dismissDialog(mLoadingDialog);
    }
}
