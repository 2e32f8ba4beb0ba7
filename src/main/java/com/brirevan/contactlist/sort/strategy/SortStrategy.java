package com.brirevan.contactlist.sort.strategy;

import android.content.Context;

import com.brirevan.component.api.contactlist.bean.DbContact;

import java.util.List;

/**
 * 联系人排序的策略
 */
public interface SortStrategy {
    /**
     * 特殊首字母
     */
    String OTHER_INITIAL = "#";

    /**
     * 为联系人分配首字母
     *
     * @param contacts 联系人
     */
    void assignInitials(Context context, List<DbContact> contacts);

    /**
     * 重新排序
     *
     * @param temp 传入的联系人
     * @return 排序后的联系人
     */
    List<DbContact> sort(List<DbContact> temp);

    /**
     * 获取排序类型
     *
     * @return 排序类型
     */
    int getSortType();

    /**
     * Values returned by getSortType: PinyinSortStrategy gives 0, StrokeSortStrategy gives 1,
     * ThaiSortStrategy gives 2. sort reads what assignInitials stored, so assignInitials must run
     * first.
     */
    interface SortConstants {
        /**
         * 排序类型：
         * {@link #PINYIN} 表示拼音
         * {@link #STROKE} 表示笔画
         * {@link #THAI} 表示泰文
         */
        int PINYIN = 0;
        int STROKE = 1;
        int THAI = 2;
    }
}
