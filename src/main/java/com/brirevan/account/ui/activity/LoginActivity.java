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
import com.brirevan.common.base.BaseActivity;
import com.brirevan.common.http.ErrorCodeDescribe;
import com.brirevan.common.shared.ShareToolManger;
import com.brirevan.common.util.AreaCodeUtil;
import com.brirevan.common.util.NetworkUtil;
import com.brirevan.common.util.SystemLanguageUtil;
import com.brirevan.component.api.account.callback.OnGetRandCodeListener;
import com.brirevan.component.api.account.callback.OnLoginListener;
import com.brirevan.component.api.home.IHomeService;
import com.brirevan.component.core.ComponentNotFoundException;
import com.brirevan.component.core.Router;
import com.brirevan.http.bean.CodeWapper;
import com.brirevan.log.LogUtil;
import com.brirevan.widget.phone.dialog.DialogUtil;
import com.brirevan.widget.phone.dialog.bean.LoadingDialogBean;
import com.brirevan.widget.phone.dialog.childrenDialog.LoadingDialog;
import com.brirevan.widget.phone.toast.ToastUtil;

/**
 * 登录：手机号加密码，或手机号加短信验证码。登录成功后进入首页
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "LoginActivity";

    private static final int REQUEST_CODE_COUNTRY = 100;

    private TextView areaView;
    private EditText numberEdit;
    private EditText passwordEdit;
    private EditText codeEdit;
    private TextView getCodeView;
    private TextView switchModeView;
    private View codeBox;
    private LoadingDialog mLoadingDialog;

    private String areaCode;
    private String countryCode;
    private String randCodeId;
    private boolean codeMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        areaView = (TextView) findViewById(R.id.tv_login_area);
        numberEdit = (EditText) findViewById(R.id.et_login_number);
        passwordEdit = (EditText) findViewById(R.id.et_login_password);
        codeEdit = (EditText) findViewById(R.id.et_login_code);
        getCodeView = (TextView) findViewById(R.id.tv_login_get_code);
        switchModeView = (TextView) findViewById(R.id.tv_login_switch_mode);
        codeBox = findViewById(R.id.ll_login_code);
        areaView.setOnClickListener(this);
        getCodeView.setOnClickListener(this);
        switchModeView.setOnClickListener(this);
        findViewById(R.id.tv_login_btn).setOnClickListener(this);
        findViewById(R.id.tv_login_register).setOnClickListener(this);
        findViewById(R.id.tv_login_forget).setOnClickListener(this);

        areaCode = AreaCodeUtil.getUserAreaCode(this);
        if (TextUtils.isEmpty(areaCode)) {
            areaCode = AreaCodeUtil.getDefaultAreaCode();
        }
        countryCode = AreaCodeUtil.getDefaultCountryOrRegion();
        showArea();
        // 上次登录或注册的号码
        String lastUser = ShareToolManger.getDefaultInstance(this).getString("last.user");
        if (!TextUtils.isEmpty(lastUser)) {
            numberEdit.setText(lastUser);
        }
        showMode();
        mLoadingDialog = DialogUtil.makeLoadingDialog(this,
                new LoadingDialogBean(getString(R.string.login)), false);
    }

    private void showArea() {
        String name = AreaCodeUtil.getCountryNameByCountryCode(this, countryCode);
        areaView.setText((TextUtils.isEmpty(name) ? "" : name + " ") + (areaCode == null ? "" : "+" + areaCode));
    }

    private void showMode() {
        passwordEdit.setVisibility(codeMode ? View.GONE : View.VISIBLE);
        codeBox.setVisibility(codeMode ? View.VISIBLE : View.GONE);
        switchModeView.setText(codeMode ? R.string.login_by_password : R.string.login_by_code);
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
        AccountBehavior.recordLoginEvent(this, AccountBehavior.ACTION_RAND);
        String number = getNumber();
        if (!checkNumber(number)) {
            return;
        }
        getCodeView.setEnabled(false);
        String lan = SystemLanguageUtil.getLocalLanguageAndCountry(this);
        MobileServiceImpl.getInstance(this).fetchRandCode(number, areaCode, lan, 3, new OnGetRandCodeListener() {
            @Override
            public void onSuccess(String uuid) {
                randCodeId = uuid;
                getCodeView.setEnabled(true);
                codeEdit.requestFocus();
            }

            @Override
            public void onFail(CodeWapper codeWapper) {
                getCodeView.setEnabled(true);
                if (codeWapper.code == 1204) {
                    ToastUtil.toastNormal(getString(R.string.sso_randcode_count_limit), Toast.LENGTH_SHORT);
                } else {
                    ToastUtil.toastNormal(getString(R.string.get_rand_code_fail) + codeWapper.code, Toast.LENGTH_SHORT);
                }
            }
        });
    }

    private void login() {
        AccountBehavior.recordLoginEvent(this, AccountBehavior.ACTION_LOGIN_COMMIT);
        final String number = getNumber();
        if (codeMode) {
            String code = codeEdit.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                ToastUtil.toastNormal(R.string.please_input_rand_code, Toast.LENGTH_SHORT);
                return;
            }
            if (TextUtils.isEmpty(randCodeId)) {
                ToastUtil.toastNormal(R.string.please_get_rand_code, Toast.LENGTH_SHORT);
                return;
            }
            if (!checkNumber(number)) {
                return;
            }
            DialogUtil.showDialog(mLoadingDialog);
            MobileServiceImpl.getInstance(this).loginWithCode(number, areaCode, "", code, randCodeId,
                    new LoginListener(number));
        } else {
            String password = passwordEdit.getText().toString().trim();
            if (TextUtils.isEmpty(password)) {
                ToastUtil.toastNormal(R.string.please_input_password, Toast.LENGTH_SHORT);
                return;
            }
            if (!checkNumber(number)) {
                return;
            }
            DialogUtil.showDialog(mLoadingDialog);
            MobileServiceImpl.getInstance(this).loginWithPassword(number, password, areaCode,
                    new LoginListener(number));
        }
    }

    private class LoginListener implements OnLoginListener {

        private final String number;

        LoginListener(String number) {
            this.number = number;
        }

        @Override
        public void onSuccess(int loginType) {
            DialogUtil.dismissDialog(mLoadingDialog);
            LoginPreference.saveLastLoginNumber(LoginActivity.this, number);
            AreaCodeUtil.setLastLoginAreaCode(LoginActivity.this, areaCode);
            try {
                Router.getService(IHomeService.class).startHome(LoginActivity.this);
            } catch (ComponentNotFoundException e) {
                LogUtil.e(e);
            }
            finish();
        }

        @Override
        public void onFailed(CodeWapper codeWapper) {
            DialogUtil.dismissDialog(mLoadingDialog);
            LogUtil.e(TAG, "login failed:" + codeWapper);
            // 登录失败时清掉已写入的登录信息
            MobileServiceImpl.getInstance(LoginActivity.this).clearLoginState();
            ToastUtil.toastNormal(ErrorCodeDescribe.getDescribe(LoginActivity.this, codeWapper), Toast.LENGTH_SHORT);
        }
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
        if (id == R.id.tv_login_area) {
            startActivityForResult(new Intent(this, ChooseCountryOrRegionActivity.class), REQUEST_CODE_COUNTRY);
        } else if (id == R.id.tv_login_get_code) {
            requestRandCode();
        } else if (id == R.id.tv_login_switch_mode) {
            codeMode = !codeMode;
            showMode();
        } else if (id == R.id.tv_login_btn) {
            login();
        } else if (id == R.id.tv_login_register) {
            AccountBehavior.recordLoginEvent(this, AccountBehavior.ACTION_SIGNUP);
            startActivity(new Intent(this, RegisterNumberActivity.class));
        } else if (id == R.id.tv_login_forget) {
            AccountBehavior.recordLoginEvent(this, AccountBehavior.ACTION_FORGET_PASSWORD);
            startActivity(new Intent(this, ForgetNumberActivity.class));
        }
    }

    @Override
    protected void releaseDialogs() {
        DialogUtil.dismissDialog(mLoadingDialog);
    }
}
