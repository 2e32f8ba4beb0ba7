/*
 * Uses a country's English name, looked up by its country code through CountryNameHelper, as the
 * display name. Section and stroke-sum behaviour are inherited unchanged from
 * StrokeCountryFormatter.
 */
package com.brirevan.account.logic.country.formatter;

import android.content.Context;

import com.brirevan.account.data.country.CountryNameHelper;
import com.brirevan.component.api.account.bean.CountryOrRegion;
import com.brirevan.log.LogUtil;

public class EnglishNameCountryFormatter extends StrokeCountryFormatter {
    @Override
    public String getDisplayName(CountryOrRegion countryOrRegion) {
        String countryCode = countryOrRegion.getCountryCode();
        // The lookup is keyed only by the country code, and the helper's result is logged and
        // returned as it is.
        String countryEnglishName = CountryNameHelper.getInstance().getEnglishName(countryCode);
        LogUtil.d("CountryOrRegion countryCode : " + countryCode + " ,countryEnglishName:" + countryEnglishName);
        return countryEnglishName;
    }

    /**
     * Delegates unchanged, so every name still falls into the "#" section.
     */
    @Override
    public String getDefaultSection(String originalName) {
        return super.getDefaultSection(originalName);
    }

    @Override
    public int getStrokeSumOfFirstChar(String countryName, Context context) {
        return super.getStrokeSumOfFirstChar(countryName, context);
    }

}
