package com.brirevan.bigdata.report.control.interfaces;

import android.content.Context;

import com.brirevan.bigdata.report.analysis.interfaces.ISort;

/**
 * 上报模式
 */
public interface IReportMode {

    void initMode(Context context, IReportModeConfig config);

    void openMode(boolean isOpen);

    boolean isModeOpen();

    void doReport(Context context, ISort sort, int reportMode, int maxCount);

    int modeType();
}
