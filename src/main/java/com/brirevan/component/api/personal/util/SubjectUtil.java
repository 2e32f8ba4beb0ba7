/*
 * Maps between subject codes, list positions and display texts for a picker: getSubjectShowList
 * builds the labels, getCurrentSubjectIndex finds the position to preselect for a code,
 * getSubjectCode turns a chosen position back into a code, and getSelectSubject gives the label
 * for a code.
 */
package com.brirevan.component.api.personal.util;

import android.content.Context;

import androidx.annotation.Nullable;

import com.brirevan.common.R;
import com.brirevan.component.api.personal.bean.SubjectBean;
import com.brirevan.data.common.util.CollectionUtil;

import java.util.List;

public class SubjectUtil {
    public static final String SUBJECT_KEY = "teacher_app_subject_zh-CN";

    /**
     * Returns the not_setting string both for a null code and for a code that no entry carries.
     */
    public static String getSelectSubject (Context context , List<SubjectBean> data , Integer index) {
        if (index == null) {
            return context.getString(R.string.not_setting);
        }

        for (SubjectBean subjectBean : data) {
            if (subjectBean == null) {
                continue;
            }

            if (subjectBean.getCode() == null) {
                continue;
            }

            // compareTo compares Integer values; == on two Integer objects would compare
            // references for values outside the small-value cache.
            if (index.compareTo(subjectBean.getCode()) == 0) {
                return subjectBean.getDesc();
            }
        }
        return context.getString(R.string.not_setting);
    }

    @Nullable
    public static String[] getSubjectShowList(List<SubjectBean> data) {
        if (CollectionUtil.isEmpty(data)) {
            return null;
        }

        String[] subjectList = new String[data.size()];
        for (int i = 0; i < data.size(); i++) {
            subjectList[i] = data.get(i).getDesc();
        }

        return subjectList;
    }

    /**
     * Returns 0 for a missing code, an empty list or a null code, the same as a match at position
     * 0, so a picker then preselects the first subject.
     */
    public static int getCurrentSubjectIndex(List<SubjectBean> data, Integer index) {
        if (CollectionUtil.isEmpty(data) || index == null) {
            return 0;
        }
        for (int i = 0; i < data.size(); i ++) {
            SubjectBean subjectBean = data.get(i);

            if (subjectBean == null) {
                continue;
            }

            if (subjectBean.getCode() == null) {
                continue;
            }

            if (index.intValue() == subjectBean.getCode()) {
                return i;
            }
        }

        return 0;
    }

    public static Integer getSubjectCode(List<SubjectBean> data, int position, Integer defaultCode) {
        // Example: with 3 entries, positions 0 to 2 return that entry's code, which may be null;
        // -1 or 3 return defaultCode.
        if (CollectionUtil.isEmpty(data) || position < 0 || position > data.size() - 1) {
            return defaultCode;
        }

        return data.get(position).getCode();
    }
}
