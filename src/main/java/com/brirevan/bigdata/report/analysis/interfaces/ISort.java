package com.brirevan.bigdata.report.analysis.interfaces;

import com.brirevan.bigdata.report.db.DbRecord;

import java.util.List;

/**
 * 上报数据的排序规则
 */
public interface ISort {

    /**
     * 按规则排好的记录，原列表不变
     */
    List<DbRecord> sort(List<DbRecord> records);
}
