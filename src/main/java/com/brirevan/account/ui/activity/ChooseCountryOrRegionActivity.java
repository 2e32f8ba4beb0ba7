package com.brirevan.account.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.brirevan.account.R;
import com.brirevan.account.logic.country.formatter.ICountryFormatter;
import com.brirevan.account.logic.country.formatter.NameCountryFormatter;
import com.brirevan.account.service.CountryOrRegionService;
import com.brirevan.account.service.impl.CountryOrRegionServiceImpl;
import com.brirevan.account.ui.adapter.CountryOrRegionSortAdapter;
import com.brirevan.account.ui.widget.SearchView;
import com.brirevan.common.base.BaseActivity;
import com.brirevan.common.util.AreaCodeUtil;
import com.brirevan.common.widget.recycler.ItemClickSupport;
import com.brirevan.component.api.account.bean.CountryOrRegion;
import com.brirevan.http.bean.CodeWapper;
import com.brirevan.log.LogUtil;
import com.brirevan.widget.phone.toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择国家或地区：按名称首字笔画排序的列表，可搜索；选中后返回区号（extra.name.area.code）
 * 和国家码（extra.name.country.or.region.code）
 */
public class ChooseCountryOrRegionActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "ChooseCountryOrRegionActivity";

    public static final String EXTRA_AREA_CODE = "extra.name.area.code";
    public static final String EXTRA_COUNTRY_CODE = "extra.name.country.or.region.code";

    private final ICountryFormatter formatter = new NameCountryFormatter();
    private final List<CountryOrRegion> countryOrRegions = new ArrayList<>();
    private CountryOrRegionSortAdapter adapter;
    private FrameLayout rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_country_or_region);
        rootView = (FrameLayout) findViewById(R.id.fl_choose_country_root);
        findViewById(R.id.iv_titleBarView_left).setOnClickListener(this);
        findViewById(R.id.tv_choose_country_search).setOnClickListener(this);

        ListView listView = (ListView) findViewById(R.id.lv_country_or_region);
        adapter = new CountryOrRegionSortAdapter(this, countryOrRegions, formatter);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                returnResult(countryOrRegions.get(position));
            }
        });

        loadCountryOrRegions();
    }

    /**
     * 先取本地保存的区号；本地没有时从服务器获取并保存
     */
    private void loadCountryOrRegions() {
        final CountryOrRegionServiceImpl service = new CountryOrRegionServiceImpl(this);
        List<CountryOrRegion> local = service.queryAll();
        if (local != null && !local.isEmpty()) {
            showCountryOrRegions(local);
            return;
        }
        service.loadCountryOrRegionFromNet(new CountryOrRegionService.LoadListener() {
            @Override
            public void onSuccess(List<CountryOrRegion> countryOrRegionList) {
                showCountryOrRegions(countryOrRegionList);
            }

            @Override
            public void onFailed(CodeWapper codeWapper) {
                LogUtil.e(TAG, "load country or region failed:" + codeWapper);
                ToastUtil.toastNormal(R.string.code_net_work_error, Toast.LENGTH_SHORT);
            }
        });
    }

    private void showCountryOrRegions(List<CountryOrRegion> list) {
        countryOrRegions.clear();
        for (CountryOrRegion countryOrRegion : list) {
            String name = AreaCodeUtil.getCountryNameByCountryCode(this, countryOrRegion.getCountryCode());
            if (name == null || name.isEmpty()) {
                continue;
            }
            countryOrRegion.setName(name);
            countryOrRegion.setStrokeCount(formatter.getStrokeSumOfFirstChar(formatter.getDisplayName(countryOrRegion), this));
            countryOrRegions.add(countryOrRegion);
        }
        formatter.sortByStrokeCount(countryOrRegions);
        adapter.setData(countryOrRegions);
    }

    private void returnResult(CountryOrRegion countryOrRegion) {
        if (countryOrRegion == null) {
            return;
        }
        Intent data = new Intent();
        data.putExtra(EXTRA_AREA_CODE, countryOrRegion.getAreaCode());
        data.putExtra(EXTRA_COUNTRY_CODE, countryOrRegion.getCountryCode());
        setResult(RESULT_OK, data);
        finish();
    }

    private void showSearch() {
        final SearchView searchView = new SearchView(this);
        searchView.setSourceList(countryOrRegions);
        searchView.setOnItemCLickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                returnResult(searchView.getResult(position));
            }
        });
        searchView.attachTo(rootView);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_titleBarView_left) {
            finish();
        } else if (id == R.id.tv_choose_country_search) {
            showSearch();
        }
    }

    @Override
    protected void releaseDialogs() {

    }
}
