/*
 * Lets the user pick a school by searching map points of interest, then hands the chosen name back
 * to the caller through setResult with PersonalConstant.SELECT_SCHOOL_RESULT_CODE and the
 * "select_school_result" extra. Startup binds views, shows any school passed in "AddressInfo",
 * builds the adapter and map manager, then checks location permission. A single location fix
 * stores the city and coordinates and calls searchSchool. That method runs a nearby search when
 * the box is empty or a keyword search otherwise, and onPoiSearched turns the results into the
 * list. Keyword searches that come back empty retry once with the city name prepended, tracked by
 * searchAttempts.
 */
package com.brirevan.personal.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brirevan.common.base.BaseActivity;
import com.brirevan.common.funsupport.functionapp.AppFunSupportUtil;
import com.brirevan.common.map.GlobalMapManager;
import com.brirevan.common.permission.OnPermissionRequestListener;
import com.brirevan.common.permission.PermissionDialog;
import com.brirevan.common.shared.ShareToolManger;
import com.brirevan.common.util.PermissionUtil;
import com.brirevan.common.widget.titlebarview.TitleBarView;
import com.brirevan.component.api.personal.PersonalConstant;
import com.brirevan.log.LogUtil;
import com.brirevan.map.basemap.GeoPoint;
import com.brirevan.map.basemap.location.LocationListeners;
import com.brirevan.map.basemap.location.LocationOption;
import com.brirevan.map.basemap.location.MapLocation;
import com.brirevan.map.basemap.search.BaseMapPoiItem;
import com.brirevan.map.basemap.search.KeywordSearchOption;
import com.brirevan.map.basemap.search.NearbySearchOption;
import com.brirevan.map.basemap.search.SearchListeners;
import com.brirevan.map.basemap.search.PoiSearchResult;
import com.brirevan.personal.R;
import com.brirevan.personal.model.entities.view.BabyInfoSchoolBean;
import com.brirevan.personal.ui.adapter.BabyInfoSchoolAdapter;
import com.brirevan.widget.phone.dialog.DialogUtil;
import com.brirevan.widget.phone.dialog.bean.DoubleBtnConfirmBean;
import com.brirevan.widget.phone.dialog.bean.LoadingDialogBean;
import com.brirevan.widget.phone.dialog.childrenDialog.LoadingDialog;
import com.brirevan.widget.phone.editText.SearchEditText;
import com.brirevan.widget.phone.toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 孩子定位学校选择页面
 *
 */
public class SelectSchoolSelActivity extends BaseActivity implements View.OnClickListener, LocationListeners.LocationListener, SearchListeners.PoiSearchListener {
    public static final String TAG = "SelectSchoolSelActivity";

    private RelativeLayout schoolNameLayout;
    private SearchEditText searchEditText;
    private TitleBarView titleBarView;
    private ListView listView;
    private TextView searchAddressTv;
    private TextView schoolNameTv;

    private GlobalMapManager mapManager;
    private BabyInfoSchoolAdapter schoolAdapter;

    /**
     * Search type for nearby searches; empty until init loads it from a string resource.
     */
    private String poiKey = "";
    /**
     * Set only by a successful location fix; while null, keyword searches fall back to the
     * default-city string and the empty-result retry prepends nothing.
     */
    private String currentCity;
    /**
     * Last trimmed search text; onPoiSearched reads it to decide whether an empty result may be
     * retried.
     */
    private String keyWord;
    private String schoolName;

