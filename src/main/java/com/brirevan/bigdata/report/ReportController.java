/*
 * Controls reporting through a lazily created singleton that holds two stop flags and dispatches
 * report requests to mode objects obtained from ReportFactory. init stores the ReportConfig in
 * ConfigAgent and sets up the databases before any reporting. doReport passes through a chain of
 * gates (context, stop flag, master switch, usable setting), then opens a mode and hands it the
 * configured sort and upload limit. The nested Builder edits the ReportConfig object returned by
 * ConfigAgent.getReportConfig(). For the timed, periodic and quantity modes, its setters
 * initialize the chosen mode as they are called.
 */
package com.brirevan.bigdata.report;

import androidx.annotation.NonNull;

import com.brirevan.bigdata.common.constants.Constants;
import com.brirevan.bigdata.common.utils.ContextUtils;
import com.brirevan.bigdata.report.analysis.conditions.PriorityCondition;
import com.brirevan.bigdata.report.analysis.conditions.TimeCondition;
import com.brirevan.bigdata.report.analysis.conditions.TypeCondition;
import com.brirevan.bigdata.report.analysis.interfaces.ISort;
import com.brirevan.bigdata.report.analysis.sort.SortByPriority;
import com.brirevan.bigdata.report.analysis.sort.SortByTime;
import com.brirevan.bigdata.report.analysis.sort.SortByType;
import com.brirevan.bigdata.report.config.ConfigAgent;
import com.brirevan.bigdata.report.config.ModeConfig;
import com.brirevan.bigdata.report.config.ReportConfig;
import com.brirevan.bigdata.report.control.interfaces.IReportMode;
import com.brirevan.bigdata.report.control.mode.RealTimeMode;
import com.brirevan.bigdata.report.control.mode.config.FixedTimeModeConfig;
import com.brirevan.bigdata.report.control.mode.config.PeriodicityModeConfig;
import com.brirevan.bigdata.report.control.mode.config.QuantifyModeConfig;
import com.brirevan.bigdata.report.control.mode.config.ReportFactory;
import com.brirevan.bigdata.report.db.BigDataDatabaseHelper;
import com.brirevan.bigdata.report.util.ReportCondition;
import com.brirevan.data.phone.database.ormlite.SqlDatabaseManager;
import com.brirevan.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 上报模块控制器
 */
public class ReportController {

    private final static String TAG = "ReportController";
    private static ReportController sInstance;

    private ReportController() {
    }

    /**
     * Creates the instance on first use; the second null check inside the lock stops two threads
     * that both passed the first check from each constructing one.
     */
    public static ReportController getInstance() {
        if (sInstance == null) {
            synchronized (ReportController.class) {
                if (sInstance == null) {
                    sInstance = new ReportController();
                }
            }
        }
        return sInstance;
    }

    private IReportMode mReportMode;
    private int modeType;

    /**
     * Set to false by ReportAgent.notifyReport and to true by cancelReport; while true, doReport
     * returns without reporting.
     */
    private boolean stopReport;
    /**
     * A separate gate from stopReport, set through ReportAgent.masterSwitchToControlReport;
     * notifyReport does not clear it.
     */
    private boolean masterSwitchStopReport;

    /**
     * 上报的初始化
     *
     * @param config 上报配置
     */
    public void init(@NonNull ReportConfig config) {
        if (ContextUtils.isEmpty()) {
            LogUtil.w(TAG, "02040101");
            return;
        }
        ConfigAgent.setReportConfig(config);
        SqlDatabaseManager.getInstance().init(ContextUtils.getContext(), !Constants.isDebug, Constants.isDebug);
        BigDataDatabaseHelper.getInstance().createDatabase(ContextUtils.getContext());
    }

    /**
     * 控制是否允许DA上报，true:不允许上报；false:允许上报
     */
    protected void setStopReport(boolean stopReport) {
        this.stopReport = stopReport;
    }

    /**
     * 获取当前是否允许上报，true:不允许上报；false:允许上报
     */
    protected boolean isStopReport() {
        return this.stopReport;
    }

    /**
     * 主开关控制是否允许DA上报，true:不允许上报；false:允许上报
     */
    protected void setMasterSwitchStopReport(boolean masterSwitchStopReport) {
        this.masterSwitchStopReport = masterSwitchStopReport;
    }

    /**
     * 获取主开关是否允许上报，true:不允许上报；false:允许上报
     */
    protected boolean isMasterSwitchStopReport() {
        return this.masterSwitchStopReport;
    }

