/*
 * Lets the user confirm their identity, by password or by an SMS code, before either changing
 * their phone number or closing their account. initData reads intent extras under one of two key
 * sets, chosen by the from_CancellationMainActivity flag. When both the area code and the area
 * name are empty, it fills in the device defaults. initView then shows a masked form of the phone
 * number. The password choice forwards the same data to InputPasswordActivity. The code choice
 * asks for confirmation, requests a code from the server and, on success, opens
 * SetVerificationCodeActivity with the returned code id; failures become toasts.
 */
package com.brirevan.account.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evmerel.secureunisignon.common.http.biz.RequestBiz;
import com.evmerel.secureunisignon.common.response.GetRandCodeResponse;
import com.evmerel.secureunisignon.common.response.ResponseResult;
import com.brirevan.account.behavior.CloseAccountBehavior;
import com.brirevan.account.behavior.ChangePhoneBehavior;
import com.brirevan.account.R;
import com.brirevan.common.base.BaseActivity;
import com.brirevan.common.http.ErrorCode;
import com.brirevan.common.http.ErrorCodeDescribe;
import com.brirevan.common.shared.ShareToolManger;
import com.brirevan.common.util.AreaCodeUtil;
import com.brirevan.common.util.MobileNumberUtil;
import com.brirevan.common.widget.titlebarview.LargeTitleBarView;
import com.brirevan.http.bean.CodeWapper;
import com.brirevan.log.LogUtil;
import com.brirevan.widget.phone.dialog.DialogUtil;
import com.brirevan.widget.phone.dialog.bean.DoubleBtnConfirmBean;
import com.brirevan.widget.phone.dialog.bean.LoadingDialogBean;
import com.brirevan.widget.phone.dialog.childrenDialog.LoadingDialog;
import com.brirevan.widget.phone.toast.ToastUtil;

/**
 * Description:    校验身份
 */
