/*
 * Shows the account-cancellation explanation screen and, when the continue area is tapped, asks
 * the server through RequestBiz.canDelete whether the current account may be closed. onCreate
 * first reads the current account's auth id into accountId. bindView then wires the views and
 * registers the network-status view with the shared OnlineStaController, which onResume refreshes
 * and onDestroy detaches. The server's reply decides the next step: AuthenticationActivity
 * prefilled with phone, area code and country name, an H5 page, or a toast. Each branch that gets
 * a usable code reports a distinct numbered result through CloseAccountBehavior.
 */
package com.brirevan.account.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evmerel.secureunisignon.common.callback.ResultCallback;
import com.evmerel.secureunisignon.common.http.biz.RequestBiz;
import com.evmerel.secureunisignon.common.response.CanDeleteResponse;
import com.evmerel.secureunisignon.common.response.ResponseResult;
import com.brirevan.account.behavior.CloseAccountBehavior;
import com.brirevan.account.R;
import com.brirevan.account.service.impl.CountryOrRegionServiceImpl;
import com.brirevan.account.service.impl.MobileServiceImpl;
import com.brirevan.common.base.BaseActivity;
import com.brirevan.common.funsupport.functionapp.AppFunSupportUtil;
import com.brirevan.common.http.ErrorCode;
import com.brirevan.common.onlinestatus.OnlineStaController;
import com.brirevan.common.onlinestatus.displayer.NetStaView;
import com.brirevan.common.util.AreaCodeUtil;
import com.brirevan.component.api.account.AccountInfoApi;
import com.brirevan.component.api.account.bean.CountryOrRegion;
import com.brirevan.component.api.account.bean.MobileAccount;
import com.brirevan.component.api.h5.H5Api;
import com.brirevan.http.bean.CodeWapper;
import com.brirevan.log.LogUtil;
import com.brirevan.widget.phone.toast.ToastUtil;

import rx.Subscription;

/**
 * 注销账号CancellationMainActivity
 */

