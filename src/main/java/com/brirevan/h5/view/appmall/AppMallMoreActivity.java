/*
 * Shows and edits a watch's app store settings: Wi‑Fi auto-update, the mobile-data download
 * choice, auto-update of the watch's built-in apps, and the user app level. On start it applies
 * the locally stored AppMallBean, then the server copy, and loads the level list from the local
 * database and then the network. Each user change goes out as a complete AppMallBean through
 * updateAppMallData. The changed field carries the new value and the others come from the base
 * fields. After a reply the local record is applied again. All network subscriptions are bound to
 * TAG and "on_destroy" and are cancelled together in onDestroy.
 */
package com.brirevan.h5.view.appmall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brirevan.common.base.BaseActivity;
import com.brirevan.common.http.HttpBusinessException;
import com.brirevan.common.http.HttpSubscriber;
import com.brirevan.common.util.BusinessUtil;
import com.brirevan.common.util.ListUtil;
import com.brirevan.common.util.NetworkUtil;
import com.brirevan.common.util.NoDoubleClickListener;
import com.brirevan.common.util.RxLifeManager;
import com.brirevan.common.widget.titlebarview.TitleBarView;
import com.brirevan.component.api.h5.bean.appmall.AppMallBean;
import com.brirevan.component.api.h5.bean.appmall.DbAppLevel;
import com.brirevan.h5.bigdata.BigDataUtil;
import com.brirevan.h5.R;
import com.brirevan.h5.bean.AppLevelBean;
import com.brirevan.h5.bean.AppLevelEntity;
import com.brirevan.h5.service.appmall.AppMallService;
import com.brirevan.h5.service.appmall.AppMallServiceManager;
import com.brirevan.http.bean.CodeWapper;
import com.brirevan.log.LogUtil;
import com.brirevan.widget.common.readremind.ReadRemindView;
import com.brirevan.widget.phone.dialog.DialogUtil;
import com.brirevan.widget.phone.dialog.bean.LoadingDialogBean;
import com.brirevan.widget.phone.dialog.childrenDialog.LoadingDialog;
import com.brirevan.widget.phone.switchbutton.SwitchButton;
import com.brirevan.widget.phone.toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Description :应用商店更多页，比如应用升级
 */
