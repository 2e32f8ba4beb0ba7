/*
 * Wraps LogUtil so that every level (i, d, v, w, e) writes only while the static enabled switch is
 * true. Overloads without a tag pass an empty tag, and overloads without a message pass an empty
 * message.
 */
package com.brirevan.map.util;

import com.brirevan.log.LogUtil;

/**
 * 地图相关日志，受 enabled 开关控制。
 */

public class MapLog {

    /**
     * A public static switch shared by the whole process; it can be changed directly or through
     * setEnabled, and it is read on every call.
     */
    public static boolean enabled = true;

    public static void setEnabled(boolean enabled) {
        MapLog.enabled = enabled;
    }

    public static void i(String msg) {
        if (enabled) {
            LogUtil.i("", msg);
        }
    }

    public static void i(String tag, String msg) {
        if (enabled) {
            LogUtil.i(tag, msg);
        }
    }

    public static void i(String tag, String msg, Throwable throwable) {
        if (enabled) {
            LogUtil.i(tag, msg, throwable);
        }
    }

    public static void d(String msg) {
        if (enabled) {
            LogUtil.d("", msg);
        }
    }

    public static void d(String tag, String msg) {
        if (enabled) {
            LogUtil.d(tag, msg);
        }
    }

    public static void d(String tag, String msg, Throwable throwable) {
        if (enabled) {
            LogUtil.d(tag, msg, throwable);
        }
    }

    public static void v(String msg) {
        if (enabled) {
            LogUtil.v("", msg);
        }
    }

    public static void v(String tag, String msg) {
        if (enabled) {
            LogUtil.v(tag, msg);
        }
    }

    public static void v(String tag, String msg, Throwable throwable) {
        if (enabled) {
            LogUtil.v(tag, msg, throwable);
        }
    }

    public static void w(String msg) {
        if (enabled) {
            LogUtil.w("", msg);
        }
    }

    public static void w(String tag, String msg) {
        if (enabled) {
            LogUtil.w(tag, msg);
        }
    }

    public static void w(String tag, String msg, Throwable throwable) {
        if (enabled) {
            LogUtil.w(tag, msg, throwable);
        }
    }

    public static void w(String tag, Throwable throwable) {
        if (enabled) {
            // The throwable is logged with an empty message under the given tag.
            LogUtil.w(tag, "", throwable);
        }
    }

    public static void e(String msg) {
        if (enabled) {
            LogUtil.e("", msg);
        }
    }

    public static void e(Throwable throwable) {
        if (enabled) {
            // Delegates to the three-argument e overload, which checks enabled a second time.
            e("", "", throwable);
        }
    }


    public static void e(String tag, String msg) {
        if (enabled) {
            LogUtil.e(tag, msg);
        }
    }

    public static void e(String tag, Throwable throwable) {
        if (enabled) {
            LogUtil.e(tag, "", throwable);
        }
    }

    public static void e(String tag, String msg, Throwable throwable) {
        if (enabled) {
            LogUtil.e(tag, msg, throwable);
        }
    }

}