public class AuthenticationActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "AuthenticationActivity";
    private String oldPhone;
    private String oldAreaCode;
    private String oldAreaName;
    /**
     * Only read from the intent in the change-phone flow. In the cancellation flow it stays 0.
     */
    private int type;

    private TextView tipTextView;
    /**
     * Static, so the default area code is read once, when the class is initialized, and then
     * shared by every instance.
     */
    private static final String defaultAreaCode = AreaCodeUtil.getDefaultAreaCode();
    private RequestBiz ssoClient;
    /**
     * Kept in a field so releaseDialogs can dismiss it if the activity goes away while the dialog
     * is shown.
     */
    private Dialog phoneDialog;
    /**
     * Decides which extra keys are read and forwarded, the title text, which behavior reporter is
     * called and which code type is requested.
     */
    private boolean fromCancellation = false;
    //加载框
    LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication);
        // initData must run first, because initView reads fromCancellation and oldPhone.
        initData();
        initView();
    }


    /**
     * 释放对话框
     */
    @Override
    protected void releaseDialogs() {
        DialogUtil.dismissDialog(mLoadingDialog);
        DialogUtil.dismissDialog(phoneDialog);
    }

    private void initData() {
        fromCancellation = getIntent().getBooleanExtra("from_CancellationMainActivity", false);
        LogUtil.i(TAG, "isFromCancellationMainActivity : " + fromCancellation);
        // The cancellation flow uses its own key names and carries no ChangePhoneType.
        if (fromCancellation) {
            oldPhone = getIntent().getStringExtra("phone_number_from_CancellationMainActivity");
            oldAreaCode = getIntent().getStringExtra("area_code_from_CancellationMainActivity");
            oldAreaName = getIntent().getStringExtra("country_name_from_CancellationMainActivity");
        } else {
            type = getIntent().getIntExtra("ChangePhoneType", 0);
            oldPhone = getIntent().getStringExtra("OldPhoneNumber");
            oldAreaCode = getIntent().getStringExtra("OldCountryAreaCode");
            oldAreaName = getIntent().getStringExtra("OldCountryAreaName");
            // Saves the change type to shared storage under the same key name used for the intent
            // extra.
            ShareToolManger.getDefaultInstance(this).saveInt("ChangePhoneType", type);
        }
        LogUtil.i(TAG, "type:" + type + ",strOldPhone:" + oldPhone + ",strOldAreaCode:" + oldAreaCode + ",strOldAreaName:" + oldAreaName);
        ssoClient = new RequestBiz(this);
        // The defaults apply only when both values are empty. If just one of them is missing, both
        // are kept as received.
        if (TextUtils.isEmpty(oldAreaCode) && TextUtils.isEmpty(oldAreaName)) {//默认的地区码
            oldAreaCode = defaultAreaCode;
            // The name comes from the default country or region, so it matches the defaultAreaCode
            // assigned above.
            oldAreaName = AreaCodeUtil.getCountryNameByCountryCode(this, AreaCodeUtil.getDefaultCountryOrRegion());
            LogUtil.d(TAG, "onCreate()  默认的 strOldAreaCode = " + oldAreaCode + " ,strOldAreaName = " + oldAreaName);
        }
    }

    private void initView() {
        if (fromCancellation) {
            // Only the cancellation flow replaces the title; otherwise the layout's own title
            // stays.
            LargeTitleBarView titleBar = (LargeTitleBarView) findViewById(R.id.titleBar_authentication_top);
            titleBar.setTitleBarViewTitle(R.string.cancel_account_identify_verification_title);
        }
        tipTextView = (TextView) findViewById(R.id.tv_authentication_phone_hint);

        findViewById(R.id.sg_password).setOnClickListener(this);
        findViewById(R.id.sg_phone).setOnClickListener(this);
        findViewById(R.id.iv_titleBarView_left).setOnClickListener(this);
        // The tip shows the masked number, while the confirm dialog below shows the full number.
        String phoneHint = MobileNumberUtil.hideMiddleNumber(oldPhone);
        String strTip = getResources().getString(R.string.authentication_phone_hint, phoneHint);
        tipTextView.setText(strTip);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_titleBarView_left) {
            finish();
        } else if (id == R.id.sg_password) {//基于密码校验
            openPasswordInput();
        } else if (id == R.id.sg_phone) {//基于手机验证码校验
            // The tap is reported before the dialog opens, so it is counted even if the user then
            // cancels.
            if (fromCancellation) {
                CloseAccountBehavior.reportCloseAccountClick(this, 3, String.valueOf(2));
            } else {
                ChangePhoneBehavior.reportPhoneEvent(this, 5, "");
            }
            showPhoneConfirmDialog();
        } else {
            LogUtil.i(TAG, "Unknown click id...");
        }
    }

    private void openPasswordInput() {
        // The extras mirror the keys read in initData, so InputPasswordActivity receives the same
        // data under the key set of the current flow.
        Intent intentInput = new Intent(this, InputPasswordActivity.class);//跳转到输入密码页
        if (fromCancellation) {
            CloseAccountBehavior.reportCloseAccountClick(this, 3, String.valueOf(1));
            intentInput.putExtra("from_CancellationMainActivity", true);
            intentInput.putExtra("phone_number_from_CancellationMainActivity", oldPhone);
            intentInput.putExtra("area_code_from_CancellationMainActivity", oldAreaCode);
            intentInput.putExtra("country_name_from_CancellationMainActivity", oldAreaName);
        } else {
            ChangePhoneBehavior.reportPhoneEvent(this, 3, "");
            intentInput.putExtra("from_CancellationMainActivity", false);
            intentInput.putExtra("OldPhoneNumber", oldPhone);
            intentInput.putExtra("OldCountryAreaCode", oldAreaCode);
            intentInput.putExtra("OldCountryAreaName", oldAreaName);
            intentInput.putExtra("ChangePhoneType", type);
        }
        startActivity(intentInput);
    }

    private void showPhoneConfirmDialog() {
        String title = getString(R.string.authentication_phone);
        // The full, unmasked oldPhone is placed into the dialog text.
        String content = getString(R.string.authentication_phone_content, oldPhone);
        String leftText = getString(R.string.cancel);
        String rightText = getString(R.string.confirm);
        DoubleBtnConfirmBean confirmBean = new DoubleBtnConfirmBean(title, content, leftText, rightText);
        confirmBean.setClickListener(new DoubleBtnConfirmBean.OnClickListener() {
            @Override
            public void onLeftClick(Dialog dialog, View view) {
                DialogUtil.dismissDialog(dialog);
                ChangePhoneBehavior.reportPhoneEvent(AuthenticationActivity.this, 8, "");
            }

            @Override
            public void onRightClick(Dialog dialog, View view) {
                DialogUtil.dismissDialog(dialog);
                ChangePhoneBehavior.reportPhoneEvent(AuthenticationActivity.this, 9, "");
                // A code is requested only after the user confirms; cancelling just dismisses the
                // dialog and reports the event.
                requestRandCode();
            }
        });
        // Kept in the phoneDialog field so releaseDialogs can dismiss it.
        phoneDialog = DialogUtil.makeDoubleBtnConfirmDialog(this, confirmBean, false);
        DialogUtil.showDialog(phoneDialog);
    }

    private void requestRandCode() {
        // Stored in a field so both the response callback and releaseDialogs can dismiss it.
        mLoadingDialog = DialogUtil.makeLoadingDialog(this, new LoadingDialogBean(""), false);
        DialogUtil.showDialog(mLoadingDialog);
        // This is the locale string (for example "zh_CN"), not the phone area code, which is sent
        // separately as oldAreaCode.
        final String countryCode = getResources().getConfiguration().locale.toString();

        int codeType;
        // The cancellation flow requests code type 12; the change-phone flow requests 4.
        if (fromCancellation) {
            codeType = 12;//注销
        } else {
            codeType = 4;
        }

        LogUtil.i(TAG, "codeType = " + codeType);
        ssoClient.getRandCode(new com.evmerel.secureunisignon.common.callback.RequestCallback<GetRandCodeResponse>() {
            @Override
            public void onResponse(ResponseResult responseResult) {
                // Dismissed first, on both success and failure, so the loading spinner never stays
                // on screen.
                DialogUtil.dismissDialog(mLoadingDialog);
                if (responseResult.isSuccess()) {
                    // The cast is done only after isSuccess. A failed result goes to
                    // showRandCodeError(null) without touching the response fields.
                    GetRandCodeResponse response = (GetRandCodeResponse) responseResult;
                    CodeWapper wapper = ErrorCode.SSOConvert.toCode(response.code);
                    LogUtil.d(TAG, "GetRandCodeResponse:" + response.toString());
                    // Only converted code 1000 counts as success; any other converted code is
                    // shown through showRandCodeError.
                    if (wapper.code == 1000) {
                        Intent intent = new Intent(AuthenticationActivity.this, SetVerificationCodeActivity.class);
                        intent.putExtra("OldPhoneNumber", oldPhone);
                        intent.putExtra("OldCountryAreaCode", oldAreaCode);
                        intent.putExtra("OldCountryAreaName", oldAreaName);
                        // The server's data field is passed on as the code id that the next screen
                        // needs.
                        intent.putExtra("randCodeId", response.data);
                        intent.putExtra("FromPhoneRandCode", true);
                        // Unlike the password path, this intent adds only the cancellation flag,
                        // and only when it is true.
                        if (fromCancellation) {
                            intent.putExtra("from_CancellationMainActivity", true);
                        }
                        startActivity(intent);

                    } else {
                        showRandCodeError(wapper);
                    }
                } else {
                    showRandCodeError(null);
                }
            }
        }, oldPhone, oldAreaCode, countryCode, codeType, 3000, 3000, 11);
    }

    /**
     * A null wrapper means the request itself failed and shows the generic failure text. Otherwise
     * specific codes map to fixed messages, and any code not listed falls through to
     * ErrorCodeDescribe.
     */
    private void showRandCodeError(CodeWapper wapper) {
        if (wapper == null) {
            ToastUtil.toastNormal(getString(R.string.code_sso_rand_code_fail), Toast.LENGTH_SHORT);
        } else {
            if (wapper.code == 1204) {
                ToastUtil.toastNormal(getString(R.string.sso_randcode_count_limit), Toast.LENGTH_SHORT);
            } else if (wapper.code == 1205) {
                ToastUtil.toastNormal(getString(R.string.code_sso_name_is_empty), Toast.LENGTH_SHORT);

            } else if (wapper.code == 1208 || wapper.code == 1207) {
                ToastUtil.toastNormal(getString(R.string.set_new_phone_fail), Toast.LENGTH_SHORT);

            } else if (wapper.code == 1222) {
                ToastUtil.toastNormal(getString(R.string.get_rand_code_fail), Toast.LENGTH_SHORT);

            } else if (wapper.code == 1217
                    || wapper.code == 1202
                    || wapper.code == 1006
                    || wapper.code == 1001) {//系统错误

                // The numeric code is appended to the message; for code 1202 the toast ends in
                // "1202".
                ToastUtil.toastNormal(getString(R.string.code_sso_rand_code_server_fail) + wapper.code, Toast.LENGTH_SHORT);
            } else {
                ToastUtil.toastNormal(ErrorCodeDescribe.getDescribe(this, wapper), Toast.LENGTH_SHORT);
            }
        }
    }
}
