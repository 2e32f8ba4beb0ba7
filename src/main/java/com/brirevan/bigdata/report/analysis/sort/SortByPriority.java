package com.brirevan.bigdata.report.analysis.sort;

import com.brirevan.bigdata.report.analysis.conditions.PriorityCondition;
import com.brirevan.bigdata.report.analysis.interfaces.ISort;
import com.brirevan.bigdata.report.db.DbRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 优先级不低于条件的记录在前，其余在后，各自保持原来的次序
 */
public class SortByPriority implements ISort {

    private final PriorityCondition condition;

    public SortByPriority(PriorityCondition condition) {
        this.condition = condition;
    }

    @Override
    public List<DbRecord> sort(List<DbRecord> records) {
        List<DbRecord> first = new ArrayList<>();
        List<DbRecord> rest = new ArrayList<>();
        for (DbRecord record : records) {
            if (record.getPriority() >= condition.getPriority()) {
                first.add(record);
            } else {
                rest.add(record);
            }
        }
        first.addAll(rest);
        return first;
    }
}
