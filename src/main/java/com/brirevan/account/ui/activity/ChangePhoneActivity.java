/*
 * Shows the account's current phone number and, when the change button is tapped, starts
 * AuthenticationActivity with the change type, the old number, the saved area code and a region
 * name. The change type arrives in the ChangePhoneType extra, is reported through
 * ChangePhoneBehavior once in initData, and is forwarded unchanged.
 */
package com.brirevan.account.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brirevan.account.behavior.ChangePhoneBehavior;
import com.brirevan.account.R;
import com.brirevan.account.service.impl.CountryOrRegionServiceImpl;
import com.brirevan.common.base.BaseActivity;
import com.brirevan.common.util.AreaCodeUtil;
import com.brirevan.component.api.account.AccountInfoApi;
import com.brirevan.component.api.account.bean.CountryOrRegion;
import com.brirevan.component.api.account.bean.MobileAccount;
import com.brirevan.log.LogUtil;

/**
 * 更换手机号码ChangePhoneActivity
 */

public class ChangePhoneActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "ChangePhoneActivity";

    /**
     * Entry type taken from the ChangePhoneType extra, 0 when the extra is absent.
     */
    private int type;

    private TextView phoneNumberView;

    private TextView phoneTipView;

    private String oldPhoneNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone);

        // initView must run first because initData writes into the text views it looks up.
        initView();
        initData();
    }

    private void initView() {
        phoneNumberView = (TextView) findViewById(R.id.tv_phone_number);
        phoneTipView = (TextView) findViewById(R.id.tv_phone_tip);
        findViewById(R.id.tv_change_phone).setOnClickListener(this);
        findViewById(R.id.iv_titleBarView_left).setOnClickListener(this);
    }

    private void initData() {
        type = getIntent().getIntExtra("ChangePhoneType", 0);
        LogUtil.i(TAG, "type:" + type);
        MobileAccount mobileAccount = AccountInfoApi.getMobileAccount(this);
        // Kept so that the next screen receives it as the OldPhoneNumber extra.
        oldPhoneNumber = mobileAccount.getNumber();

        // main_phone_tip is a format string whose placeholder is filled with the current number.
        String strPhoneTip = String.format(getResources().getString(R.string.main_phone_tip),
                oldPhoneNumber);
        phoneNumberView.setText(strPhoneTip);
        phoneTipView.setText(getResources().getString(R.string.main_phone_hint));

        ChangePhoneBehavior.reportEntranceType(type, this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The title-bar back icon simply closes this screen.
        if (id == R.id.iv_titleBarView_left) {
            finish();
        } else if (id == R.id.tv_change_phone) {
            Intent intent = new Intent(ChangePhoneActivity.this, AuthenticationActivity.class);
            intent.putExtra("ChangePhoneType", type);
            intent.putExtra("OldPhoneNumber", oldPhoneNumber);
            //获取到登录/设置的时候保存的区号
            String countryCode = AreaCodeUtil.getUserAreaCode(this);
            LogUtil.i(TAG, "获取到登录的时候保存的区号为：" + countryCode);
            // The raw saved code is forwarded even when the lookup below finds no matching region.
            intent.putExtra("OldCountryAreaCode", countryCode);
            CountryOrRegionServiceImpl countryOrRegionManager = new CountryOrRegionServiceImpl(this);
            CountryOrRegion countryOrRegion = countryOrRegionManager.queryByCountryCode(countryCode);
            //拿到当前的countryCode
            String currentCountryCode = countryOrRegion != null ? countryOrRegion.getCountryCode() : AreaCodeUtil.getDefaultCountryOrRegion();
            String countryOrRegionName = AreaCodeUtil.getCountryNameByCountryCode(this, currentCountryCode);
            LogUtil.i(TAG, "获取到登录的时候保存的countryCode为：" + currentCountryCode + " countryOrRegionName = " + countryOrRegionName);

            intent.putExtra("OldCountryAreaName", countryOrRegionName);
            startActivity(intent);
        } else {
            LogUtil.i(TAG, "Unknown click id...");
        }
    }

    @Override
    protected void releaseDialogs() {

    }

}
