package com.brirevan.account.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brirevan.account.AccountScreens;
import com.brirevan.account.R;
import com.brirevan.account.model.entities.net.SSOAreaCode;
import com.brirevan.account.service.CountryOrRegionService;
import com.brirevan.account.service.SsoService;
import com.brirevan.account.service.impl.CountryOrRegionServiceImpl;
import com.brirevan.component.api.account.bean.CountryOrRegion;
import com.brirevan.http.bean.CodeWapper;
import com.brirevan.watch.util.JsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * Choose a country or region from the list the app saved from SSO's answer: the list grouped by
 * the stroke count of each name's first character, searched, and the choice shown in the number
 * entry.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseCountryOrRegionActivityTest {

    /**
     * SSO's answer handed to the callback the service gives SSO (the SSO call itself stops at
     * XTCgetUtil on this host); the service saves the list on the io scheduler, as the app does.
     */
    private static void saveAsTheAppDoes(String answer) throws Exception {
        final List<CountryOrRegion> saved = new ArrayList<>();
        CountryOrRegionService.LoadListener listener = new CountryOrRegionService.LoadListener() {
            @Override
            public void onSuccess(List<CountryOrRegion> countryOrRegionList) {
                saved.addAll(countryOrRegionList);
            }

            @Override
            public void onFailed(CodeWapper codeWapper) {
                throw new AssertionError("save failed: " + codeWapper);
            }
        };
        Constructor<?> callback = Class.forName(CountryOrRegionServiceImpl.class.getName() + "$1")
                .getDeclaredConstructor(CountryOrRegionServiceImpl.class, CountryOrRegionService.LoadListener.class);
        callback.setAccessible(true);
        ((SsoService.AreaCodeListCallback) callback.newInstance(
                new CountryOrRegionServiceImpl(RuntimeEnvironment.getApplication()), listener))
                .onSuccess(JsonUtil.toCollection(answer, List.class, SSOAreaCode.class));
        AccountScreens.waitFor(() -> !saved.isEmpty());
    }

    /** A row's texts as shown: the stroke title over the first row of a group, then name and code. */
    private static String shown(View row) {
        if (row instanceof TextView) {
            return row.getVisibility() == View.VISIBLE ? ((TextView) row).getText() + " " : "";
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; row instanceof ViewGroup && i < ((ViewGroup) row).getChildCount(); i++) {
            texts.append(shown(((ViewGroup) row).getChildAt(i)));
        }
        return texts.toString();
    }

    @Test
    public void savedListIsGroupedByStrokesSearchedAndChosen() throws Exception {
        AccountScreens.openDatabase();
        saveAsTheAppDoes("[{\"areaCode\":\"1\",\"countryCode\":\"US\"},{\"areaCode\":\"44\",\"countryCode\":\"GB\"},"
                + "{\"areaCode\":\"86\",\"countryCode\":\"CN\"},{\"areaCode\":\"81\",\"countryCode\":\"JP\"}]");

        RegisterNumberActivity numberEntry = AccountScreens.start(RegisterNumberActivity.class);
        numberEntry.findViewById(R.id.tv_register_area).performClick();
        Intent chooser = shadowOf(numberEntry).getNextStartedActivityForResult().intent;
        ChooseCountryOrRegionActivity choose = AccountScreens.start(ChooseCountryOrRegionActivity.class, chooser);
        ListView list = choose.findViewById(R.id.lv_country_or_region);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.append(shown(list.getAdapter().getView(i, null, list))).append("| ");
        }
        assertEquals("4画 中国 +86 | 日本 +81 | 8画 英国 +44 | 9画 美国 +1 | ", rows.toString());

        choose.findViewById(R.id.tv_choose_country_search).performClick();
        EditText search = choose.findViewById(R.id.ic_et_search_view);
        search.setText("本");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ViewGroup results = choose.findViewById(R.id.rv_search);
        AccountScreens.waitFor(() -> results.getChildCount() == 1);
        assertEquals("日本 +81 ", shown(results.getChildAt(0)));
        results.getChildAt(0).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        shadowOf(numberEntry).receiveResult(chooser, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        assertEquals("日本 +81", ((TextView) numberEntry.findViewById(R.id.tv_register_area)).getText().toString());
    }
}
