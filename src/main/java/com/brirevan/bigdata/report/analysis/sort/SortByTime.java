package com.brirevan.bigdata.report.analysis.sort;

import com.brirevan.bigdata.report.analysis.conditions.TimeCondition;
import com.brirevan.bigdata.report.analysis.interfaces.ISort;
import com.brirevan.bigdata.report.db.DbRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 触发时间在条件区间内的记录在前，其余在后，各自保持原来的次序
 */
public class SortByTime implements ISort {

    private final TimeCondition condition;

    public SortByTime(TimeCondition condition) {
        this.condition = condition;
    }

    @Override
    public List<DbRecord> sort(List<DbRecord> records) {
        List<DbRecord> first = new ArrayList<>();
        List<DbRecord> rest = new ArrayList<>();
        for (DbRecord record : records) {
            long time = record.getTrigTime();
            if (time >= condition.getFromMillis() && time <= condition.getToMillis()
                    && time >= condition.getTimeInMillis()) {
                first.add(record);
            } else {
                rest.add(record);
            }
        }
        first.addAll(rest);
        return first;
    }
}
