/*
 * Uses the name already carried by the CountryOrRegion as its display name and logs it with the
 * country code. Sectioning and stroke counting are inherited unchanged from
 * StrokeCountryFormatter.
 */
package com.brirevan.account.logic.country.formatter;

import android.content.Context;

import com.brirevan.component.api.account.bean.CountryOrRegion;
import com.brirevan.log.LogUtil;

public class NameCountryFormatter extends StrokeCountryFormatter {

    @Override
    public String getDisplayName(CountryOrRegion countryOrRegion) {
        String countryCode = countryOrRegion.getCountryCode();
        // No lookup by code happens here, so the bean's own name is returned as it is, even when
        // empty.
        String countryName = countryOrRegion.getName();
        LogUtil.d("CountryOrRegion countryCode : " + countryCode + " ,name:" + countryName);
        return countryName ;
    }


    @Override
    public String getDefaultSection(String originalName) {
        return super.getDefaultSection(originalName);
    }

    @Override
    public int getStrokeSumOfFirstChar(String countryName, Context context) {
        return super.getStrokeSumOfFirstChar(countryName, context);
    }

}
