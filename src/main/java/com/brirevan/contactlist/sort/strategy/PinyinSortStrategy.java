/*
 * Gives each contact a one-letter initial taken from the pinyin of its watch name, then orders the
 * list by that initial. Initials are uppercase A–Z, or the shared "#" for anything else. sort must
 * run after assignInitials, because the comparator reads only the stored initial.
 */
package com.brirevan.contactlist.sort.strategy;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.common.util.CharacterParser;
import com.brirevan.component.api.contactlist.bean.DbContact;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 按拼音首字母排序
 */
public class PinyinSortStrategy implements SortStrategy {
    private static final String LETTER_PATTERN = "[A-Z]";

    @Override
    public void assignInitials(Context context, List<DbContact> contacts) {
        for (DbContact contact : contacts) {
            String pinyin = CharacterParser.getInstance()
                    .toPinyin(contact.getWatchName(), "");
            String firstLetter = getInitialLetter(pinyin);
            contact.setInitial(firstLetter);
        }
    }

    @Override
    public List<DbContact> sort(List<DbContact> contacts) {
        Collections.sort(contacts, new Comparator<DbContact>() {
            @Override
            public int compare(DbContact o1, DbContact o2) {
                String s1 = o1.getInitial();
                String s2 = o2.getInitial();
                // Contacts with "#" go after every lettered one, and two "#" entries compare
                // equal. Lettered initials follow String.compareTo. Collections.sort is stable, so
                // contacts sharing an initial keep their incoming order.
                if (OTHER_INITIAL.equals(s2)) {
                    return OTHER_INITIAL.equals(s1) ? 0 : -1;
                } else if (OTHER_INITIAL.equals(s1)) {
                    return 1;
                } else if (s1.equals(s2)) {
                    return 0;
                } else {
                    return s1.compareTo(s2) > 0 ? 1 : -1;
                }
            }
        });
        return contacts;
    }

    private String getInitialLetter(String pinyin) {
        String letter = "#";
        // A blank pinyin yields "#". Otherwise only the first character counts: "zhang" gives "Z",
        // and a pinyin starting with a digit gives "#".
        if (TextUtils.isEmpty(pinyin.trim())) {
            return letter;
        }
        String initial = pinyin.substring(0, 1).toUpperCase(Locale.US);
        if (initial.matches(LETTER_PATTERN)) {
            letter = initial.toUpperCase(Locale.US);
        }
        return letter;
    }

    @Override
    public int getSortType() {
        return SortConstants.PINYIN;
    }
}
