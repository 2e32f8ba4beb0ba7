package com.brirevan.bigdata.report.analysis.sort;

import com.brirevan.bigdata.report.analysis.conditions.TypeCondition;
import com.brirevan.bigdata.report.analysis.interfaces.ISort;
import com.brirevan.bigdata.report.db.DbRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 条件里列出的事件类型按列出的次序在前，其余在后
 */
public class SortByType implements ISort {

    private final TypeCondition condition;

    public SortByType(TypeCondition condition) {
        this.condition = condition;
    }

    @Override
    public List<DbRecord> sort(List<DbRecord> records) {
        List<DbRecord> result = new ArrayList<>();
        List<DbRecord> rest = new ArrayList<>(records);
        for (Integer type : condition.getEventType()) {
            for (DbRecord record : records) {
                if (record.getEventType() == type) {
                    result.add(record);
                    rest.remove(record);
                }
            }
        }
        result.addAll(rest);
        return result;
    }
}
