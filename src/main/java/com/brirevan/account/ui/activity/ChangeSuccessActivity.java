/*
 * Confirms a completed phone-number change and shows the new number from the NewPhoneNumber extra.
 * It also asks for a fresh copy of the account, but the result is only logged. Whether a local
 * account with an auth id exists decides both the confirm button's label and its target: with no
 * auth id it opens LoginActivity, otherwise it starts home through the Router service lookup.
 * Either path finishes this screen. The back key is swallowed, so the confirm button is the way
 * out.
 */
package com.brirevan.account.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.brirevan.account.behavior.ChangePhoneBehavior;
import com.brirevan.account.R;
import com.brirevan.common.base.BaseActivity;
import com.brirevan.common.http.HttpSubscriber;
import com.brirevan.common.shared.ShareToolManger;
import com.brirevan.common.shared.SharedTool;
import com.brirevan.component.api.account.AccountInfoApi;
import com.brirevan.component.api.account.bean.MobileAccount;
import com.brirevan.component.api.appsetting.AppSettingApi;
import com.brirevan.component.api.home.IHomeService;
import com.brirevan.component.core.ComponentNotFoundException;
import com.brirevan.component.core.Router;
import com.brirevan.log.LogUtil;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 更换手机号码成功ChangeSuccessActivity
 */
public class ChangeSuccessActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "ChangeSuccessActivity";
    /**
     * Null until initData finds a local account; a null value sends the user to login instead of
     * home.
     */
    private Integer authId = null;


    private SharedTool sharedTool;

    private TextView confirmView;

    private TextView tipView;

    private int changePhoneType;

    private String newPhoneNumber;

    private String newCountryAreaCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_success);
        initView();
        initData();

        // Reports event 20 once per creation, after initData has filled the views.
        ChangePhoneBehavior.reportPhoneEvent(this, 20, "");
    }

    private void initView() {
        confirmView = (TextView) findViewById(R.id.tv_success_confirm);
        tipView = (TextView) findViewById(R.id.tv_success_tip);
        findViewById(R.id.tv_success_confirm).setOnClickListener(this);
        findViewById(R.id.tv_success_tip).setOnClickListener(this);
    }

    private void initData() {
        sharedTool = ShareToolManger.getDefaultInstance(this);
        newPhoneNumber = getIntent().getStringExtra("NewPhoneNumber");
        newCountryAreaCode = getIntent().getStringExtra("NewCountryAreaCode");
        LogUtil.d(TAG, "strPhoneNumber:" + newPhoneNumber + ",newCountryAreaCode" + newCountryAreaCode);
        tipView.setText(String.format(getString(R.string.change_success_tip), newPhoneNumber));
        // The change type is read from shared preferences under ChangePhoneType, not from the
        // intent, and is used only for logging on confirm.
        changePhoneType = sharedTool.getInt("ChangePhoneType", 0);
        //更新账户信息
        MobileAccount mobileAccount = AccountInfoApi.getMobileAccount(this);
        if (mobileAccount == null) {
            LogUtil.w("MobileAccount is NULL!!!");
        } else {
            authId = mobileAccount.getAuthId();
            LogUtil.d("setNewPhoneAndPassword authId:" + authId);
        }

        // The refresh runs only with both an auth id and a non-empty mobile id; the result arrives
        // on the main thread and is only logged, so nothing on screen changes with it.
        if (authId != null && !TextUtils.isEmpty(AccountInfoApi.getMobileId(this))) {
            AccountInfoApi.getMobileAccountByIdNetAndDB(this, AccountInfoApi.getMobileId(this))
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new HttpSubscriber() {
                @Override
                public void onNext(Object o) {
                    refreshAccount((MobileAccount) o);
                }

                public void refreshAccount(MobileAccount account) {
                    LogUtil.i(TAG, "刷新手机账户，mobileAccount：" + account);
                }

                @Override
                public void onError(Throwable e) {
                    LogUtil.e(TAG, "刷新手机账户失败", e);
                }
            });
        }

        // The label matches the onClick branch: back-to-login text when authId is null, plain back
        // text otherwise.
        if (authId == null) {
            confirmView.setText(getResources().getString(R.string.confirm_back_login));
        }else {
            confirmView.setText(getResources().getString(R.string.confirm_back));
        }
    }

    @Override
    protected void releaseDialogs() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Any other view, including the tip text that shares this listener, only logs.
        if (id == R.id.tv_success_confirm) {
            if (authId == null) {
                startLoginAndFinish();
            } else {
                LogUtil.i(TAG, "functionEntrance:" + changePhoneType);
                startHomeAndFinish();
            }
        } else {
            LogUtil.i(TAG, "Unknown click id...");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Returning true consumes the back press, leaving the confirm button as the way out;
            // other keys get default handling.
            case KeyEvent.KEYCODE_BACK:
                LogUtil.i(TAG, "onKeyDown KEYCODE_BACK");
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    private void openSettingsAndFinish() {
        AppSettingApi.startSettingActivity();
        finish();
    }

    private void startHomeAndFinish() {
        // Router resolves the home component; if it is not registered, the failure is logged and
        // the screen still finishes.
        try {
            Router.getService(IHomeService.class)
                    .startHome(this);
        } catch (ComponentNotFoundException e) {
            LogUtil.w(TAG, "startHomeActivity fail", e);
        }
        finish();
    }

    private void startLoginAndFinish() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }
}
