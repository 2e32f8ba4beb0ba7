package com.brirevan.account.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.brirevan.account.AccountScreens;
import com.brirevan.account.R;
import com.brirevan.account.model.countryregion.CountryOrRegionDao;
import com.brirevan.component.api.account.bean.CountryOrRegion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * Choose a country or region from the stored list and see its code in the number entry.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseCountryOrRegionActivityTest {

    private static CountryOrRegion country(String countryCode, String areaCode) {
        CountryOrRegion countryOrRegion = new CountryOrRegion();
        countryOrRegion.setCountryCode(countryCode);
        countryOrRegion.setAreaCode(areaCode);
        return countryOrRegion;
    }

    @Test
    public void chosenRegionShowsInTheNumberEntry() {
        AccountScreens.openDatabase();
        List<CountryOrRegion> list = new ArrayList<>();
        list.add(country("US", "1"));
        list.add(country("HK", "852"));
        list.add(country("CN", "86"));
        new CountryOrRegionDao(RuntimeEnvironment.getApplication()).saveCountryOrRegionList(list);

        RegisterNumberActivity numberEntry = AccountScreens.start(RegisterNumberActivity.class);
        numberEntry.findViewById(R.id.tv_register_area).performClick();
        Intent chooser = shadowOf(numberEntry).getNextStartedActivityForResult().intent;

        ChooseCountryOrRegionActivity choose = AccountScreens.start(ChooseCountryOrRegionActivity.class, chooser);
        ShadowLooper.idleMainLooper();
        ListView listView = choose.findViewById(R.id.lv_country_or_region);
        assertEquals(3, listView.getAdapter().getCount());
        int hongKong = -1;
        for (int i = 0; i < 3; i++) {
            if ("HK".equals(((CountryOrRegion) listView.getAdapter().getItem(i)).getCountryCode())) {
                hongKong = i;
            }
        }
        shadowOf(listView).performItemClick(hongKong);

        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        shadowOf(numberEntry).receiveResult(chooser, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        assertEquals("中国香港 +852", ((TextView) numberEntry.findViewById(R.id.tv_register_area)).getText().toString());
    }
}
