/*
 * Second confirmation step before an account is closed. The intent supplies the phone number, area
 * code, either a check code or a password, and a verify type; the masked phone number is shown in
 * bold black. The button dispatches on that type: 2 to cancelByPassword, 1 to cancelByCheckCode,
 * and any other value does nothing. Both paths check the signed-in account and the parameters,
 * send the request and hand the result to handleCancelResult. On success, that method clears the
 * login data and opens the completion screen. An online-status view is registered in initView,
 * refreshed on each resume and unregistered in onDestroy.
 */
package com.brirevan.account.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.evmerel.secureunisignon.common.http.biz.RequestBiz;
import com.evmerel.secureunisignon.common.callback.RequestCallback;
import com.evmerel.secureunisignon.common.response.CancelAccountResponse;
import com.evmerel.secureunisignon.common.response.ResponseResult;
import com.brirevan.account.behavior.CloseAccountBehavior;
import com.brirevan.account.R;
import com.brirevan.account.service.impl.MobileServiceImpl;
import com.brirevan.common.base.BaseActivity;
import com.brirevan.common.http.ErrorCode;
import com.brirevan.common.onlinestatus.OnlineStaController;
import com.brirevan.common.onlinestatus.displayer.NetStaView;
import com.brirevan.common.shared.ShareToolManger;
import com.brirevan.common.shared.SharedTool;
import com.brirevan.common.util.MobileNumberUtil;
import com.brirevan.component.api.account.AccountInfoApi;
import com.brirevan.component.api.account.bean.MobileAccount;
import com.brirevan.component.api.wechat.WeichatApi;
import com.brirevan.http.bean.CodeWapper;
import com.brirevan.log.LogUtil;
import com.brirevan.widget.phone.toast.ToastUtil;

/**
 * 二次确认注销
 */
public class CancellationConfirmActivity extends BaseActivity implements View.OnClickListener {

    public static final String INTENT_PHONE_NUMBER = "intent_to_CancellationConfirmActivity";
    public static final String INTENT_CHECK_CODE = "intent_to_confirm_cancel_checkcode";
    public static final String INTENT_AREA_CODE = "intent_to_confirm_cancel_areacode";
    public static final String INTENT_PASSWORD = "intent_to_confirm_cancel_password";
    /**
     * Expected to carry 1 (SMS code) or 2 (password), the same values as ConfirmTypes.
     */
    public static final String INTENT_VERIFY_TYPE = "intent_verify_and_skip_CancelConfirm";

    public static final String TAG = "CancellationConfirmActivity";
    private TextView tipTextView;
    private String phoneNumber;
    private SharedTool sharedTool;
    private String checkCode;
    private String areaCode;
    private String password;

    private NetStaView netStaView;
    private OnlineStaController onlineStaController;

