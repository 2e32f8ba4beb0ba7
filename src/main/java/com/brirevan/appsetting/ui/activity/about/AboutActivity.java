/*
 * Shows the app's about screen: a version line built from the app name, formatted version, grey
 * codes and APK type, plus links to the service agreement and privacy policy. onCreate binds the
 * views, then initVar reads the account's grey codes and the current domain config, and
 * updateVersionText uses them, so initVar has to run first. Tapping the logo more than CLICK_LIMIT
 * times reveals a build-details panel. A 15-second RxJava timer hides that panel again, and
 * onDestroy cancels the timer if it is still pending.
 */
package com.brirevan.appsetting.ui.activity.about;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.brirevan.appsetting.common.util.CpuUtil;
import com.brirevan.appsetting.R;
import com.brirevan.appsetting.model.impl.config.ConfigServiceImpl;
import com.brirevan.common.base.BaseActivity;
import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.common.funsupport.functionapp.AppFunSupportUtil;
import com.brirevan.common.util.SystemDateUtil;
import com.brirevan.common.util.VersionUtil;
import com.brirevan.component.api.account.AccountInfoApi;
import com.brirevan.component.api.account.bean.MobileAccount;
import com.brirevan.component.api.appsetting.AppSettingApi;
import com.brirevan.component.api.appsetting.bean.bean.appconfig.AppConfigInfo;
import com.brirevan.component.api.appsetting.bean.bean.appconfig.DomainInfo;
import com.brirevan.http.HttpParamHelper;
import com.brirevan.log.LogUtil;
import com.brirevan.watch.util.DateFormatUtil;
import com.brirevan.widget.phone.dialog.DialogUtil;
import com.brirevan.widget.phone.dialog.childrenDialog.EditDialog;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 关于页面
 *
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener{

    private static final String TAG = "AboutActivity";

    /**
     * Tap threshold for the hidden panel; the panel opens on the tap that makes count exceed it,
     * which is the seventh tap.
     */
    private static final int CLICK_LIMIT = 6;
    /**
     * Read from HttpParamHelper using the account's auth id; stays null when there is no account,
     * and is then left out of the version line.
     */
    private String serverGreyCode;
    private String greyCode;
    /**
     * Domain of the current app config; null when there is no account or no config, in which case
     * the environment row is not filled.
     */
    private DomainInfo domainInfo;
    @Nullable
    private EditDialog editDialog = null;
    /**
     * Logo tap counter; reset to 0 each time the panel is shown, so another seven taps are needed
     * to show it again.
     */
    private int count;

    LinearLayout versionInfoLayout;
    TextView versionNameText;
    TextView versionCodeText;
    TextView jenkinsNameText;
    TextView gitShaText;
    TextView currentEnvironmentText;
    TextView currentTimeText;
    TextView buildTypeText;
    TextView cpuTypeText;
    TextView packageNameText;
    TextView versionSetAbout;

    ImageView ivIcon;
    /**
     * Pending hide timer, kept so onDestroy can cancel it before it touches the views of a
     * destroyed activity.
     */
    private Subscription timerSubscription;
    /**
     * Milliseconds the build-details panel stays visible after it is revealed.
     */
    public static final int VERSION_INFO_DELAY = 15000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity_about_app);
        initView();
        // Must come before updateVersionText, which reads the grey codes filled in here.
        initVar();
        updateVersionText();
    }

    private void initView() {
        versionSetAbout = (TextView) findViewById(R.id.version_set_about);
        versionInfoLayout = (LinearLayout) findViewById(R.id.ll_version_info);
        versionNameText = (TextView) findViewById(R.id.tv_version_name);
        versionCodeText = (TextView) findViewById(R.id.tv_version_code);
        jenkinsNameText = (TextView) findViewById(R.id.tv_jenkins_name_version);
        gitShaText = (TextView) findViewById(R.id.tv_git_sha);
        currentTimeText = (TextView) findViewById(R.id.tv_current_time);
        buildTypeText = (TextView) findViewById(R.id.tv_build_type);
        currentEnvironmentText = (TextView) findViewById(R.id.tv_current_environment);
        cpuTypeText = (TextView) findViewById(R.id.tv_current_cpu_type);
        packageNameText = (TextView) findViewById(R.id.tv_package_name);
        findViewById(R.id.rl_about_install).setOnClickListener(this);
        findViewById(R.id.iv_titleBarView_left).setOnClickListener(this);
        ivIcon = (ImageView)findViewById(R.id.iv_logo_big);
        findViewById(R.id.rl_privacy_policy).setOnClickListener(this);
        // The logo takes clicks only so its taps can feed the hidden-panel counter in onClick.
        ivIcon.setOnClickListener(this);
        ivIcon.setBackgroundResource(R.drawable.about_us_big_teacher);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(timerSubscription != null && !timerSubscription.isUnsubscribed()){
            timerSubscription.unsubscribe();
        }
    }

    @Override
    protected void releaseDialogs() {
        DialogUtil.dismissDialog(editDialog);
    }

    private void initVar() {
        HttpParamHelper mGrayCodeApi = HttpParamHelper.getInstance(this);
        MobileAccount account = AccountInfoApi.getMobileAccount(this);
        // Without an account, the grey codes and domain info stay null; the version line then
        // omits the codes and the panel skips the environment row.
        if (account == null) {
            return;
        }
        Integer localWatchId = account.getAuthId();
        serverGreyCode = mGrayCodeApi.getServerGreyCode(localWatchId);
        greyCode = mGrayCodeApi.getGreyCode(localWatchId);
        AppConfigInfo appConfig = ConfigServiceImpl.getInstance(this).getCurrentConfig();
        if (appConfig != null) {
            domainInfo = appConfig.getDomainInfo();
        }
    }

    /**
     * Builds text such as "<name> <version>(1,<greyCode>,<serverGreyCode>,<apkType>)", adding each
     * grey code only when it is non-empty; with both codes empty it shrinks to "<name>
     * <version>(1,<apkType>)".
     */
    private void updateVersionText() {
        StringBuilder builder = new StringBuilder();
        builder.append(getString(AppFunSupportUtil.getAppNameId())).append(" ")
               .append(VersionUtil.getFormatVersionName()).append("(").append("1");
        if (!TextUtils.isEmpty(greyCode)) {
            builder.append(",").append(greyCode);
        }
        if (!TextUtils.isEmpty(serverGreyCode)) {
            builder.append(",").append(serverGreyCode);
        }
        builder.append(",").append(AppFunSupportUtil.getApkType()).append(")");
        versionSetAbout.setText(builder);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_about_install) {
            BehaviorUtil.countEvent(this, "user_service_agreement_btn", null);
            AppSettingApi.startXtcDescBookActivity(this);
        } else if (id == R.id.iv_logo_big) {
            // Example: taps one to six raise count to 6; the seventh makes it 7, which exceeds
            // CLICK_LIMIT, so count resets to 0 and the panel is shown.
            count ++;
            if (count > CLICK_LIMIT) {
                count = 0;
                showVersionInfo();
            }
        } else if (id == R.id.iv_titleBarView_left) {
            finish();
        } else if (id == R.id.rl_privacy_policy) {
            // The privacy click is reported with a channel parameter of "1" before the policy
            // screen opens.
            HashMap<String,String> hashMap = new HashMap<>();
            hashMap.put("channel", "1");
            BehaviorUtil.clickEvent(AboutActivity.this, "set_privacy_policy", null, hashMap);
            AppSettingApi.startPrivacyPolicyActivity(this);
        } else {
            LogUtil.i(TAG, "Unknown click id...");
        }
    }

    /**
     * Fills each build-detail row by formatting a string resource with its value, makes the panel
     * visible, and schedules it to be hidden after VERSION_INFO_DELAY.
     */
    private void showVersionInfo(){
        versionInfoLayout.setVisibility(View.VISIBLE);
        versionNameText.setText(String.format(getResources().getString(R.string.about_us_version_name),
                VersionUtil.getFormatVersionName()));
        versionCodeText.setText(String.format(getResources().getString(R.string.about_us_version_code), 
                "1050"));
        jenkinsNameText.setText(String.format(getResources().getString(R.string.about_us_jenkins), 
                "AP_Release_Teacher_FixForeground  1"));
        gitShaText.setText(String.format(getResources().getString(R.string.about_us_git_sha), 
                "e361c35f"));
        // The time is captured once, when the panel is revealed, and does not update while the
        // panel is shown.
        currentTimeText.setText(String.format(getResources().getString(R.string.about_us_app_current_time), 
                DateFormatUtil.format("yyyy-MM-dd HH:mm:ss", SystemDateUtil.getCurrentDate())));
        buildTypeText.setText(String.format(getResources().getString(R.string.about_us_app_build_type), 
                "release"));
        if (domainInfo != null) {
            currentEnvironmentText.setText(String.format(getResources().getString(R.string.about_us_app_current_environment), 
                    domainInfo.getName()));
        }
        cpuTypeText.setText(String.format(getResources().getString(R.string.cpu_type_tip), 
                CpuUtil.getCpuType()));
        packageNameText.setText(String.format(getResources().getString(R.string.about_us_package_name), 
                AppFunSupportUtil.getApplicationId()));
        // The timer waits on the io scheduler and delivers on the main thread, because the
        // visibility change must run on the UI thread.
        timerSubscription = Observable.timer(VERSION_INFO_DELAY, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        LogUtil.d("--showVersionInfo 15秒之后-->");
                        if (versionInfoLayout != null) {
                            LogUtil.d("--showVersionInfo 15秒之后 versionInfo!=NULL-->");
                            // INVISIBLE rather than GONE keeps the panel's space in the layout, so
                            // the rest of the screen does not shift.
                            versionInfoLayout.setVisibility(View.INVISIBLE);
                        }
                    }
                });
    }
}
