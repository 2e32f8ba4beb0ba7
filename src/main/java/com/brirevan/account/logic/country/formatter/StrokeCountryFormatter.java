/*
 * Groups and navigates a country list by stroke count. sortByStrokeCount orders the list in place
 * by each item's stored count. getStrokeTitles turns those counts into distinct labels, each a
 * count followed by the stroke_title string, and getSectionPosition strips a label back to its
 * digits to ask the adapter where that section starts. findStrokeCountIndex finds the first or
 * last item with a given count. In this base class the display name is empty and every name's
 * default section is "#".
 */
package com.brirevan.account.logic.country.formatter;

import android.content.Context;

import com.brirevan.account.R;
import com.brirevan.account.ui.adapter.CountryOrRegionSortAdapter;
import com.brirevan.common.stroke.bean.Stroke;
import com.brirevan.common.stroke.utils.StrokeUtils;
import com.brirevan.common.util.ResUtil;
import com.brirevan.component.api.account.bean.CountryOrRegion;
import com.brirevan.log.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StrokeCountryFormatter implements ICountryFormatter {


    /**
     * Matches any single non-digit character, so replacing every match reduces a section label to
     * its digits. The Pattern is compiled once and shared, and a new Matcher is made on each call.
     */
    private static Pattern pattern = Pattern.compile("[^0-9]");

    @Override
    public List<CountryOrRegion> sortByStrokeCount(List<CountryOrRegion> countryOrRegions) {
        // Sorts the caller's list in place and returns that same list. Collections.sort is stable,
        // so counts 5, 2, 5 become 2, 5, 5 and the two 5s keep their original order.
        Collections.sort(countryOrRegions, new Comparator() {
            public int compare(Object o1, Object o2) {
                return this.compareStrokeCounts((CountryOrRegion) o1, (CountryOrRegion) o2);
            }
            public int compareStrokeCounts(CountryOrRegion country1, CountryOrRegion country2) {
                return country1.getStrokeCount() - country2.getStrokeCount();
            }
        });
        return countryOrRegions;
    }

    @Override
    public String formatStrokeCount(Context context, CountryOrRegion countryOrRegion) {
        // The count and the title text are joined with no separator, and getSectionPosition
        // recovers the count by stripping every non-digit character.
        return countryOrRegion.getStrokeCount() + ResUtil.getString(context, R.string.stroke_title);
    }


    @Override
    public int getStrokeCount2(List<CountryOrRegion> countryOrRegions, int position) {
        return countryOrRegions.get(position).getStrokeCount();
    }


    @Override
    public int findStrokeCountIndex(List<CountryOrRegion> countryOrRegions, int beginPosition, boolean isUp) {
        // Scans forward from index 0 when isUp is true and backward from the end otherwise,
        // returning the first or last item whose count equals beginPosition. It returns -1 when
        // nothing matches or the list is empty.
        final int listLen = countryOrRegions.size();
        if (isUp) {
            for (int i = 0; i < listLen; i++) {
                if (matchesStrokeCount(countryOrRegions, beginPosition, i))
                    return i;
            }
        }else {
            for (int i = listLen - 1; i >= 0; i--) {
                if (matchesStrokeCount(countryOrRegions, beginPosition, i))
                    return i;
            }
        }
        return -1;
    }


    private boolean matchesStrokeCount(List<CountryOrRegion> countryOrRegions, int perItem, int i) {
        return countryOrRegions.get(i).getStrokeCount() == perItem;
    }


    @Override
    public String[] getStrokeTitles(Context context, List<CountryOrRegion> countryOrRegions) {
        // The contains check keeps each title once, in first-seen order, so a sorted list yields
        // one ascending label per distinct count.
        List<String> aStrokeTitleList = new ArrayList<>();
        int size = countryOrRegions.size();
        for (int i = 0; i < size; i++) {
            String strokeTitle = formatStrokeCount(context, countryOrRegions.get(i));
            if (!aStrokeTitleList.contains(strokeTitle))
                aStrokeTitleList.add(strokeTitle);
        }
        return aStrokeTitleList.toArray(new String[aStrokeTitleList.size()]);
    }

    @Override
    public int getSectionPosition(CountryOrRegionSortAdapter adapter, String section) {
        try {
            // For example, "12" plus the title text becomes "12" and then section 12. A label with
            // no digits strips to an empty string, parseInt throws, and the method logs the error
            // and returns 0.
            return adapter.getPositionForSection(Integer.parseInt(stripNonDigits(section)));
        } catch (Exception e) {
            LogUtil.e(e);
        }
        return 0;
    }

    public String stripNonDigits(String section) {
        Matcher matcher = pattern.matcher(section);
        return matcher.replaceAll("");
    }

    @Override
    public int getStrokeSumOfFirstChar(String countryName, Context context) {
        // Only the first code point counts, and an empty name throws here. The code point is
        // looked up as its decimal text, a missing entry gives -1, and a non-numeric stroke sum
        // makes parseInt throw.
        int codePoint = countryName.codePointAt(0);
        Stroke stroke = StrokeUtils.newInstance(context).getStroke(codePoint + "");
        if (stroke != null) {
            return Integer.parseInt(stroke.getStrokeSum());
        } else {
            return -1;
        }
    }

    @Override
    public String getDisplayName(CountryOrRegion countryOrRegion) {
        // Empty in the base class; the subclasses return a real name.
        return "";
    }


    @Override
    public String getDefaultSection(String originalName) {
        // Every name maps to "#", whatever the input.
        return "#";
    }

}