    /**
     * 上报
     */
    protected void doReport(int reportMode, int maxCount) {
        if (ContextUtils.isEmpty()) {
            if (Constants.isDebug) {
                LogUtil.w(TAG, "获取上下文失败");
            }
            return;
        }

        // Gates are checked in this order: context, the cancel flag, the master switch, then the
        // usable setting. The first one that fails ends the call with only a log line.
        if (this.stopReport) {
            LogUtil.w("bigdata stopReport was true,do not do report task");
            return;
        }

        if (this.masterSwitchStopReport) {
            LogUtil.w("bigdata masterSwitchStopReport was true,do not do report task");
            return;
        }

        // Unlike doReportRealTime, which reads ReportConfig.usable directly, this path asks
        // ModeConfig for "report_usable" and passes ReportConfig.usable as the second argument.
        if (!ModeConfig.getInstance().getKeyBooleanValue("report_usable", ConfigAgent.getReportConfig().usable)) {
            if (Constants.isDebug) {
                LogUtil.w(TAG, "DA上报模块已关闭");
            }

            return;
        }
        IReportMode mode = ReportFactory.createMode(reportMode);
        // Each mode's doReport passes its open flag to CustomUtil.judgeParamsNull and returns when
        // that check returns true; opening the mode here sets the flag to true before the call.
        mode.openMode(true);
        LogUtil.d("bigdata doReport");
        mode.doReport(ContextUtils.getContext(), ConfigAgent.getReportConfig().sort, reportMode, maxCount);
    }

    /**
     * 实时上报
     */
    protected synchronized void doReportRealTime() {
        // Checks only ReportConfig.usable and never the stop flags or the master switch, so
        // real-time uploads still run after cancelReport.
        if (!ConfigAgent.getReportConfig().usable) {
            if (Constants.isDebug) {
                LogUtil.w(TAG, "DA上报模块已关闭");
            }

            return;
        }

        if (ContextUtils.isEmpty()) {
            LogUtil.w(TAG, "02040102");
            return;
        }

        RealTimeMode realTimeMode = new RealTimeMode();
        realTimeMode.setIgnoreCurrentMode(true);
        // Mode number 4 and the maximum upload count are fixed here instead of coming from the
        // caller. Because the method is synchronized, two real-time requests on this instance
        // cannot overlap.
        realTimeMode.doReport(ContextUtils.getContext(), ConfigAgent.getReportConfig().sort, 4, ReportCondition.getMaxUploadCount());
    }

    /**
     * 上报配置的Builder
     */
    public static final class Builder {

        /**
         * 当前的配置
         */
        private final ReportConfig mBuildConfig = ConfigAgent.getReportConfig();

        /**
         * 是否开启上报
         */
        public Builder enableReport(boolean usable) {
            // Every setter writes into the object that ConfigAgent.getReportConfig() returned when
            // this Builder was created. build() returns that same object, so the values are
            // already in it before build() is called.
            mBuildConfig.usable = usable;
            return this;
        }

        /**
         * 是否只在Wifi模式下上报
         */
        public Builder setOnlyWifi(boolean isOnlyWifi) {
            mBuildConfig.isOnlyWifi = isOnlyWifi;
            return this;
        }

        /**
         * 是否允许2G上传
         */
        public Builder setAllowMobile2G(boolean isAllowMobile2G) {
            mBuildConfig.isAllowMobile2G = isAllowMobile2G;
            return this;
        }

        /**
         * 设置上报环境：测试环境、生产环境
         */
        public Builder setReportEnvironment(boolean isTest) {
            if (isTest) {
                // Chooses between the test and production receive endpoints; the string is stored
                // in netEnvironment unchanged.
                mBuildConfig.netEnvironment = "http://test-report.example/v3/receiveFile";
            } else {
                mBuildConfig.netEnvironment = "https://report.example/v3/receiveFile";
            }
            return this;
        }

        /**
         * 设置上报模式
         */
        public Builder setReportModeType(int modeType) {
            ReportCondition.setReportModeType(modeType);
            // Fixed-time (0), periodic (1) and quantity (3) modes need their own values, so
            // setFixTime, setReportPeriodicity and setReportQuantity initialize them later. Any
            // other mode is initialized now with ReportFactory.createConfig. Call this first,
            // because those three setters do nothing unless the stored mode type matches.
            if (modeType != 3 && modeType != 1 && modeType != 0) {
                ReportFactory.createMode(modeType).initMode(ContextUtils.getContext(), ReportFactory.createConfig(modeType));
            }
            return this;
        }

