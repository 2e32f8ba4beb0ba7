/*
 * Picks one SortStrategy from the device's language and country when constructed, then uses it to
 * assign initials to contact lists and sort them. sortContacts stores the list, runs
 * assignInitials and then sort on it, and returns the result. getSortType reports which strategy
 * was chosen.
 */
package com.brirevan.contactlist.util;

import android.app.Activity;

import com.brirevan.common.util.SystemLanguageUtil;
import com.brirevan.component.api.contactlist.bean.DbContact;
import com.brirevan.contactlist.sort.strategy.PinyinSortStrategy;
import com.brirevan.contactlist.sort.strategy.SortStrategy;
import com.brirevan.contactlist.sort.strategy.StrokeSortStrategy;
import com.brirevan.contactlist.sort.strategy.ThaiSortStrategy;
import com.brirevan.log.LogUtil;

import java.util.List;

/**
 * 用于联系人排序的工具类
 */
public class ContactSortUtil {
    private static final String TAG = "ContactSortUtil";
    private SortStrategy strategy;
    private Activity mActivity;
    private List<DbContact> contacts;

    public ContactSortUtil(Activity activity) {
        this.mActivity = activity;
        // Pinyin is the default, and selectStrategy replaces it right away.
        this.strategy = new PinyinSortStrategy();
        selectStrategy(mActivity);
    }

    /**
     * 应用排序策略
     */
    private void applySort() {
        // Null or empty input is returned unchanged, without calling the strategy.
        if (contacts == null || contacts.isEmpty()) {
            return;
        }
        strategy.assignInitials(mActivity, contacts);
        contacts = strategy.sort(contacts);
    }

    private void selectStrategy(Activity activity) {
        String language = SystemLanguageUtil.getLocalLanguageAndCountry(activity);
        LogUtil.d(TAG, "localLanguageAndCountry = " + language);
        // Order matters: traditional-Chinese regions and any "Hant" tag are checked before
        // "zh-CN". "th" is a plain substring test, so any tag containing those letters selects the
        // Thai strategy. Indonesian and everything unmatched, such as "en-US", fall back to
        // pinyin.
        if (language.contains("zh-TW") || language.contains("zh-HK") || language.contains("zh-MO") || language.contains("Hant")) {
            LogUtil.d(TAG, "使用笔画排序");
            strategy = new StrokeSortStrategy();
        } else if (language.contains("zh-CN")) {
            LogUtil.d(TAG, "使用拼音排序");
            strategy = new PinyinSortStrategy();
        } else if (language.contains("in-ID")) {
            LogUtil.d(TAG, "使用印尼语排序");
            strategy = new PinyinSortStrategy();
        } else if (language.contains("th")) {
            LogUtil.d(TAG, "使用泰文语排序");
            strategy = new ThaiSortStrategy();
        } else {
            LogUtil.d(TAG, "使用英文排序");
            strategy = new PinyinSortStrategy();
        }
    }

    /**
     * 给联系人排序
     */
    public List<DbContact> sortContacts(List<DbContact> contacts) {
        // The strategy sorts the list in place, so the caller's list is reordered as well, and the
        // returned reference is that same list.
        this.contacts = contacts;
        applySort();
        return this.contacts;
    }

    public int getSortType() {
        return strategy.getSortType();
    }
}
