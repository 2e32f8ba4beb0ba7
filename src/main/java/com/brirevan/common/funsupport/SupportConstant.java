/*
 * Groups shared integer and string constants into nested interfaces: watch platform types,
 * time-zone control types, watch series, location description types, bind keys and watch language
 * codes. Different nested interfaces reuse the same numbers, so a value only has meaning together
 * with its interface.
 */
package com.brirevan.common.funsupport;

public interface SupportConstant {

    /**
     * 手表模式
     */
    interface WatchFrameWorkType {
        int TYPE_NONE = 0;
        int TYPE_SPREADTRUM = 1;                    //展讯平台的手表
        int TYPE_QUALCOMM = 2;                //高通平台框架的手表
    }

    /**
     * 家校卫士时区支持类
     */
    interface SchoolGuard {
        /**
         * 时区控制类型
         */
        int TIME_TYPE_TH = 1;
        int TIME_TYPE_ID = 2;
        int TIME_TYPE_CN = 3;
        int TIME_TYPE_HK = 4;

    }

    /**
     * Repeats the first three time-zone values of SchoolGuard with the same numbers, but has no HK
     * entry.
     */
    interface ClassMode {
        /**
         * 时区控制类型
         */
        int TIME_TYPE_TH = 1;
        int TIME_TYPE_ID = 2;
        int TIME_TYPE_CN = 3;
    }

    /**
     * 手表机型系列
     */
    interface SeriesType {
        /**
         * Series values start at 0, unlike the time-zone types, which start at 1.
         */
        int Y_SERIES = 0;
        int Z_SERIES = 1;
        int F_SERIES = 2;
        int IDI_SERIES = 3;
        int GL_SERIES = 4;
        int HK_SERIES = 5;
    }
    /*
     * 位置信息的描述类型
     */
    interface LocationExplainType {
        //无描述
        int  LOCATION_NO_EXPLAIN = 1;
        //常规描述
        int LOCATION_NORMAL_EXPLAIN = 2;
        //室内推算描述
        int  LOCATION_WITH_INDOOR_EXPLAIN = 3;
    }

    interface BindConstant {
        String BIND_TITLE = "bind_title";
        String BIND_SUBTITLE = "bind_subtitle";
    }



    interface WatchLanguage {
        // 与手表约定的语言识别码
        String S_CHINESE = "zh-CN";
        String T_CHINESE= "zh-HK";
        String ENGLISH = "en";
        String THAI = "th";
        String INDONESIAN = "in-ID";
    }

}
