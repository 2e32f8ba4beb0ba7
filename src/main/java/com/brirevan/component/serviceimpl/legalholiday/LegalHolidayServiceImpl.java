/*
 * Keeps a local copy of this year's statutory holiday list and answers whether today is in it.
 * syncLegalHolidayFromNet fetches the data, converts it to JSON, picks the array under the current
 * year and stores its text in shared preferences under LEGAL_HOLIDAY_KEY. todayIsLegalHoliday
 * later reads that text and searches it for today's month and day. Both dates come from
 * SystemDateUtil.getCurrentDate, so the year used to store and the day used to look up follow the
 * same clock.
 */
package com.brirevan.component.serviceimpl.legalholiday;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.common.http.HttpBusinessException;
import com.brirevan.common.http.HttpSubscriber;
import com.brirevan.common.shared.ShareToolManger;
import com.brirevan.common.util.SystemDateUtil;
import com.brirevan.component.api.system.LegalHolidayService;
import com.brirevan.http.bean.CodeWapper;
import com.brirevan.log.LogUtil;
import com.brirevan.system.net.legalholiday.LegalHolidayProxy;
import com.brirevan.watch.util.JsonUtil;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * 描述：平台法定假日组件实现类
 */
public class LegalHolidayServiceImpl implements LegalHolidayService {
    private static final String TAG = "LegalHolidayServiceImpl";

    private static final String LEGAL_HOLIDAY_KEY = "Legal_Holiday_key";

    @Override
    public void syncLegalHolidayFromNet(final Context context) {
        LogUtil.d(TAG, "同步法定节假日");
        LegalHolidayProxy legalHolidayProxy = new LegalHolidayProxy(context);
        // The store happens inside map, on whatever thread the proxy emits on, before observeOn
        // moves delivery to the main thread; the subscriber only passes results on to
        // HttpSubscriber.
        legalHolidayProxy.getClassModeLegalHoliday().map(new Func1<Object, String>() {
            @Override
            public String call(Object object) {

                LogUtil.d(TAG, "--object-->" + object);
                String json = JsonUtil.toJSON(object);
                String currentYear = getCurrentYear();

                try {
                    JSONObject obj = new JSONObject(json);
                    // getJSONArray throws JSONException when the year key is absent, which is
                    // caught below, so nothing is saved and any list stored earlier is kept.
                    JSONArray jsonArray = obj.getJSONArray(currentYear);
                    if (jsonArray != null) {
                        String legalHolidayJson = jsonArray.toString();
                        LogUtil.d(TAG, "--LegalHoliday str-->" + legalHolidayJson);

                        ShareToolManger.getDefaultInstance(context).
                                saveString(LEGAL_HOLIDAY_KEY, legalHolidayJson);
                    } else {
                        LogUtil.d(TAG, "--object-->" + object);
                    }
                } catch (JSONException e) {
                    LogUtil.e(e);
                }
                return json;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new HttpSubscriber<String>() {
            @Override
            public void onNext(String object) {
                super.onNext(object);
            }


            @Override
            public void onHttpError(HttpBusinessException e, CodeWapper codeWapper) {
                super.onHttpError(e, codeWapper);
            }
        });
    }

    @Override
    public boolean todayIsLegalHoliday(Context context) {
        final String legalHolidays =
                ShareToolManger.getDefaultInstance(context).getString(LEGAL_HOLIDAY_KEY);
        // Nothing stored yet, for example before the first successful sync, counts as not a
        // holiday.
        if (TextUtils.isEmpty(legalHolidays)) {
            return false;
        } else {
            // This is a plain substring test on the stored JSON text: for November 5 getCurrentDay
            // returns "1105", and the result is true if those four characters appear anywhere in
            // it.
            return legalHolidays.contains(getCurrentDay());
        }
    }

    /**
     * 获取当前年份
     */
    private String getCurrentYear() {
        String year = null;
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.setTime(SystemDateUtil.getCurrentDate());
        year = "" + calendar.get(Calendar.YEAR);
        return year;
    }


    /**
     * 获取当日时间MMdd格式：
     *
     * @return "0306"
     */
    private static String getCurrentDay() {
        long serverTime = SystemDateUtil.getCurrentDate().getTime();
        Calendar c = Calendar.getInstance();
        Date date = new Date();
        date.setTime(serverTime);
        c.clear();
        c.setTime(date);
        // Calendar.MONTH is zero-based, so January yields 0 and is shifted to 1.
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Single digits get a leading zero so the result is always four characters: month 11 and
        // day 5 give "11" + "05" = "1105".
        String monthS = month > 0 && month < 10 ? ("0" + month) : ("" + month);
        String dayS = day > 0 && day < 10 ? ("0" + day) : ("" + day);
        return monthS + dayS;
    }

}
