/*
 * Gives each contact an initial from the first character left after StringUtils.stringFiltersThai
 * filters its salutation. It then orders contacts by that initial, with "#" entries last. A
 * salutation that is blank or filters to nothing gets "#". Real initials are ordered by
 * String.compareTo, that is by UTF-16 code unit value.
 */
package com.brirevan.contactlist.sort.strategy;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.common.util.StringUtils;
import com.brirevan.component.api.contactlist.bean.DbContact;
import com.brirevan.log.LogUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 泰文的处理
 */
public class ThaiSortStrategy implements SortStrategy {
    private static final String TAG = "ThaiSortStrategy";

    @Override
    public void assignInitials(Context context, List<DbContact> contacts) {
        for (DbContact temp : contacts) {
            String firstLetter = getThaiInitial(temp.getSalutation());
            LogUtil.d("dealThaiSort: " + firstLetter);
            // getThaiInitial returns null for both the blank case and the filtered-out case, so
            // this one empty check folds both into OTHER_INITIAL.
            if (TextUtils.isEmpty(firstLetter)) {
                temp.setInitial(SortStrategy.OTHER_INITIAL);
            } else {
                temp.setInitial(firstLetter);
            }
        }
    }

    private String getThaiInitial(String salutation) {
        if (TextUtils.isEmpty(salutation.trim())) {
            return null;
        }
        String sortThai = StringUtils.stringFiltersThai(salutation);
        LogUtil.d(TAG, "getSortThai: " + sortThai);
        if (TextUtils.isEmpty(sortThai)) {
            return null;
        }
        // Only the first UTF-16 char of the filtered text is kept as the initial.
        return sortThai.substring(0, 1);
    }

    @Override
    public List<DbContact> sort(List<DbContact> contacts) {
        Collections.sort(contacts, new Comparator<DbContact>() {
            @Override
            public int compare(DbContact o1, DbContact o2) {
                LogUtil.d("o1 = " + o1 + " o2 =" + o2);
                String s1 = o1.getInitial();
                String s2 = o2.getInitial();
                // Checking s2 first makes two "#" entries equal and puts a "#" entry after any
                // other. Because Collections.sort is stable, contacts with the same initial stay
                // in input order.
                if (OTHER_INITIAL.equals(s2)) {
                    LogUtil.d("o2首字母为 #");
                    return OTHER_INITIAL.equals(s1) ? 0 : -1;
                } else if (OTHER_INITIAL.equals(s1)) {
                    LogUtil.d("o1 的 首字母为#");
                    return 1;
                } else if (s1.equals(s2)) {
                    // 同个首字母排一起
                    return 0;
                } else {
                    return s1.compareTo(s2) > 0 ? 1 : -1;
                }
            }
        });
        return contacts;
    }

    @Override
    public int getSortType() {
        return SortConstants.THAI;
    }
}
