package com.brirevan.account.logic.country.formatter;

import android.content.Context;

import com.brirevan.account.ui.adapter.CountryOrRegionSortAdapter;
import com.brirevan.component.api.account.bean.CountryOrRegion;

import java.util.List;

public interface ICountryFormatter {
    public List<CountryOrRegion> sortByStrokeCount(List<CountryOrRegion> countryOrRegions);

    public int getSectionPosition(CountryOrRegionSortAdapter adapter, String section);

    public int getStrokeSumOfFirstChar(String countryName, Context context);

    /**
     * Returns the stroke count stored on the item at the given position.
     */
    public int getStrokeCount2(List<CountryOrRegion> countryOrRegions, int position);

    /**
     * In StrokeCountryFormatter the int argument is compared with each item's stroke count, and up
     * selects the first match rather than the last.
     */
    public int findStrokeCountIndex(List<CountryOrRegion> countryOrRegions, int strokecount, boolean up);

    public String formatStrokeCount(Context context, CountryOrRegion countryOrRegion);

    public String getDisplayName(CountryOrRegion countryOrRegion);

    public String[] getStrokeTitles(Context context, List<CountryOrRegion> countryOrRegions);

    public String getDefaultSection(String displayName);
}