    /**
     * Backs the adapter and is rebuilt from each non-empty result; the item click handler indexes
     * it by row position, so it must stay in the same order as the displayed rows.
     */
    private List<BabyInfoSchoolBean> schoolList = new ArrayList<>();
    /**
     * Raw items of the last non-empty result, kept in the same order as schoolList.
     */
    private List<BaseMapPoiItem> poiList = new ArrayList<>();
    /**
     * Null until a successful fix; nearby searches are skipped while it is null.
     */
    private GeoPoint currentLocation;
    /**
     * Keyword searches issued since the last searchSchool call: reset to 0 there and incremented
     * by each searchPoiByKeyword, so it is 1 after the first request and 2 after the retry.
     */
    private int searchAttempts;
    /**
     * Request code for the GPS and app settings screens; onActivityResult uses it to re-check
     * permission on return.
     */
    private static final int REQUEST_CODE_SETTING = 0x12;
    private LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baby_info_school_sel);
        // bindView must run before loadSchoolFromIntent, which writes to the bound views.
        bindView();
        loadSchoolFromIntent();
        // init must precede checkLocationPermission: startLocationUpdate returns early while
        // mapManager is null, and a location result calls searchSchool, which needs the search
        // client and its listener.
        init();
        initView();
        checkLocationPermission();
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
    public void onDestroy() {
        super.onDestroy();
        // Destroys the search client, stops location and unregisters this listener so no search or
        // location callback reaches the finished activity.
        mapManager.getSearchClient().destroy();
        mapManager.getLocationClient().stopLocation();
        mapManager.getLocationClient().unRegisterLocationListener();
        DialogUtil.dismissDialog(mLoadingDialog);
    }

    @Override
    protected void releaseDialogs() {
        DialogUtil.dismissDialog(mLoadingDialog);
    }

    /**
     * 初始化控件
     */
    private void bindView() {
        titleBarView = (TitleBarView)findViewById(R.id.baby_info_school_top);
        searchEditText = (SearchEditText) findViewById(R.id.edit_search_school);
        listView = (ListView) findViewById(R.id.school_list);
        searchAddressTv = (TextView) findViewById(R.id.tv_search_address);
        schoolNameLayout = (RelativeLayout) findViewById(R.id.layout_phone_position_last);
        schoolNameTv = (TextView) findViewById(R.id.location_describe_tv_last);

        // The title bar's left button reports the id iv_titleBarView_left, which onClick matches
        // to close the page.
        titleBarView.setLeftOnClickListener(this);
        searchAddressTv.setOnClickListener(this);
        findViewById(R.id.location_next_sign_iv_last).setOnClickListener(this);
    }

    /**
     * 初始化适配器
     */
    private void init() {
        schoolAdapter = new BabyInfoSchoolAdapter(this,schoolList);
        listView.setAdapter(schoolAdapter);
        mapManager = new GlobalMapManager(this);
        poiKey = getString(R.string.map_poikey_school);
        mapManager.getSearchClient().setOnPoiSearchListener(this);
    }

    /**
     * 初始化布局
     */
    private void initView() {
        // Made non-cancelable, so only code can dismiss it; onDestroy and releaseDialogs do.
        mLoadingDialog = DialogUtil.makeLoadingDialog(this, new LoadingDialogBean(getString(R.string.baby_info_update_save_school)), false);
        mLoadingDialog.setCancelable(false);
        searchEditText.setHint(getResources().getString(R.string.baby_input_baby_school_name));
        searchEditText.addTextChangedListener(new SearchEditText.SearchTextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Each edit restarts the search and resets the retry counter, so typing issues one
                // request per change.
                searchSchool();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 搜索学校
     */
    private void searchSchool() {
        // Trimming makes whitespace-only input count as empty, which selects the nearby search.
        keyWord = searchEditText.getText().toString().trim();
        LogUtil.d("-----keyWord------>"+keyWord);
        searchAttempts = 0;
        if (TextUtils.isEmpty(keyWord)) {
            // Before a location fix, an empty box issues no request and the list keeps whatever it
            // last showed.
            if (currentLocation != null) {
                searchNearbyPoi(currentLocation);
            }
        } else {
            searchPoiByKeyword(keyWord);
        }
    }

    /**
     * 从intent加载数据
     */
    private void loadSchoolFromIntent() {
        schoolName = getIntent().getStringExtra("AddressInfo");
        LogUtil.d(TAG,"schoolName"+schoolName);
        // The "not set" placeholder text counts as no school, so the row with the delete icon
        // stays hidden.
        if (!TextUtils.isEmpty(schoolName)&&!schoolName.equals(getString(R.string.not_setting))) {
            schoolNameTv.setText(schoolName);
            schoolNameLayout.setVisibility(View.VISIBLE);
        } else {
            schoolNameLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 检查定位权限是否开启
     */
    private void checkLocationPermission() {
        // With permission already granted, location starts at once; otherwise a purpose dialog
        // comes first, and its left button leaves location off, so the list stays empty until the
        // user types.
        if (!PermissionUtil.checkLocationPermission(this)) {

            Dialog permissionDialog = PermissionDialog.getPermissionRequestPurposeDialog(this, String.format(getString(R.string.compliance_location_permission_tips), AppFunSupportUtil.getAppName(this)), getString(R.string.compliance_location_permission_context), new DoubleBtnConfirmBean.OnClickListener() {
                @Override
                public void onLeftClick(Dialog dialog, View v) {
                    DialogUtil.dismissDialog(dialog);
                }

                @Override
                public void onRightClick(Dialog dialog, View v) {
                    requestLocationPermission();
                    DialogUtil.dismissDialog(dialog);
                }
            });

            DialogUtil.showDialog(permissionDialog);
        } else {
            startLocationUpdate();
        }

    }

    /**
     * 请求位置权限
     */
    private void requestLocationPermission() {
        PermissionUtil.requestLocationPermission(this, new OnPermissionRequestListener() {
            @Override
            public void onGrantedResult(boolean isGranted) {
                // Both the runtime permission and the device's location services must be on before
                // a fix is requested.
                final boolean isLocationEnabled = PermissionUtil.isLocationEnabled(SelectSchoolSelActivity.this);
                if(!isGranted || !isLocationEnabled){
                    // The stored "ejectPermissionTips" flag is set the first time this dialog
                    // appears, so later denials on this device show no settings dialog at all.
                    boolean ejectPermissionTips = ShareToolManger.getDefaultInstance(getApplicationContext()).getBoolean("ejectPermissionTips",false);
                    if (!ejectPermissionTips) {
                        LogUtil.w("没有打开位置信息");
                        ShareToolManger.getDefaultInstance(getApplicationContext()).saveBoolean("ejectPermissionTips",true);
                        //没有打开位置权限
                        DialogUtil.showDialog( PermissionDialog.getLocationPermissionDialog(SelectSchoolSelActivity.this ,new DoubleBtnConfirmBean.OnClickListener() {
                            @Override
                            public void onLeftClick(Dialog dialog, View v) {
                                DialogUtil.dismissDialog(dialog);
                            }

                            @Override
                            public void onRightClick(Dialog dialog, View v) {
                                DialogUtil.dismissDialog(dialog);
                                // Location services off leads to the GPS settings screen,
                                // otherwise to the app settings; both return through
                                // onActivityResult with REQUEST_CODE_SETTING.
                                if(!isLocationEnabled){
                                    //没有打开位置接口
                                    PermissionDialog.jump2GPSSetting(SelectSchoolSelActivity.this, REQUEST_CODE_SETTING);
                                } else {
                                    PermissionDialog.jump2AppSetting(SelectSchoolSelActivity.this, REQUEST_CODE_SETTING);
                                }
                            }
                        }));
                    }
                } else {
                    startLocationUpdate();
                }
            }
        });
    }

    /**
     * 开始定位
     */
    private void startLocationUpdate() {
        if (mapManager == null) {
            return;
        }
        LocationOption locationOption = new LocationOption();
        // A scan span of 0 with once-location asks for a single fix; address data is requested so
        // the result can carry a city.
        locationOption.setScanSpan(0);
        locationOption.setOnceLocation(true);
        locationOption.setNeedAddress(true);
        // The listener is registered before startLocation so the fix has a receiver when it
        // arrives.
        mapManager.getLocationClient().registerLocationListener(this);
        mapManager.getLocationClient().setLocationOption(locationOption);
        mapManager.getLocationClient().startLocation();
    }

    /**
     * 权限设置调转后回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (REQUEST_CODE_SETTING == requestCode) {
            // Re-checks after the settings screen: if access is now granted, location starts; if
            // not, the purpose dialog appears again.
            checkLocationPermission();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 设置点击事件
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_titleBarView_left) {
            finishActivity();
        } else if (viewId == R.id.tv_search_address) {
            // The search text view reruns the search for the current box contents.
            searchSchool();
        } else if (viewId == R.id.location_next_sign_iv_last) {
            // The icon beside the current school opens a confirmation for clearing it.
            showDeleteSchoolDialog();
        } else {
            LogUtil.w("other click");
        }
    }

    /**
     * 显示删除学校对话框
     */
    private void showDeleteSchoolDialog() {
        String delTitle = getString(R.string.personal_delete_school);
        DoubleBtnConfirmBean dialogBean = new DoubleBtnConfirmBean(getString(R.string.reminder),delTitle,
                getString(R.string.cancel),getString(R.string.confirm));

        dialogBean.setClickListener(new DoubleBtnConfirmBean.OnClickListener() {
            @Override
            public void onLeftClick(Dialog dialog, View v) {
                DialogUtil.dismissDialog(dialog);
            }

            @Override
            public void onRightClick(Dialog dialog, View v) {
                // Confirming returns an empty string under the same result code and extra as a
                // normal pick.
                LogUtil.i(TAG, "点击学校名称：" + "");
                Intent data = new Intent();
                data.putExtra("select_school_result", "");
                setResult(PersonalConstant.SELECT_SCHOOL_RESULT_CODE,data);
                DialogUtil.dismissDialog(dialog);
                finish();
            }
        });
        dialogBean.setContentTextGravity(Gravity.CENTER);
        Dialog mInviteFriendDialog =  DialogUtil.makeDoubleBtnConfirmDialog(this,dialogBean,false);
        mInviteFriendDialog.setCancelable(true);
        DialogUtil.showDialog(mInviteFriendDialog);
    }

    /**
     * 刷新学校列表
     */
    private void refreshSchoolList() {
        // Guards against a refresh arriving before init has created the adapter.
        if (schoolAdapter == null) {
            LogUtil.e(TAG,"adapter is null");
            return;
        }
        // The adapter is handed the same schoolList instance and reattached on every refresh,
        // after which single-choice mode is set.
        schoolAdapter.setData(schoolList);
        listView.setAdapter(schoolAdapter);
        schoolAdapter.setListView(listView);
        schoolAdapter.notifyDataSetChanged();
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The listener is replaced on each refresh; the clicked position indexes schoolList and
        // that entry's name is returned as the selection.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BabyInfoSchoolBean schoolBean = schoolList.get(position);
                if (schoolBean != null) {
                    String schoolName = schoolBean.getName();
                    LogUtil.i(TAG, "点击学校名称：" + schoolName);
                    Intent data = new Intent();
                    data.putExtra("select_school_result", schoolName);
                    setResult(PersonalConstant.SELECT_SCHOOL_RESULT_CODE,data);
                    finish();
                }

            }
        });
    }

    /**
     * 检测返回按键事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the page here and still passes the event to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivity();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 关闭界面
     */
    private void finishActivity() {
        finish();
    }

    /**
     * 通过关键字搜索poi
     */
    private void searchPoiByKeyword(String keyword){
        String city = currentCity;
        // Without a located city, the search uses the default-city string from resources.
        if(TextUtils.isEmpty(city)){
            city = getString(R.string.search_default_city);
        }
        LogUtil.d(TAG, "searchPoi, keyword: " + keyword+" currentCity:"+city);
        // Requests the first page with up to 50 results.
        mapManager.getSearchClient().searchKeyWord(this, new KeywordSearchOption().withCity(city).withKeyword(keyword).withPageNumber(0).withPageSize(50));
        // Counted after issuing, so the first keyword search leaves searchAttempts at 1.
        searchAttempts++;
    }

    /**
     * Searches within radius 4000 of the point for the poiKey type, first page, up to 50 results.
     */
    private void searchNearbyPoi(GeoPoint geoPoint) {
        // withLocation is applied twice, and the later call with the currentLocation field wins;
        // the only caller passes that same field.
        mapManager.getSearchClient().searchNearby(this, new NearbySearchOption().withLocation(geoPoint).withRadius(4000).withSearchType(poiKey).withPageNumber(0).withPageSize(50).withLocation(currentLocation));
    }


    @Override
    public void onPoiSearched(PoiSearchResult poiSearchResult) {
        // Drops results if the views were never bound.
        if(listView == null){
            return;
        }
        // On failure a toast appears and the previous list stays on screen.
        if(poiSearchResult ==null||!poiSearchResult.isSuccess()){
            LogUtil.e("搜索Poi失败");
            ToastUtil.toastNormal(R.string.address_search_nearby_fail_tip,Toast.LENGTH_SHORT);
            return;
        }
        List<BaseMapPoiItem> poiList = poiSearchResult.getPoiList();
        // Only a non-empty result replaces the list; an empty one leaves earlier rows visible.
        if(poiList !=null && poiList.size()>0){
            schoolList.clear();
            this.poiList.clear();
            this.poiList.addAll(poiList);
            for(int i =0;i<poiList.size();i++){
                BabyInfoSchoolBean babyInfoSchoolBean = new BabyInfoSchoolBean();
                // Items without a location keep the bean's default coordinates but are still
                // listed.
                if(poiList.get(i).getLocation()!=null){
                    babyInfoSchoolBean.setLatitude(poiList.get(i).getLocation().getLatitude());
                    babyInfoSchoolBean.setLongitude(poiList.get(i).getLocation().getLongitude());
                }
                babyInfoSchoolBean.setName(poiList.get(i).getName());
                babyInfoSchoolBean.setContent(poiList.get(i).getAddress());
                schoolList.add(babyInfoSchoolBean);
            }
            refreshSchoolList();
        }else{
            // Example: typing "school" resets the count to 0 and the search makes it 1; an empty
            // result retries with city + "school" (count 2), and a second empty result shows the
            // toast. An empty nearby search has count 0 and no keyword, so it neither retries nor
            // shows a toast.
            if(searchAttempts<2){
                if(!TextUtils.isEmpty(keyWord)) {
                    // 无结果时带上城市名再搜索一次
                    searchPoiByKeyword((TextUtils.isEmpty(currentCity) ? "" : currentCity) + keyWord);
                }
            }else {
                ToastUtil.toastNormal(R.string.address_search_nearby_fail_tip,Toast.LENGTH_SHORT);
            }
        }
    }


    @Override
    public void onLocationChanged(MapLocation locationResult) {
        LogUtil.i(TAG, "onLocationChanged --> baseMapLocationResult : " + locationResult);
        // Only a successful fix updates the city and coordinates; a failure leaves them as they
        // were.
        if(locationResult !=null&&locationResult.isSuccess()){
            currentCity = locationResult.getCity();
            currentLocation = new GeoPoint(locationResult.getLatitude(),locationResult.getLongitude());
            LogUtil.i(TAG, "onLocationChanged --> 定位成功");
        }else {
            LogUtil.i(TAG, "onLocationChanged --> 定位失败");
        }
        // Location is stopped after any result, success or failure.
        if(mapManager !=null&&mapManager.getLocationClient()!=null) {
            mapManager.getLocationClient().stopLocation();
        }
        // Searches even after a failed fix; with an empty box and no stored location this issues
        // no request.
        searchSchool();
    }
}