        /**
         * 设置数量上报的数量，请配合modeType为数量上报，否则无效
         */
        public Builder setReportQuantity(long quantity) {
            // Example: after setReportModeType(3), setReportQuantity(50) initializes the quantity
            // mode with 50; with any other stored mode type the value is dropped.
            if (ReportCondition.getReportModeType() == 3) {
                QuantifyModeConfig config = new QuantifyModeConfig();
                config.setQuantity(quantity);
                ReportFactory.createMode(3).initMode(ContextUtils.getContext(), config);
            }
            return this;
        }

        /**
         * 设置周期性上报的间隔时间，请配合modeType为周期性上报，否则无效
         */
        public Builder setReportPeriodicity(long periodicity) {
            // Acts only when periodic mode (1) was stored earlier by setReportModeType.
            if (ReportCondition.getReportModeType() == 1) {
                PeriodicityModeConfig config = new PeriodicityModeConfig();
                config.setModeValue(periodicity);
                ReportFactory.createMode(1).initMode(ContextUtils.getContext(), config);
            }
            return this;
        }

        /**
         * 设置上报的固定时间，请配合modeType为固定时间上报，否则无效
         */
        public Builder setFixTime(int hour, int minute, int second) {
            // Acts only when fixed-time mode (0) is the stored type; FixedTimeMode.initMode then
            // schedules its alarm from these three values.
            if (ReportCondition.getReportModeType() == 0) {
                FixedTimeModeConfig config = new FixedTimeModeConfig();
                config.setHour(hour);
                config.setMinute(minute);
                config.setSecond(second);
                ReportFactory.createMode(0).initMode(ContextUtils.getContext(), config);
            }
            return this;
        }

        /**
         * 设置指定排序的信息和排序类型
         * <p>
         * 1-按事件的时间戳排序（configInfo：a|b|c）
         * a：事件开始的时间戳；
         * b：事件结束的时间戳；
         * c：取最近的时间
         * 2-按事件类型排序(configInfo输入事件的类型，例如：1|2|3)；
         * 其他-按事件上传的优先级排序(configInfo输入优先级)。
         */
        public Builder setSort(int sortType, String configInfo) {
            /**
             * 根据不同的排序规则类型新建不同的排序规则
             */
            ISort sort;
            if (sortType == 2) {
                List<Integer> eventType = new ArrayList<>();
                // The pipe is escaped because split takes a regular expression. Entries that fail
                // to parse are skipped, so "1|x|3" yields [1, 3]; a null configInfo throws here.
                String[] splits = configInfo.split("\\|");
                if (splits.length > 0) {
                    for (int i = 0; i < splits.length; i++) {
                        try {
                            eventType.add(Integer.parseInt(splits[i]));
                        } catch (Exception e) {
                            if (Constants.isDebug) {
                                LogUtil.w(TAG, "传入的类型非法");
                            }
                        }
                    }
                }
                TypeCondition condition = new TypeCondition();
                condition.setEventType(eventType);
                sort = new SortByType(condition);
            } else if (sortType == 1) {
                TimeCondition condition = new TimeCondition();
                String[] splits = configInfo.split("\\|");
                // Anything other than exactly three parts leaves the TimeCondition unset. The
                // setters run in order, so for "100|x|5" from is set to 100 and the parse failure
                // stops before the other two values.
                if (splits.length == 3) {
                    try {
                        condition.setFromMillis(Long.parseLong(splits[0]));
                        condition.setToMillis(Long.parseLong(splits[1]));
                        condition.setTimeInMillis(Long.parseLong(splits[2]));
                    } catch (Exception e) {
                        if (Constants.isDebug) {
                            LogUtil.w(TAG, "传入的时间戳异常");
                        }
                    }
                }
                sort = new SortByTime(condition);
            } else {
                PriorityCondition condition = new PriorityCondition();
                try {
                    // Any other sortType parses the whole string as a single priority. On failure,
                    // including null, the condition keeps whatever priority PriorityCondition
                    // starts with.
                    condition.setPriority(Integer.parseInt(configInfo));
                } catch (Exception ex) {
                    if (Constants.isDebug) {
                        LogUtil.d(TAG, "传入优先级参数非法");
                    }
                }
                sort = new SortByPriority(condition);
            }
            // Replaces any earlier sort; doReport and doReportRealTime pass this object on to the
            // mode.
            mBuildConfig.sort = sort;
            return this;
        }

        /**
         * 设置上报是否需要tip提示
         */
        public Builder setReportTip(boolean isReportTip) {
            mBuildConfig.isReportTip = isReportTip;
            return this;
        }

        /**
         * 返回配置信息
         */
        public ReportConfig build() {
            return mBuildConfig;
        }
    }
}