    /**
     * Stays -1 when the extra is missing, and then the confirm button sends no request.
     */
    private int skipType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancellation_confirm);
        // initView must run first, because initData writes into tipTextView.
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        onlineStaController.showOnlineStatus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addOnlineStatusDisplayer in initView, so the controller from getInstance no
        // longer holds this activity's view.
        onlineStaController.removeOnlineStatusDisplayer(netStaView);
    }

    /**
     * 释放对话框
     */
    @Override
    protected void releaseDialogs() {

    }

    private void initView() {

        //弹框距离上方7%
        View view_empty = findViewById(R.id.view_empty);
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        ViewGroup.LayoutParams params=view_empty.getLayoutParams();
        // On a 2400 px tall screen the spacer becomes 168 px.
        params.height = (int) (screenHeight * 0.07f);

        tipTextView = (TextView) findViewById(R.id.tv_cancel_confirm_subtitle);
        netStaView = (NetStaView) findViewById(R.id.osv_watch_app_state);
        onlineStaController = OnlineStaController.getInstance(this);
        onlineStaController.addOnlineStatusDisplayer(netStaView);
    }

    private void initData() {
        sharedTool = ShareToolManger.getDefaultInstance(this);
        // Without an intent only phoneNumber is set, to "". The code, password and area code stay
        // null, so both cancel methods stop at their empty checks.
        if (getIntent() != null) {
            checkCode = getIntent().getStringExtra(INTENT_CHECK_CODE);
            areaCode = getIntent().getStringExtra(INTENT_AREA_CODE);
            password = getIntent().getStringExtra(INTENT_PASSWORD);
            skipType = getIntent().getIntExtra(INTENT_VERIFY_TYPE, -1);//获取从哪个页面进入的,1从手机号页面，2从密码验证页面
            phoneNumber = getIntent().getStringExtra(INTENT_PHONE_NUMBER);
        } else {
            phoneNumber = "";
        }

        String phoneHint = MobileNumberUtil.hideMiddleNumber(phoneNumber);
        String strTip = getString(R.string.cancel_account_confirm_subtitle, phoneHint);
        SpannableString s = new SpannableString(strTip);
        // Bold and black cover the first occurrence of the masked number. For a hint at index 10
        // with length 11, the span runs from 10 to 21.
        s.setSpan(new StyleSpan(Typeface.BOLD), strTip.indexOf(phoneHint), strTip.indexOf(phoneHint) + phoneHint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new ForegroundColorSpan(Color.BLACK), strTip.indexOf(phoneHint), strTip.indexOf(phoneHint) + phoneHint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipTextView.setText(s);

        findViewById(R.id.iv_titleBarView_left).setOnClickListener(this);
        findViewById(R.id.tv_cancel_confirm_btn).setOnClickListener(this);//完成注销

    }

    private void cancelByCheckCode(){

        // The account is read when the button is tapped. A missing account or auth id ends the
        // attempt with only a log entry, with no message to the user.
        final MobileAccount mobileAccount = AccountInfoApi.getMobileAccount(this);
        if (null == mobileAccount) {
            LogUtil.e(TAG, "账户为空，注销失败!");
            return;
        }

        if (mobileAccount.getAuthId() == null) {
            LogUtil.e(TAG, "账户为空，注销失败!");
            return;
        }

        // The code, area code and phone number must all be non-empty before a request is sent.
        if (TextUtils.isEmpty(checkCode) || TextUtils.isEmpty(areaCode) || TextUtils.isEmpty(phoneNumber)) {
            LogUtil.e(TAG, "参数数据为空，注销失败!");
            return;
        }

        RequestBiz requestBiz = new RequestBiz(this);
        requestBiz.cancelAccount(new RequestCallback<CancelAccountResponse>() {
            @Override
            public void onResponse(ResponseResult responseResult) {
                handleCancelResult(responseResult, mobileAccount);
            }
        }, String.valueOf(mobileAccount.getAuthId()), 3000, 3000, 31, checkCode, areaCode, phoneNumber);
    }

    private void cancelByPassword(){

        final MobileAccount mobileAccount = AccountInfoApi.getMobileAccount(this);
        if (null == mobileAccount) {
            LogUtil.e(TAG, "账户为空，注销失败!");
            return;
        }

        if (mobileAccount.getAuthId() == null) {
            LogUtil.e(TAG, "账户为空，注销失败!");
            return;
        }

        // The password path needs the password instead of a check code; the other checks are the
        // same.
        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(areaCode) || TextUtils.isEmpty(phoneNumber)) {
            LogUtil.e(TAG, "参数数据为空，注销失败!");
            return;
        }

        RequestBiz requestBiz = new RequestBiz(this);
        requestBiz.cancelAccountExtended(new RequestCallback<CancelAccountResponse>() {
            @Override
            public void onResponse(ResponseResult responseResult) {
                handleCancelResult(responseResult, mobileAccount);
            }
        }, String.valueOf(mobileAccount.getAuthId()), 3000, 3000, 31, password, areaCode, phoneNumber,"");
    }

    private void handleCancelResult(ResponseResult responseResult, MobileAccount mobileAccount){
        LogUtil.i(TAG, "注销接口返回的数据: " + responseResult);
        // A non-zero returnCode is treated as a network failure and the response is not cast. The
        // cast below happens only when returnCode is 0.
        if (responseResult.returnCode != 0) {
            ToastUtil.toastNormal(getString(R.string.server_error_net_tip), Toast.LENGTH_SHORT);
            return;
        }


        CancelAccountResponse cancelAccountResponse = (CancelAccountResponse) responseResult;

        CodeWapper code = ErrorCode.SSOConvert.toCode(cancelAccountResponse.code);
        // Only converted code 1000 counts as a successful cancellation.
        if (code.code == 1000) {//注销成功
            //清空微信登录缓存
            WeichatApi.clearCache(mobileAccount.getMobileId());

            MobileServiceImpl.getInstance(this).logoutAll();
            // Clears the stored last user and login status, and resets the privacy-policy
            // agreement, so the next start begins as a fresh install would.
            sharedTool.saveString("last.user", null);
            sharedTool.saveString("mobile_account_login_status", null);//清空账户状态
            sharedTool.saveBoolean("isAgreePrivateProtectPolicy", false);

            Intent intentComplete = new Intent(this, CancellationCompleteActivity.class);//账户注销完成
            // No finish call here; CancellationCompleteActivity itself finishes every other
            // activity.
            startActivity(intentComplete);

        } else {
            // A server-side failure shows the same network message as a transport failure; only
            // the log records the actual code.
            ToastUtil.toastNormal(getString(R.string.server_error_net_tip), Toast.LENGTH_SHORT);
            LogUtil.e(TAG, "注销失败：" + cancelAccountResponse.code);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_cancel_confirm_btn) {
            // The tap is reported before dispatch, even when skipType matches neither branch.
            CloseAccountBehavior.reportCloseAccountClick(this, 4, String.valueOf(1));
            if (skipType == 2){ //基于密码验证
                cancelByPassword();
            }else if (skipType == 1){ //基于手机号验证码验证
                cancelByCheckCode();
            }
        } else if (view.getId() == R.id.iv_titleBarView_left) {
            finish();
            CloseAccountBehavior.reportCloseAccountClick(this, 4, String.valueOf(2));
        }
    }

    /**
     * Names for the verify-type values 1 and 2. onClick compares skipType against the literals
     * rather than these constants.
     */
    public interface ConfirmTypes {
        /**
         * 基于验证码验证
         */
        int TYPE_FIRST = 1;
        /**
         * 基于密码验证
         */
        int TYPE_SECOND = 2;
    }
}