public class CancellationMainActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "CancellationMainActivity";
    /**
     * Extra keys that navigateToAuthentication writes so AuthenticationActivity can tell it came
     * from this screen and prefill the phone and region; EXTRA_FROM_WHERE is not written anywhere
     * in this class.
     */
    public static final String EXTRA_FROM_WHERE = "from_where_to_cancellation";
    public static final String EXTRA_FROM_CANCELLATION = "from_CancellationMainActivity";
    public static final String EXTRA_PHONE_NUMBER = "phone_number_from_CancellationMainActivity";
    public static final String EXTRA_AREA_CODE = "area_code_from_CancellationMainActivity";
    public static final String EXTRA_COUNTRY_NAME = "country_name_from_CancellationMainActivity";

    private TextView titleView;
    private TextView contentView;
    private RelativeLayout continueLayout;
    /**
     * Auth id of the current account as text; it stays null when the intent or the current account
     * is missing, and it is passed as is to canDelete.
     */
    private String accountId;
    private NetStaView onlineStatusView;
    private OnlineStaController onlineStatusController;
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancellation_main);
        // initData runs before bindView, so accountId is set before the continue listener exists
        // and before any click can reach canDelete.
        initData();
        bindView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Relies on bindView having assigned the controller during onCreate.
        onlineStatusController.showOnlineStatus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addOnlineStatusDisplayer in bindView, removing this screen's view from the
        // shared controller instance.
        onlineStatusController.removeOnlineStatusDisplayer(onlineStatusView);
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    private void bindView() {
        continueLayout = (RelativeLayout) findViewById(R.id.rl_cancellation_account_continue);
        continueLayout.setOnClickListener(this);


        onlineStatusView = (NetStaView) findViewById(R.id.osv_watch_app_state);
        onlineStatusController = OnlineStaController.getInstance(this);
        // The controller comes from getInstance(this), and this screen's status view is added to
        // it; onDestroy removes it again.
        onlineStatusController.addOnlineStatusDisplayer(onlineStatusView);


        titleView = (TextView) findViewById(R.id.tv_cancellation_description_title1);
        contentView = (TextView) findViewById(R.id.tv_cancellation_description_content1);
        titleView.setText(getString(R.string.cancel_account_stra_explain1_title, getString(R.string.xtc_watch_name)));
        // The description text depends on the app-variant check: one variant fills in only the app
        // name, the other fills in the app name and the watch-name resource.
        if (AppFunSupportUtil.isImoo()) {
            contentView.setText(getString(R.string.cancel_account_stra_explain1_content2, AppFunSupportUtil.getAppName(this)));
        } else {
            contentView.setText(getString(R.string.cancel_account_stra_explain1_content, AppFunSupportUtil.getAppName(this),
                    getString(R.string.xtc_watch_name)));
        }

    }

    private void initData() {
        Intent intent = getIntent();
        // Without an intent the account lookup is skipped and accountId stays null.
        if (intent == null) {
            LogUtil.i(TAG, "intent == null");
            return;
        }

        MobileAccount currentAccount = MobileServiceImpl.getInstance(this).getCurrentAccount();
        if (currentAccount == null) {
            return;
        }
        // String.valueOf takes the Object overload for a boxed id, so a null auth id would become
        // the text null rather than leaving the field null.
        accountId = String.valueOf(currentAccount.getAuthId());

    }

    @Override
    protected void releaseDialogs() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_cancellation_account_continue) {
            RequestBiz requestBiz = new RequestBiz(this);
            // Asks the server whether accountId may be deleted, passing the trailing arguments 31,
            // 3000 and 3000 unchanged; the callback maps the reply to one of four outcomes.
            requestBiz.canDelete(new ResultCallback<CanDeleteResponse>() {
                @Override
                public void onResult(ResponseResult responseResult) {
                    LogUtil.i(TAG, "canDeleteAccount responseResult：" + responseResult);
                    // A null result ends the handler silently, with no toast and no behavior
                    // report.
                    if (responseResult == null) {
                        return;
                    }
                    // A failed request shows the network-error toast and is not reported.
                    if (!responseResult.isSuccess()) {
                        //网络请求失败时
                        ToastUtil.toastNormal(getString(R.string.code_net_work_error), Toast.LENGTH_SHORT);
                        return;
                    }
                    // Only a successful reply reaches this cast, which converts the raw response
                    // code into a CodeWapper for the checks below.
                    CodeWapper codeWapper = ErrorCode.SSOConvert.toCode(((CanDeleteResponse) responseResult).code);
                    // Code 1000 opens authentication and reports 1; 1301 or 1302 open the H5 page
                    // and report 2; 1207 shows the account-not-found toast and reports 3; any
                    // other code shows the unknown-error toast and reports 4.
                    if (codeWapper.code == 1000) {
                        //可以注销账号时，跳转到认证界面
                        navigateToAuthentication();
                        CloseAccountBehavior.reportCloseAccountClick(CancellationMainActivity.this, 2, String.valueOf(1));
                        return;
                    }
                    if (codeWapper.code == 1302 || codeWapper.code == 1301) {
                        // H5Api.getH5Url picks the page address for id 126 from the two given
                        // addresses, and the result is opened in the common H5 screen.
                        String url = H5Api.getH5Url(CancellationMainActivity.this, 126,
                                "https://static.watch.example/watch/teacher-logout/index.html",
                                "https://static.watch.example/watch/grey/teacher-logout/index.html");
                        H5Api.startCommonH5Activity(CancellationMainActivity.this, url);
                        CloseAccountBehavior.reportCloseAccountClick(CancellationMainActivity.this, 2, String.valueOf(2));
                        return;

                    }
                    if (codeWapper.code == 1207) {
                        //账号不存在
                        ToastUtil.toastNormal(getString(R.string.cancel_account_and_account_not_found), Toast.LENGTH_SHORT);
                        CloseAccountBehavior.reportCloseAccountClick(CancellationMainActivity.this, 2, String.valueOf(3));
                        return;
                    }
                    ToastUtil.toastNormal(getString(R.string.unknown_error_code), Toast.LENGTH_SHORT);
                    CloseAccountBehavior.reportCloseAccountClick(CancellationMainActivity.this, 2, String.valueOf(4));
                    LogUtil.i(TAG, "判断是否可以删除时，未知错误码");
                }
            }, accountId, 31, 3000, 3000);
        }

    }

    /**
     * Gathers the current mobile number and the saved area code, resolves a region name, and
     * starts AuthenticationActivity flagged as coming from cancellation; finish is not called, so
     * this screen stays on the back stack.
     */
    private void navigateToAuthentication() {
        LogUtil.i(TAG, "从 CancellationMainActivity 跳转到 AuthenticationActivity");

        String mobileNumber = AccountInfoApi.getCurrentMobileNum(this);
        String countryCode = AreaCodeUtil.getUserAreaCode(this);
        CountryOrRegionServiceImpl countryOrRegionManager = new CountryOrRegionServiceImpl(this);
        CountryOrRegion countryOrRegion = countryOrRegionManager.queryByCountryCode(countryCode);
        // If the saved area code is not in the country table, the name is looked up for the
        // default region while the area-code extra still carries the saved code; an unknown saved
        // code therefore travels next to the default region's name.
        String currentCountryCode = countryOrRegion != null ? countryOrRegion.getCountryCode() : AreaCodeUtil.getDefaultCountryOrRegion();
        String gatheringName = AreaCodeUtil.getCountryNameByCountryCode(this, currentCountryCode);

        Intent intent = new Intent(this, AuthenticationActivity.class);
        intent.putExtra(EXTRA_FROM_CANCELLATION, true);
        intent.putExtra(EXTRA_PHONE_NUMBER, mobileNumber);
        intent.putExtra(EXTRA_AREA_CODE, countryCode);
        intent.putExtra(EXTRA_COUNTRY_NAME, gatheringName);
        startActivity(intent);
    }
}
