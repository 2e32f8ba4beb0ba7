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
import com.brirevan.account.logic.phone.PhoneNumberChecker;
import com.brirevan.account.service.impl.MobileServiceImpl;
import com.brirevan.common.base.BaseActivity;
import com.brirevan.common.util.AreaCodeUtil;
import com.brirevan.common.util.NetworkUtil;
import com.brirevan.common.util.SystemLanguageUtil;
import com.brirevan.component.api.account.callback.OnGetRandCodeListener;
import com.brirevan.http.bean.CodeWapper;
import com.brirevan.log.LogUtil;
import com.brirevan.widget.phone.dialog.DialogUtil;
import com.brirevan.widget.phone.dialog.bean.LoadingDialogBean;
import com.brirevan.widget.phone.dialog.childrenDialog.LoadingDialog;
import com.brirevan.widget.phone.toast.ToastUtil;

/**
 * 注册第一步：选择国家或地区、输入手机号，检查后发送短信验证码，再进入验证码页
 */
public class RegisterNumberActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "RegisterNumberActivity";

    private static final int REQUEST_CODE_COUNTRY = 100;

    private TextView areaView;
    private EditText numberEdit;
    private LoadingDialog mLoadingDialog;

    private String areaCode;
    private String countryCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_number);
        areaView = (TextView) findViewById(R.id.tv_register_area);
        numberEdit = (EditText) findViewById(R.id.et_register_number);
        findViewById(R.id.iv_titleBarView_left).setOnClickListener(this);
        findViewById(R.id.tv_register_number_next).setOnClickListener(this);
        areaView.setOnClickListener(this);

        areaCode = AreaCodeUtil.getDefaultAreaCode();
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

    private void next() {
        AccountBehavior.recordRegisterEvent(this, AccountBehavior.ACTION_REGISTER_NEXT, null);
        final String number = getNumber();
        int error = PhoneNumberChecker.check(number, areaCode);
        if (error != 0) {
            ToastUtil.toastNormal(error, Toast.LENGTH_SHORT);
            return;
        }
        if (!NetworkUtil.isConnectToNet(getApplicationContext())) {
            ToastUtil.toastNormal(R.string.network_error, Toast.LENGTH_SHORT);
            return;
        }
        DialogUtil.showDialog(mLoadingDialog);
        String lan = SystemLanguageUtil.getLocalLanguageAndCountry(this);
        MobileServiceImpl.getInstance(this).fetchRandCode(number, areaCode, lan, 0, new OnGetRandCodeListener() {
            @Override
            public void onSuccess(String randCodeId) {
                DialogUtil.dismissDialog(mLoadingDialog);
                Intent intent = new Intent(RegisterNumberActivity.this, RegisterVerifyActivity.class);
                intent.putExtra("com.brirevan.watch.register.area.code", areaCode);
                intent.putExtra("com.brirevan.watch.register.number", number);
                intent.putExtra("com.brirevan.watch.register.rand.code.id", randCodeId);
                startActivity(intent);
            }

            @Override
            public void onFail(CodeWapper codeWapper) {
                DialogUtil.dismissDialog(mLoadingDialog);
                LogUtil.e(TAG, "get rand code failed:" + codeWapper);
                if (codeWapper.code == 1204) {
                    ToastUtil.toastNormal(getString(R.string.sso_randcode_count_limit), Toast.LENGTH_SHORT);
                } else {
                    ToastUtil.toastNormal(getString(R.string.get_rand_code_fail) + codeWapper.code, Toast.LENGTH_SHORT);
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
        } else if (id == R.id.tv_register_area) {
            AccountBehavior.recordRegisterEvent(this, AccountBehavior.ACTION_COUNTRY, null);
            startActivityForResult(new Intent(this, ChooseCountryOrRegionActivity.class), REQUEST_CODE_COUNTRY);
        } else if (id == R.id.tv_register_number_next) {
            next();
        }
    }

    @Override
    protected void releaseDialogs() {
        DialogUtil.dismissDialog(mLoadingDialog);
    }
}
