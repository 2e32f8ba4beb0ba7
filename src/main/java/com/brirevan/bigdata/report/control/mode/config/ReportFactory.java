package com.brirevan.bigdata.report.control.mode.config;

import android.util.SparseArray;

import com.brirevan.bigdata.report.control.interfaces.IReportMode;
import com.brirevan.bigdata.report.control.interfaces.IReportModeConfig;
import com.brirevan.bigdata.report.control.mode.ExitMode;
import com.brirevan.bigdata.report.control.mode.FixedTimeMode;
import com.brirevan.bigdata.report.control.mode.LaunchMode;
import com.brirevan.bigdata.report.control.mode.PeriodicityMode;
import com.brirevan.bigdata.report.control.mode.PushMode;
import com.brirevan.bigdata.report.control.mode.QuantifyMode;
import com.brirevan.bigdata.report.control.mode.RealTimeMode;

/**
 * 按模式类型给出上报模式（每种一个实例）及其默认参数：
 * 0 定时，1 周期，2 推送，3 定量，4 即时，5 退出，6 启动
 */
public class ReportFactory {

    private static final SparseArray<IReportMode> MODES = new SparseArray<>();

    private ReportFactory() {
    }

    public static synchronized IReportMode createMode(int modeType) {
        IReportMode mode = MODES.get(modeType);
        if (mode == null) {
            switch (modeType) {
                case 0:
                    mode = new FixedTimeMode();
                    break;
                case 1:
                    mode = new PeriodicityMode();
                    break;
                case 2:
                    mode = new PushMode();
                    break;
                case 3:
                    mode = new QuantifyMode();
                    break;
                case 5:
                    mode = new ExitMode();
                    break;
                case 6:
                    mode = new LaunchMode();
                    break;
                case 4:
                default:
                    mode = new RealTimeMode();
                    break;
            }
            MODES.put(modeType, mode);
        }
        return mode;
    }

    public static IReportModeConfig createConfig(int modeType) {
        switch (modeType) {
            case 0:
                return new FixedTimeModeConfig();
            case 1:
                return new PeriodicityModeConfig();
            case 3:
                return new QuantifyModeConfig();
            default:
                return new IReportModeConfig() {
                    @Override
                    public Object[] getConfig() {
                        return new Object[0];
                    }
                };
        }
    }
}
