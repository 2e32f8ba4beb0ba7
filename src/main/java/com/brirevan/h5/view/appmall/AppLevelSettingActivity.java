/*
 * Screen where the user picks one app level and returns it to the calling activity. start() puts
 * the caller's list into a static field and launches the screen for a result. onCreate builds the
 * list through AppMallRatingSettingAdapter and seeds selectedAppLevel from the entity flagged as
 * selected. Each row click overwrites that value through the adapter's listener. The confirm
 * button returns the value under the "userAppLevel" extra with result code 15. The underlined text
 * opens an H5 page about the levels.
 */
package com.brirevan.h5.view.appmall;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirevan.common.base.BaseActivity;
import com.brirevan.common.widget.titlebarview.TitleBarView;
import com.brirevan.component.api.h5.H5Api;
import com.brirevan.h5.R;
import com.brirevan.h5.bean.AppLevelEntity;
import com.brirevan.h5.view.adapter.AppMallRatingSettingAdapter;
import com.brirevan.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class AppLevelSettingActivity extends BaseActivity {
    private static final String             TAG = "AppLevelSettingActivity";
    private              TitleBarView       titleBar;
    private              RecyclerView       recyclerView;
    private              TextView           levelDetailView;
    private              RelativeLayout     confirmBtnLayout;
    /**已选应用等级对应的value值，未选中时为-1*/
    private              int                selectedAppLevel = -1;
    /**
     * Static, so it holds whatever list the last call to start() passed in; onCreate reads it, so
     * start() must run before the activity is created.
     */
    private static       List<AppLevelEntity> appLevelList = new ArrayList<>();

    /**
     * The list is handed over through the static field rather than the Intent, so it is not put
     * into the Intent's extras.
     */
    public static void start(Activity activity, List<AppLevelEntity> entityList, int requestCode) {
        Intent intent = new Intent(activity, AppLevelSettingActivity.class);
        appLevelList = entityList;
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_mall_rating_set);
        LogUtil.i(TAG, "应用等级界面---》传过来的值 mAppLevelList：" + appLevelList);
        initView();
        // Runs after the adapter is set up, so confirming without clicking returns the level that
        // was already flagged as selected.
        findSelectedLevel(appLevelList);
    }

    @Override
    protected void releaseDialogs() {

    }

    private void initView() {
        titleBar = findViewById(R.id.titleBar_app_mall_rating_set);
        recyclerView = findViewById(R.id.recycler_set_age_level);
        levelDetailView = findViewById(R.id.tv_level_detail_h5_url);
        confirmBtnLayout = findViewById(R.id.rl_confirm_btn);
        titleBar.setRightTvVisibleOrInvisible(false);
        // Draws the detail text underlined so it looks like a link.
        levelDetailView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        levelDetailView.getPaint().setAntiAlias(true);
        levelDetailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // H5Api.getH5Url picks the page address from key 107 and the two candidate
                // addresses, a normal path and a grey path.
                String h5Url =
                        H5Api.getH5Url(getApplicationContext(), 107,
                                "https://static.watch.example/watch/age-grade/index.html",
                                "https://static.watch.example/watch/grey/age-grade/index.html");
                H5Api.startCommonH5Activity(AppLevelSettingActivity.this, h5Url);
            }
        });
        confirmBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // Returns -1 when no entity was flagged as selected and no row was clicked.
                intent.putExtra("userAppLevel", selectedAppLevel);
                setResult(15, intent);
                finish();
            }
        });
        setupRecycler();
    }

    private void setupRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        final AppMallRatingSettingAdapter appMallRatingSettingAdapter = new AppMallRatingSettingAdapter(this);
        // The data is filled before the adapter is attached, so the first layout already shows
        // every level.
        appMallRatingSettingAdapter.fillList(appLevelList);
        recyclerView.setAdapter(appMallRatingSettingAdapter);
        appMallRatingSettingAdapter.setSelectListener(new AppMallRatingSettingAdapter.OnLevelSelectListener() {
            @Override
            public void onLevelSelected(int appLevel) {
                LogUtil.i(TAG, "用户选择的应用等级 userAppLevel：" + appLevel);
                // Only the last click counts; earlier picks are overwritten.
                selectedAppLevel = appLevel;
            }
        });
    }

    /**
     * 查找已选中的应用等级
     *
     * @param appLevelList 列表数据源
     */
    private void findSelectedLevel(List<AppLevelEntity> appLevelList) {
        // Only the first entity flagged as selected counts, and an empty list leaves the value at
        // -1.
        for (AppLevelEntity appLevelEntity : appLevelList) {
            if (appLevelEntity.getIsSelect()) {
                selectedAppLevel = appLevelEntity.getAppLevel();
                break;
            }
        }
    }

}
