/*
 * Groups constants for the H5 module into nested interfaces: mini program jump settings, page
 * flags and lifecycle event names, a disclaimer key, cache keys and configuration states. Fields
 * of an interface are implicitly public static final, so callers read them directly, such as
 * H5Constant.Find.MODE_ON.
 */
package com.brirevan.h5;

public interface H5Constant {
    /**
     * 微信小程序相关
     */
    interface MiniProgram {
        /**
         * 微信的 appid
         */
        String APP_ID = "YOUR_WECHAT_APP_ID";

        /**
         * 小程序原始 id
         */
        String MINI_PROGRAM_ID = "YOUR_MINI_PROGRAM_ID";

        /**
         * 跳转小程序的首页路径
         */
        String INDEX_PATH = "/pages/index/index?model=z3";

        /**
         * 小程序类型，0 为正式版
         */
        int DEFAULT_TYPE = 0;

    }
    interface Find {

        int FLAG_FALSE = 0;
        int FLAG_TRUE = 1;
        int MODE_OFF = 0;
        int MODE_ON = 1;

        String STYLE_WHITE = "white";
        String STYLE_BLACK = "black";
        String LEAVE_FIND_TIME_KEY = "Leave_Find_Time";

        String ON_RESUME_EVENT = "onResume";
        String ON_PAUSE_EVENT = "onPause";
        String ON_START_EVENT = "onStart";

        String FIND_TITLE_DATA_KEY = "find_title_data";


    }

    interface Disclaimer {
        /**
         * 免责声明key
         */
        String DISCLAIMER_TEXT = "SHOU_QI_NO_RESPONSIBILITY";
    }

    /**
     * Key strings for cached values of a common URL and an assigned watch id.
     */
    interface CacheKey {
        String COMMON_URL_KEY = "H5_COMMON_URL";
        String ASSIGN_WATCH_ID_KEY = "H5_ASSIGN_WATCHID";

    }
    interface ConfigState {

        int STATE_NONE = 0;

        int STATE_FIRST = 1;

        int STATE_SECOND = 2;
    }

}
