package com.brirevan.component.api.account;

import android.content.Context;
import com.brirevan.component.api.account.bean.CountryOrRegion;
import java.util.List;


public interface CountryOrRegionApi {

    List<CountryOrRegion> queryCountryOrRegion(Context context);

    CountryOrRegion queryCountryOrRegion(Context context, String countryCode);

    CountryOrRegion queryByCountryCode(Context context, String countryCode);

    void syncCountryCountryOrRegion(Context context);
}