public class AppMallMoreActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    /**
     * Also the key under which every network subscription here is bound, so the cancel call in
     * onDestroy reaches all of them.
     */
    public static final String TAG = "AppMallMoreActivity";
    /**
     * 双击时间
     */
    private static final int DOUBLE_CLICK_INTERVAL = 500;
    /**
     * wifi自动升级开关默认值
     */
    private static final int DEFAULT_AUTO_UPDATE = 1;
    /**
     * 应用的下载通道
     */
    private static final int DEFAULT_DOWN_CHANNEL = 1;
    /**
     * 手表内置应用自动升级
     */
    private static final int DEFAULT_WATCH_ALLOW = 1;
    /**
     * 用户应用等级
     */
    private static final int DEFAULT_USER_APP_LEVEL = -1;
    private TitleBarView titleBarView;
    //----------------wifi自动更新------------------------
    //wifi自动升级: 1：自动 2:手动
    private int autoUpdateSwitchValue = DEFAULT_AUTO_UPDATE;
    /**
     * Base values hold the last state applied from the local or server record or sent. Changes are
     * compared against them so an unchanged value is never sent, and each request fills the fields
     * it is not changing from them.
     */
    private int baseAutoUpdateSwitch = DEFAULT_AUTO_UPDATE;
    private SwitchButton autoUpdateSwitchButton;

    //----------------流量下载开关--------------------------
    private int downChannelSwitchValue = DEFAULT_DOWN_CHANNEL;
    /**
     * The click handler only toggles between 1 and 2, and 2 shows the selected icon. The request
     * and the comparison use this base rather than downChannelSwitchValue when another field
     * changes.
     */
    private int baseDownChannelSwitch = DEFAULT_DOWN_CHANNEL;
    private ImageView downChannelIcon;

    //----------------手表内置应用自动升级 -------------------
    private int watchAllowSwitchValue = DEFAULT_WATCH_ALLOW;
    /**
     * updateAppMallSwitch always sends this base for the watch switch, never
     * watchAllowSwitchValue. Only updateWatchAllowSwitch sends a new watch value.
     */
    private int baseWatchAllowSwitch = DEFAULT_WATCH_ALLOW;
    private SwitchButton watchAllowSwitchButton;
    /**
     * allowFlowLayout holds the data-download row and is shown only while the Wi‑Fi auto-update
     * value counts as open.
     */
    private RelativeLayout autoUpdateItem, allowFlowLayout, allowFlowIconLayout;
    private RelativeLayout allowWatchLayout;

    //----------------用户应用等级------------------------
    private int baseUserAppLevel = -1;
    /**
     * Unlike the switches, the current value rather than the base is sent in every request. It is
     * also used to mark the selected entry when level lists are converted.
     */
    private int userAppLevel = -1;
    private TextView userAppLevelText;
    private RelativeLayout appRatingLayout;
    /**
     * Replaced whole by whichever of the local or network conversion runs last, and passed to
     * AppLevelSettingActivity.
     */
    private List<AppLevelEntity> appLevelEntityList = new ArrayList<>();
    private ReadRemindView redRemindView;

    /**
     * watchId keys both the local record and the server fetch. Both ids are copied into every
     * update bean.
     */
    private String watchId, accountId;
    /**
     * Created in initView. Each update shows it, and the error, next and completed callbacks plus
     * releaseDialogs dismiss it.
     */
    private LoadingDialog mLoadingDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_mall_more);
        // Views must be bound first, because initView and initData both touch them.
        bindView();
        init();
        // Creates the loading dialog before any callback can show it.
        initView();
        // Applies the stored record, so the screen has values before the server reply replaces
        // them.
        initData();
        //获取应用商店状态数据
        fetchAppMallData();
        //获取本地应用等级数据
        loadLocalAppLevels();
        //获取最新应用等级数据
        fetchAppLevelsFromNet();
    }

    private void init() {

    }

    private void bindView() {
        titleBarView = (TitleBarView) findViewById(R.id.titleBar_app_mall_more);
        autoUpdateSwitchButton = (SwitchButton) findViewById(R.id.sb_wifi_auto_update);
        downChannelIcon = (ImageView) findViewById(R.id.iv_allow_flow_switch);

        autoUpdateItem = (RelativeLayout) findViewById(R.id.rl_auto_update);
        allowFlowLayout = (RelativeLayout) findViewById(R.id.rl_allow_flow);
        allowFlowIconLayout = (RelativeLayout) findViewById(R.id.rl_allow_flow_icon);

        allowWatchLayout = (RelativeLayout) findViewById(R.id.rl_allow_watch);
        watchAllowSwitchButton = (SwitchButton) findViewById(R.id.sb_watch_allow_update);

        appRatingLayout = (RelativeLayout) findViewById(R.id.rl_app_rating);
        userAppLevelText = (TextView) findViewById(R.id.tv_user_app_level);

        redRemindView = (ReadRemindView) findViewById(R.id.ico_red_remind);

        allowFlowIconLayout.setOnClickListener(this);
        findViewById(R.id.iv_allow_flow_switch).setOnClickListener(this);
        appRatingLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {

                // Reloads from the database just before the level screen opens. If the database is
                // empty, the list already held, possibly from the network, is passed instead.
                loadLocalAppLevels();

                // Request code 14. onActivityResult does not check it and acts only on result code
                // 15.
                AppLevelSettingActivity.start(AppMallMoreActivity.this, appLevelEntityList, 14);
                LogUtil.i(TAG, "传入应用等级界面的数据 mAppLevelEntityList ："
                        + appLevelEntityList.toString());
                resetAppLevelState();
                BigDataUtil.countEvent(AppMallMoreActivity.this, 24, null);

            }
        });
    }

    public void resetAppLevelState() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshViews();
    }

    private void onDataChanged() {

    }

    private void refreshViews() {
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the pending fetches and updates, so their callbacks no longer touch this screen's
        // views after it is destroyed.
        RxLifeManager.getInstance().cancelSubscribe(TAG, "on_destroy");
    }

    @Override
    protected void releaseDialogs() {
        DialogUtil.dismissDialog(mLoadingDialog);
    }

    private void initData() {
        // May be null for a watch with no stored record. applyAppMallBean then keeps the current
        // values and only redraws.
        AppMallBean localAppMallBean = AppMallServiceManager.getInstance(getApplicationContext())
                .getLocalAppMall(watchId);
        LogUtil.d(TAG, "localAppMallBean->" + localAppMallBean);
        applyAppMallBean(localAppMallBean);

    }

    /**
     * 初始化界面
     */
    private void initView() {
        mLoadingDialog = DialogUtil.makeLoadingDialog(this,
                new LoadingDialogBean(getResources().getString(R.string.app_mall_submit_data)),
                false);
        mLoadingDialog.setCancelable(true);
        titleBarView.setRightTvVisibleOrInvisible(false);
    }


    /**
     * 根据应用商店状态数据刷新界面
     */
    private void applyAppMallBean(AppMallBean appMallBean) {
        LogUtil.i(TAG, "appMallBean : " + appMallBean);
        if (null != appMallBean) {
            // A missing field falls back to its default. For example, a null auto-update switch
            // gives 1, and a stored 2 stays 2.
            autoUpdateSwitchValue = null == appMallBean.getAutoUpdateSwitch()
                    ? DEFAULT_AUTO_UPDATE
                    : appMallBean.getAutoUpdateSwitch();
            // Each base moves with the applied record, so later toggles are compared with the
            // newest known state.
            baseAutoUpdateSwitch = autoUpdateSwitchValue;

            downChannelSwitchValue = null == appMallBean.getDownChannelSwitch()
                    ? DEFAULT_DOWN_CHANNEL
                    : appMallBean.getDownChannelSwitch();
            baseDownChannelSwitch = downChannelSwitchValue;
            watchAllowSwitchValue = null == appMallBean.getWatchAllowSwitch()
                    ? DEFAULT_WATCH_ALLOW
                    : appMallBean.getWatchAllowSwitch();
            baseWatchAllowSwitch = watchAllowSwitchValue;

            // A chained assignment gives both fields the same value, so a freshly applied level
            // never counts as a change. A null level gives -1.
            userAppLevel = baseUserAppLevel = null == appMallBean.getUserAppLevel()
                    ? DEFAULT_USER_APP_LEVEL
                    : appMallBean.getUserAppLevel();
        }
        // Redraws run even when the bean is null, so the views reflect whatever values are
        // current.
        setupAutoUpdateSwitch();
        setupWatchAllowSwitch();
        refreshDownChannelIcon();
        refreshUserAppLevelText();
    }

    /**
     * 设置wifi自动更新开关
     */
    private void setupAutoUpdateSwitch() {
        // When BusinessUtil.checkSwitchOpenValue1 accepts the value, the data-download row is
        // shown. The Wi‑Fi row then uses the top-rounded background so both rows read as one
        // group.
        if (BusinessUtil.checkSwitchOpenValue1(autoUpdateSwitchValue)) {
            //wifi switchbutton点亮
            autoUpdateSwitchButton.setCheckedNoAnimAndNoCallBack(true);
            allowFlowLayout.setVisibility(View.VISIBLE);
            autoUpdateItem.setBackgroundResource(R.drawable.bg_list_item_corner_top_press_up);
            //wifi下载的也要自动更新时，手机流量下载开关可以自由切换
        } else {
            autoUpdateSwitchButton.setCheckedNoAnimAndNoCallBack(false);

            // With Wi‑Fi auto-update off, the data-download row is hidden and the Wi‑Fi row takes
            // the fully rounded background.
            allowFlowLayout.setVisibility(View.GONE);
            autoUpdateItem.setBackgroundResource(R.drawable.bg_list_item_corner_all_press_up);
        }
        // The listener is attached after the state is set. On the first setup, no listener exists
        // yet when the state changes.
        autoUpdateSwitchButton.setOnCheckedChangeListener(this);
    }

    /**
     * 展示流量下载开关
     */
    private void refreshDownChannelIcon() {
        // Only 2 shows the selected icon. 1 or any other value shows the default one.
        if (downChannelSwitchValue == 2) {
            downChannelIcon.setBackgroundResource(R.drawable.list_icon_multiplechoice_selected);
        } else {
            downChannelIcon.setBackgroundResource(R.drawable.list_icon_multiplechoice_default);
        }
    }

    /**
     * 设置手表应用自动更新开关
     */
    private void setupWatchAllowSwitch() {
        if (BusinessUtil.checkSwitchOpenValue1(watchAllowSwitchValue)) {
            watchAllowSwitchButton.setCheckedNoAnimAndNoCallBack(true);
        } else {
            watchAllowSwitchButton.setCheckedNoAnimAndNoCallBack(false);
        }

        watchAllowSwitchButton.setOnCheckedChangeListener(this);
    }

    /**
     * 展示用户应用等级
     */
    private void refreshUserAppLevelText() {
        // For example, level 8 formats "8" into suitable_age_range. The -1 sentinel clears the
        // text.
        if (userAppLevel != DEFAULT_USER_APP_LEVEL) {
            userAppLevelText.setText(getString(R.string.suitable_age_range, String.valueOf(userAppLevel)));
        } else {
            userAppLevelText.setText("");
        }
        refreshViews();
    }

    /**
     * 获取本地数据库数据
     */
    private void loadLocalAppLevels() {
        // A null or empty result returns early, so appLevelEntityList keeps its previous contents.
        List<DbAppLevel> localAppLevelBean = AppMallServiceManager
                .getInstance(getApplicationContext())
                .getLocalAppLevels();
        if (ListUtil.isEmpty(localAppLevelBean)) {
            LogUtil.d(TAG, "localAppLevelBean-->isEmpty");
            return;
        }
        LogUtil.d(TAG, "localAppLevelBean-->" + localAppLevelBean.toString());
        appLevelEntityList = convertDbAppLevels(localAppLevelBean);
    }

    /**
     * 向服务器获取后台下发的数据
     */
    private void fetchAppLevelsFromNet() {
        // On success the converted list replaces appLevelEntityList. On error the failure is only
        // logged and the list is kept.
        AppMallServiceManager
                .getInstance(getApplicationContext())
                .getAllAppLevelInfo()
                .compose(RxLifeManager.getInstance().bindLifeEvent(TAG, "on_destroy"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpSubscriber<List<AppLevelBean>>() {
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }

                    @Override
                    public void onHttpError(HttpBusinessException e, CodeWapper codeWapper) {
                        super.onHttpError(e, codeWapper);
                        LogUtil.e(TAG, "getAppLevelDataForNet--fail->" + codeWapper);
                    }

                    @Override
                    public void onNext(List<AppLevelBean> o) {
                        super.onNext(o);
                        LogUtil.d(TAG, "getAppLevelDataForNet--netAppLevelBean-> " + o);
                        // The selected entry is decided by userAppLevel as it stands when the
                        // reply arrives.
                        appLevelEntityList = convertNetAppLevels(o);
                    }
                });
    }

    /**
     * 获取app管家设置状态
     */
    private void fetchAppMallData() {
        // A successful reply overwrites all values and bases. An error is only logged, so the
        // locally applied values stay in effect.
        AppMallServiceManager.getInstance(getApplicationContext()).getAppMallData(watchId)
                .compose(RxLifeManager.getInstance().bindLifeEvent(TAG, "on_destroy"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpSubscriber() {
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }

                    @Override
                    public void onHttpError(HttpBusinessException e, CodeWapper codeWapper) {
                        super.onHttpError(e, codeWapper);
                        LogUtil.e(TAG, "getAppMallData--fail->" + codeWapper);
                    }

                    @Override
                    public void onNext(Object object) {
                        // The subscriber is raw, so the payload is cast here and is expected to be
                        // an AppMallBean.
                        AppMallBean netAppMallBean = (AppMallBean) object;
                        LogUtil.d(TAG, "getAppMallData-netAppMallBean->" + netAppMallBean);
                        applyAppMallBean(netAppMallBean);
                    }

                });
    }

    /**
     * Handles both switches. Each one turns its checked state into 1 for checked or 2 for
     * unchecked, and sends a request only when the result differs from its base.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        LogUtil.i(TAG, "onCheckedChanged = " + isChecked);
        int id = buttonView.getId();
        if (id == R.id.sb_wifi_auto_update) {
            // Wi‑Fi toggles within DOUBLE_CLICK_INTERVAL (500 ms) of the previous click are
            // dropped before any value changes.
            if (BusinessUtil.isFastDoubleClick(DOUBLE_CLICK_INTERVAL)) {
                LogUtil.e(TAG, "is fast double click,return.");
                return;
            }
            // When the value is 2, it is set to 1 and sent without comparing to the base or
            // reading isChecked. Otherwise, for example with base 1 and unchecked, the value
            // becomes 2, which differs from the base and is sent as type 1.
            if (autoUpdateSwitchValue == 2) {
                autoUpdateSwitchValue = 1;
                updateAppMallSwitch(autoUpdateSwitchValue, 1);
            } else {
                autoUpdateSwitchValue = isChecked ? 1 : 2;
                if (autoUpdateSwitchValue != baseAutoUpdateSwitch) {
                    updateAppMallSwitch(autoUpdateSwitchValue, 1);
                } else {
                    LogUtil.d(TAG, " wifi switch don't need change");
                }
            }
        } else if (id == R.id.sb_watch_allow_update) {
            // Checked gives 1 and unchecked gives 2. With base 1, unchecking sends 2, and checking
            // again leaves nothing to send.
            watchAllowSwitchValue = isChecked ? 1 : 2;
            if (watchAllowSwitchValue != baseWatchAllowSwitch) {
                updateWatchAllowSwitch(watchAllowSwitchValue);
            } else {
                LogUtil.d(TAG, "watch switch don't need change");
            }
        }


    }

    /**
     * 更新手表应用更新开关
     */
    private void updateWatchAllowSwitch(int watchAllowValue) {
        // Builds a full record. The Wi‑Fi and data-download fields come from their bases, and the
        // level comes from userAppLevel.
        DialogUtil.showDialog(mLoadingDialog);
        final AppMallBean appMallBean = new AppMallBean();
        appMallBean.setWatchId(watchId);
        appMallBean.setAccountId(accountId);
        appMallBean.setAutoUpdateSwitch(baseAutoUpdateSwitch);
        appMallBean.setDownChannelSwitch(baseDownChannelSwitch);
        appMallBean.setWatchAllowSwitch(watchAllowValue);
        appMallBean.setUserAppLevel(userAppLevel);

        LogUtil.d(TAG, "updateAppMallBean->" + appMallBean);
        AppMallServiceManager.getInstance(getApplicationContext()).updateAppMallData(appMallBean)
                .compose(RxLifeManager.getInstance().bindLifeEvent(TAG, "on_destroy"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpSubscriber<String>() {
                    @Override
                    public void onHttpError(HttpBusinessException e, CodeWapper codeWapper) {
                        super.onHttpError(e, codeWapper);
                        DialogUtil.dismissDialog(mLoadingDialog);
                        LogUtil.e(TAG, "updateWatchAllowData--fail->" + codeWapper);
                        if (NetworkUtil.isConnectToNet(AppMallMoreActivity.this)) {
                            ToastUtil.toastFail(getResources().getString(R.string.fail_connect_internet) + "(" + codeWapper.code + ")", Toast.LENGTH_SHORT);
                        } else {
                            ToastUtil.toastFail(getResources().getString(R.string.phone_no_internet) + "(" + codeWapper.code + ")", Toast.LENGTH_SHORT);
                        }
                        // A sent value of 1 (DEFAULT_WATCH_ALLOW) counts as "open" and any other
                        // value as "close".
                        if (appMallBean.getWatchAllowSwitch() == DEFAULT_WATCH_ALLOW) {
                            BigDataUtil.countEvent(AppMallMoreActivity.this,
                                    23,
                                    "open",
                                    "fail");
                        } else {
                            BigDataUtil.countEvent(AppMallMoreActivity.this,
                                    23,
                                    "close",
                                    "fail");
                        }
                        // Re-applies the stored record, so the switch and its base return to the
                        // last saved state after a failure.
                        initData();
                    }

                    @Override
                    public void onNext(String data) {
                        DialogUtil.dismissDialog(mLoadingDialog);
                        LogUtil.d(TAG, "updateWatchAllowData suc string->" + data);
                        // Makes the sent values the new bases first. initData then re-applies the
                        // stored record, which decides what stays on screen.
                        applyAppMallBean(appMallBean);
                        initData();
                        if (appMallBean.getWatchAllowSwitch() == DEFAULT_WATCH_ALLOW) {
                            BigDataUtil.countEvent(AppMallMoreActivity.this,
                                    23,
                                    "open",
                                    "succeed");
                        } else {
                            BigDataUtil.countEvent(AppMallMoreActivity.this,
                                    23,
                                    "close",
                                    "succeed");
                        }
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        // Dismissing here as well means the dialog closes however the stream ends.
                        DialogUtil.dismissDialog(mLoadingDialog);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The title bar's left icon closes the screen.
        if (id == R.id.iv_titleBarView_left) {
            finish();

        } else if (id == R.id.iv_allow_flow_switch) {
            // Clicks within 500 ms of the previous one are ignored before any value changes.
            if (BusinessUtil.isFastDoubleClick(DOUBLE_CLICK_INTERVAL)) {
                LogUtil.e(TAG, "is fast double click,return.");
                return;
            }
            // Leaving state 2 requires canAllowFlow to agree. Otherwise the tip method runs and
            // the value and request are left alone.
            if (downChannelSwitchValue == 2 && !canAllowFlow(this, watchId)) {
                showFlowNotAllowedTip();
                return;
            }
            // 1 becomes 2 and any other value becomes 1. For example, 1 with base 1 becomes 2 and
            // is sent as type 2, while a second toggle back to 1 matches the base and sends
            // nothing.
            downChannelSwitchValue = downChannelSwitchValue == 1 ? 2 : 1;
            if (downChannelSwitchValue != baseDownChannelSwitch) {
                updateAppMallSwitch(downChannelSwitchValue, 2);
            } else {
                LogUtil.d(TAG, "flow switch don't need change");
            }

        }

    }

    /**
     * 更新手表开关数据
     *
     * @param value 要更新的开关值或用户应用等级
     * @param type  1：wifi 2：流量 13：用户应用等级
     */
    private void updateAppMallSwitch(int value, int type) {
        // The type decides which field takes value: 1 for Wi‑Fi, 2 for data download, 13 for the
        // level. The other two fields come from their bases, and types 1 and 2 send the current
        // userAppLevel. Any other type is only logged, and the bean is still sent with just the
        // ids and the watch switch.
        DialogUtil.showDialog(mLoadingDialog);
        final AppMallBean appMallBean = new AppMallBean();
        appMallBean.setWatchId(watchId);
        appMallBean.setAccountId(accountId);
        if (type == 1) {
            appMallBean.setAutoUpdateSwitch(value);
            appMallBean.setDownChannelSwitch(baseDownChannelSwitch);
            appMallBean.setUserAppLevel(userAppLevel);
        } else if (type == 2) {
            appMallBean.setDownChannelSwitch(value);
            appMallBean.setAutoUpdateSwitch(baseAutoUpdateSwitch);
            appMallBean.setUserAppLevel(userAppLevel);
        } else if (type == 13) {
            appMallBean.setAutoUpdateSwitch(baseAutoUpdateSwitch);
            appMallBean.setDownChannelSwitch(baseDownChannelSwitch);
            appMallBean.setUserAppLevel(value);
        } else {
            LogUtil.d(TAG, "updateAppMallBean type:" + type);
        }

        // The watch switch is always sent from its base here, so these updates never change it.
        appMallBean.setWatchAllowSwitch(baseWatchAllowSwitch);

        LogUtil.d(TAG, "updateAppMallBean->" + appMallBean);
        AppMallServiceManager.getInstance(getApplicationContext()).updateAppMallData(appMallBean)
                .compose(RxLifeManager.getInstance().bindLifeEvent(TAG, "on_destroy"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpSubscriber<String>() {
                    @Override
                    public void onHttpError(HttpBusinessException e, CodeWapper codeWapper) {
                        super.onHttpError(e, codeWapper);
                        DialogUtil.dismissDialog(mLoadingDialog);
                        LogUtil.e(TAG, "updateAppMallData--fail->" + codeWapper);
                        if (NetworkUtil.isConnectToNet(AppMallMoreActivity.this)) {
                            ToastUtil.toastFail(getResources().getString(R.string.fail_connect_internet) + "(" + codeWapper.code + ")", Toast.LENGTH_SHORT);
                        } else {
                            ToastUtil.toastFail(getResources().getString(R.string.phone_no_internet) + "(" + codeWapper.code + ")", Toast.LENGTH_SHORT);
                        }
                        // Failure event ids: type 1 gives 2 when turned to 1 and 6 otherwise, type
                        // 2 gives 4 when set to 2 and 8 otherwise, and type 13 gives 25 with the
                        // level.
                        if (type == 1) {
                            if (value == DEFAULT_AUTO_UPDATE) {
                                BigDataUtil.countEvent(AppMallMoreActivity.this,
                                        2,
                                        appMallBean.getAutoUpdateSwitch(), null);
                            } else {
                                BigDataUtil.countEvent(AppMallMoreActivity.this,
                                        6,
                                        appMallBean.getAutoUpdateSwitch(), null);
                            }
                        } else if (type == 2) {
                            if (value == 2) {
                                BigDataUtil.countEvent(AppMallMoreActivity.this,
                                        4,
                                        appMallBean.getDownChannelSwitch(), null);
                            } else {
                                BigDataUtil.countEvent(AppMallMoreActivity.this,
                                        8,
                                        appMallBean.getDownChannelSwitch(), null);
                            }
                        } else if (type == 13) {
                            BigDataUtil.countEvent(AppMallMoreActivity.this,
                                    25,
                                    appMallBean.getUserAppLevel());
                        }
                        // Re-applies the stored record, so the failed change is rolled back on
                        // screen and in the base fields.
                        initData();
                    }

                    @Override
                    public void onNext(String data) {
                        DialogUtil.dismissDialog(mLoadingDialog);
                        LogUtil.d(TAG, "updateSwitchData suc string->" + data);

                        // Success event ids mirror the failure ones: 1 or 5 for Wi‑Fi, 3 or 7 for
                        // data download, and 25 for the level.
                        if (type == 1) {
                            if (value == DEFAULT_AUTO_UPDATE) {
                                BigDataUtil.countEvent(AppMallMoreActivity.this,
                                        1,
                                        appMallBean.getAutoUpdateSwitch(), null);
                            } else {
                                BigDataUtil.countEvent(AppMallMoreActivity.this,
                                        5,
                                        appMallBean.getAutoUpdateSwitch(), null);
                            }
                        } else if (type == 2) {
                            if (value == 2) {
                                BigDataUtil.countEvent(AppMallMoreActivity.this,
                                        3,
                                        appMallBean.getDownChannelSwitch(), null);
                            } else {
                                BigDataUtil.countEvent(AppMallMoreActivity.this,
                                        7,
                                        appMallBean.getDownChannelSwitch(), null);
                            }
                        } else if (type == 13) {
                            BigDataUtil.countEvent(AppMallMoreActivity.this,
                                    25,
                                    appMallBean.getUserAppLevel());
                        }
                        // What was sent becomes the base of the next update; then the local
                        // record is reloaded, so the screen shows what it holds after the update.
                        applyAppMallBean(appMallBean);
                        initData();
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        // Dismissing again covers a stream that completes without a next or error
                        // callback reaching the dialog.
                        DialogUtil.dismissDialog(mLoadingDialog);
                    }
                });

    }

    private void showFlowNotAllowedTip() {

    }

    public static boolean canAllowFlow(Context context, String watchId) {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the screen, and the event is still passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 15 is acted on. A result without the extra reads as -1.
        if (resultCode == 15) {
            // userAppLevel is overwritten before the comparison, so the returned level is kept
            // even when nothing is sent.
            userAppLevel = data.getIntExtra("userAppLevel", -1);
            // For example, base 6 and returned 8 send type 13 with 8. A returned 6 sends nothing.
            if (userAppLevel != baseUserAppLevel) {
                updateAppMallSwitch(userAppLevel, 13);
                LogUtil.i(TAG, "更新开关值 userAppLevel:" + userAppLevel + " baseUserAppLevel:" + baseUserAppLevel);
            } else {
                LogUtil.i(TAG, "不需要修改 userAppLevel");
            }
        }
    }

    /**
     * 将从网络获取的数据打包为AppLevelEntity数据类型，
     * 以和本地数据库的数据统一
     *
     * @param appLevelBeanList 网络应用等级包
     * @return list列表
     */
    private List<AppLevelEntity> convertNetAppLevels(List<AppLevelBean> appLevelBeanList) {

        // Null items are skipped, but the position still uses the source index. For example, [a,
        // null, b] gives positions 0 and 2. Only the entry whose level equals userAppLevel gets
        // isSelect set.
        List<AppLevelEntity> list = new ArrayList<>();
        for (int i = 0; i < appLevelBeanList.size(); i++) {
            AppLevelEntity appLevelEntity = new AppLevelEntity();
            if (appLevelBeanList.get(i) != null) {
                appLevelEntity.setName(appLevelBeanList.get(i).getName());
                appLevelEntity.setNote(appLevelBeanList.get(i).getNote());
                appLevelEntity.setAppLevel(appLevelBeanList.get(i).getAppLevel());
                appLevelEntity.setPosition(i);
                if (userAppLevel == appLevelBeanList.get(i).getAppLevel()) {
                    appLevelEntity.setIsSelect(true);
                }
                list.add(appLevelEntity);
            }
        }
        LogUtil.d("AppMallMoreActivity", "netAppLevelDataToEntity: " + list.toString());
        return list;
    }

    /**
     * 将本地数据库数据打包为AppLevelEntity数据类型，
     * 以和网络包数据统一
     */
    private List<AppLevelEntity> convertDbAppLevels(List<DbAppLevel> appLevelBeanList) {

        // Uses the same mapping as the network conversion, so database rows and server items
        // produce lists of the same shape, with the same null skipping, positions and selection.
        List<AppLevelEntity> list = new ArrayList<>();
        for (int i = 0; i < appLevelBeanList.size(); i++) {
            AppLevelEntity appLevelEntity = new AppLevelEntity();
            if (appLevelBeanList.get(i) != null) {
                appLevelEntity.setName(appLevelBeanList.get(i).getName());
                appLevelEntity.setNote(appLevelBeanList.get(i).getNote());
                appLevelEntity.setAppLevel(appLevelBeanList.get(i).getAppLevel());
                appLevelEntity.setPosition(i);
                if (userAppLevel == appLevelBeanList.get(i).getAppLevel()) {
                    appLevelEntity.setIsSelect(true);
                }
                list.add(appLevelEntity);
            }
        }
        LogUtil.d("AppMallMoreActivity", "dbAppLevelDataToEntity: " + list.toString());
        return list;
    }

}
