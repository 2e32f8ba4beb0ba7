/*
 * Debug screen that pages through behavior records stored in the local database and shows the
 * function filter list read from external storage. The user enters a page size and presses
 * refresh. BigDataQueryHelper then reads that size through getPageSize, loads the first page, and
 * returns the records and a page count through showRecords and updatePageCount. Choosing a spinner
 * entry loads that page, and a separate button produces a test exception event through the
 * behavior collector.
 */
package com.brirevan.appsetting.ui.activity.debug.bigdata;

import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.brirevan.appsetting.R;
import com.brirevan.bigdata.collector.BehaviorCollector;
import com.brirevan.bigdata.collector.config.ConfigAgent;
import com.brirevan.bigdata.common.utils.FileUtils;
import com.brirevan.bigdata.report.db.DbRecord;
import com.brirevan.common.base.BaseActivity;
import com.brirevan.data.phone.file.PhoneFolderManager;
import com.brirevan.log.LogUtil;

import java.io.File;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class BigDataActivity extends BaseActivity {

    private BigDataAdapter resultAdapter;
    private PageIndexAdapter pageIndexAdapter;
    /**
     * Used by the spinner listener and the refresh button; it calls back into getPageSize,
     * showRecords and updatePageCount on this activity.
     */
    private BigDataQueryHelper queryHelper;
    TextView filterInfoView;
    ListView listView;
    Spinner pageIndexSpinner;
    TextView pageSizeView;
    Button triggerButton;
    Button refreshButton;

    /**
     * Reads BigData/filterFunctions.txt under the configured root. It returns "" when the BigData
     * directory does not exist or when reading throws; a read failure is only logged.
     */
    public static synchronized String getFilterFunctionItemList() {
        String data = "";
        String dir = getDirPath();
        File behaviorFile = new File(dir);
        if (!behaviorFile.exists()) {
            LogUtil.w("getFilterFunctionItemList() 配置文件不存在");
            return data;
        }

        String filePath = dir + "/filterFunctions.txt";
        try {
            data = FileUtils.readFromFile(filePath);
        } catch (Exception e) {
            LogUtil.e(e);
        }
        LogUtil.d("getFilterFunctionItemList() 取出来的json字符串为：" + data);
        return data;
    }

    /**
     * Fills the shared behavior config's root path the first time it is empty and external storage
     * is mounted. Later callers reuse the stored value instead of asking PhoneFolderManager again.
     */
    private static String getDirPath() {
        if (TextUtils.isEmpty(ConfigAgent.getBehaviorConfig().sdcardRootPath) &&
                Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ConfigAgent.getBehaviorConfig().sdcardRootPath = PhoneFolderManager.getStartPageDir();
        }
        return ConfigAgent.getBehaviorConfig().sdcardRootPath + "/" + "BigData";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity_big_data);

        filterInfoView = (TextView) findViewById(R.id.bigdata_filter_info);
        pageSizeView = (TextView) findViewById(R.id.page_size);
        pageIndexSpinner = (Spinner) findViewById(R.id.page_index);
        refreshButton = (Button) findViewById(R.id.refresh_data);
        listView = (ListView) findViewById(R.id.list);
        triggerButton = (Button) findViewById(R.id.bigdata_trigger_exception_event);
        // Feeds a made-up exception into the collector's crash handling so an exception event can
        // be produced on demand.
        triggerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Exception e = new Exception("异常事件埋点测试！");
                BehaviorCollector.getInstance().onCrash(e);
            }
        });
        pageIndexAdapter = new PageIndexAdapter(this);
        pageIndexSpinner.setAdapter(pageIndexAdapter);
        // queryHelper is assigned further down in onCreate, so this listener depends on no
        // selection callback arriving before onCreate finishes.
        pageIndexSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                queryHelper.queryAndShow(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshData();
            }
        });
        resultAdapter = new BigDataAdapter(this);
        listView.setAdapter(resultAdapter);
        queryHelper = new BigDataQueryHelper(this);

        filterInfoView.setMovementMethod(ScrollingMovementMethod.getInstance());
        // The file is read here, while the Observable is built on the calling thread. The io
        // scheduler only runs the formatting, and the label is set on the main thread.
        Observable.just(getFilterFunctionItemList())
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String functionName) {
                        return formatFilterInfo(functionName);
                    }

                    public String formatFilterInfo(String functionName) {
                        return String.format(Locale.getDefault(),
                            getString(R.string.bigdata_filter_info), functionName);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        filterInfoView.setText(s);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On error the filter label is still shown, with an empty function list in
                        // place of the file contents.
                        filterInfoView.setText(String.format(Locale.getDefault(),
                            getString(R.string.bigdata_filter_info), ""));
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void releaseDialogs() {

    }

    /**
     * Returns the page size typed by the user. Empty or unparsable text is replaced by
     * Integer.MAX_VALUE in both the field and the result, so a single page holds everything.
     * Negative numbers become 0 without changing the field: "-5" yields 0, and "abc" yields
     * Integer.MAX_VALUE with the field rewritten.
     */
    int getPageSize() {
        String str = pageSizeView.getText().toString();
        int result;
        if (TextUtils.isEmpty(str)) {
            pageSizeView.setText(String.valueOf(Integer.MAX_VALUE));
            result = Integer.MAX_VALUE;
        } else {
            try {
                result = Integer.parseInt(str);
            } catch (NumberFormatException e) {
                pageSizeView.setText(String.valueOf(Integer.MAX_VALUE));
                result = Integer.MAX_VALUE;
            }
            if (result < 0) {
                result = 0;
            }
        }

        return result;
    }

    void showRecords(List<DbRecord> records) {
        resultAdapter.setRecords(records);
    }

    /**
     * An index of -1 tells the helper to load the first page and also recount pages for the
     * spinner.
     */
    void refreshData() {
        queryHelper.queryAndShow(-1);
    }

    void updatePageCount(int pageCount) {
        pageIndexAdapter.setPageCount(pageCount);
        // Resetting to the first entry may fire the spinner listener. That reloads page 0 without
        // recounting, because only a negative index recounts.
        pageIndexSpinner.setSelection(0);
    }

}
