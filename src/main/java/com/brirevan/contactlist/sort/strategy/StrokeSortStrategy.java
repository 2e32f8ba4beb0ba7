/*
 * Groups contacts by the stroke count of the first character of their salutation, looked up
 * through StrokeUtils, and orders them by that count. assignInitials stores both the count and a
 * header label on each contact. sort then compares only the stored count, so it must run
 * afterwards.
 */
package com.brirevan.contactlist.sort.strategy;

import android.content.Context;

import com.brirevan.common.stroke.bean.Stroke;
import com.brirevan.common.stroke.utils.StrokeUtils;
import com.brirevan.common.util.ResUtil;
import com.brirevan.component.api.contactlist.bean.DbContact;
import com.brirevan.contactlist.R;
import com.brirevan.log.LogUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 笔画排序
 */
public class StrokeSortStrategy implements SortStrategy {
    /**
     * Cap for stroke counts: every character with this many strokes or more falls into one group.
     */
    private static final int STROKE_NUMBER_MAX = 25;
    public StrokeSortStrategy() {
    }

    @Override
    public void assignInitials(Context context, List<DbContact> contacts) {
        for (DbContact contact : contacts) {
            int strokeCount = getStrokeCount(contact.getSalutation(), context);
            LogUtil.d("convertToContact: " + strokeCount);
            contact.setStrokeCount(strokeCount);
            // Integer.MAX_VALUE marks an empty salutation or a character without stroke data. Such
            // contacts get "#" and, having the largest count, sort last. The capped count 25 uses
            // the contact_stroke_title string, and every other count uses
            // contact_stroke_title_more, each prefixed with the number.
            if (strokeCount == Integer.MAX_VALUE) {
                contact.setInitial(OTHER_INITIAL);
            } else if (strokeCount == STROKE_NUMBER_MAX) {
                contact.setInitial(strokeCount + ResUtil.getString(context, R.string.contact_stroke_title));
            } else {
                contact.setInitial(strokeCount + ResUtil.getString(context, R.string.contact_stroke_title_more));
            }
        }
    }

    private int getStrokeCount(String salutation, Context context) {
        if (salutation.isEmpty()) {
            return Integer.MAX_VALUE;
        }
        // codePointAt keeps a supplementary character whole, and the lookup key is its decimal
        // value as text. The stroke sum comes back as a string and is parsed, so a character with
        // 30 strokes is stored as 25.
        int codePoint = salutation.codePointAt(0);
        Stroke stroke = StrokeUtils.newInstance(context).getStroke("" + codePoint);
        int strokeSum;
        if (stroke != null) {
            strokeSum = Integer.parseInt(stroke.getStrokeSum());
            if (strokeSum >= 25) {
                strokeSum = 25;
            }
        } else {
            strokeSum = Integer.MAX_VALUE;
        }
        return strokeSum;
    }

    @Override
    public List<DbContact> sort(List<DbContact> contacts) {
        Collections.sort(contacts, new Comparator<DbContact>() {
            @Override
            public int compare(DbContact o1, DbContact o2) {
                // Explicit comparisons, rather than subtraction, keep the Integer.MAX_VALUE
                // entries from overflowing. Equal counts stay in input order because
                // Collections.sort is stable.
                int s1 = o1.getStrokeCount();
                int s2 = o2.getStrokeCount();
                if (s1 > s2) {
                    return 1;
                } else if (s1 < s2) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
        return contacts;
    }

    @Override
    public int getSortType() {
        return SortConstants.STROKE;
    }
}
