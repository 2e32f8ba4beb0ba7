/*
 * Names the methods a JavaScript bridge can expose, grouped into seven module classes. Each module
 * declares its names as static strings and copies them into a static list when the class loads.
 * Its constructor passes that list to JsBase, which uses it both as the whitelist of allowed names
 * and as the initial enabled set. Callers then narrow or restore the enabled set with remove, add,
 * removeAll and addAll, and read it back with getMethods.
 */
package com.brirevan.component.api.h5.jsApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Js方法表
 *
 */
public interface JsApiMethod {

    /**
     * Js请求处理模块(9个)
     */
    class JsRequest extends JsBase {
        /**
         * These strings are matched exactly, through List.contains and the HashSet, so matching is
         * case-sensitive and a renamed value stops matching any name it used to match.
         */
        public static String DB_REQUEST = "dbRequest";
        public static String HTTP_REQUEST = "httpRequest";
        public static String PREFERENCE_REQUEST = "preferenceRequest";
        public static String MEMORY_REQUEST = "memoryRequest";
        public static String SIGN_H5_PARAMS = "signH5Params";
        public static String DECRYPT_H5_RESPONSE = "decryptH5Response";
        public static String JS_LOG = "jsLog";
        public static String MASSIVE_DATA_STATISTIC = "massiveDataStatistic";
        public static String WEBVIEW_ITEM = "webviewItem";


        /**
         * Built once when the class loads and shared by every JsRequest. JsBase keeps a reference
         * to this list as the whitelist rather than a copy.
         */
        static List<String> allMethod = new ArrayList<String>();

        static {
            // The array captures the constants' values at class load. Because the constants are
            // not final, reassigning one later changes neither this list nor any enabled set.
            String[] methods = new String[]{DB_REQUEST, HTTP_REQUEST, PREFERENCE_REQUEST, MEMORY_REQUEST,
                    SIGN_H5_PARAMS, DECRYPT_H5_RESPONSE, JS_LOG, MASSIVE_DATA_STATISTIC, WEBVIEW_ITEM};
            Collections.addAll(allMethod, methods);
        }

        /**
         * A new instance starts with all nine names enabled.
         */
        public JsRequest() {
            super(allMethod);
        }
    }

    /**
     * Js结果处理模块(3个)
     */
    class JsResult extends JsBase {

        public static String CHOOSE_FILE = "chooseFile";
        public static String SHARE_METHOD = "shareMethod";
        public static String SEND_CONTENT_TO_PLATFORM="sendContentToPlatform";

        /**
         * Follows the same pattern as JsRequest: one whitelist per class, shared by all its
         * instances.
         */
        static List<String> allMethod = new ArrayList<String>();

        static {
            String[] methods = new String[]{CHOOSE_FILE, SHARE_METHOD, SEND_CONTENT_TO_PLATFORM };
            Collections.addAll(allMethod, methods);
        }

        public JsResult() {
            super(allMethod);
        }
    }

    /**
     * Js获得数据结果处理模块(5个)
     */
    class JsData extends JsBase {
        public static String GET_ADDRESS = "getAddress";
        public static String GET_NETWORK = "getNetWork";
        public static String GET_NICKNAME = "getNickname";
        public static String GET_APPDATA = "getAppData";
        public static String GET_SWITCHSTATUS = "getSwitchStatus";

        static List<String> allMethod = new ArrayList<String>();

        static {
            String[] methods = new String[]{GET_ADDRESS, GET_NETWORK, GET_NICKNAME, GET_APPDATA, GET_SWITCHSTATUS};
            Collections.addAll(allMethod, methods);
        }

        /**
         * A new instance starts with all five names enabled.
         */
        public JsData() {
            super(allMethod);
        }
    }

    /**
     * Js功能模块(11个)
     */
    class JsFunc extends JsBase {

        public static String REPORT_ADVERTISEMENT_INFO = "reportAdvertisementInfo";
        public static String TOAST_METHOD = "toastMethod";
        public static String VIEW_IMAGE = "viewImage";
        public static String SAVE_IMAGEIN_ALBUM = "saveImageInAlbum";
        public static String SET_SELFSTARTING_PERMISSION = "setSelfStartingPermission";
        public static String JUMP_NOTIFICATION_PERMISSION = "jumpNotificationPermission";
        public static String CAN_OPEN_URL = "canOpenURL";
        public static String OPEN_URL = "openURL";
        public static String LAUNCH_MINIPROGRAM = "launchMiniProgram";
        public static String REQUEST_LOGIN = "requestLogin";
        public static String UPDATE_BIG_DATA_SWITCH = "updateBigDataSwitch";

        static List<String> allMethod = new ArrayList<String>();

        static {
            String[] methods = new String[]{REPORT_ADVERTISEMENT_INFO, TOAST_METHOD, VIEW_IMAGE, SAVE_IMAGEIN_ALBUM,
                    SET_SELFSTARTING_PERMISSION, JUMP_NOTIFICATION_PERMISSION, CAN_OPEN_URL, OPEN_URL,
                    LAUNCH_MINIPROGRAM, REQUEST_LOGIN, UPDATE_BIG_DATA_SWITCH};
            Collections.addAll(allMethod, methods);
        }

        /**
         * A new instance starts with all eleven names enabled.
         */
        public JsFunc() {
            super(allMethod);
        }
    }

    /**
     * Js标题模块(8个)
     */
    class JsTitle extends JsBase {

        /**
         * The value is all lowercase; since matching is case-sensitive, "setTitleBar" would not
         * match it.
         */
        public static String SET_TITLE_BAR = "settitlebar";
        public static String NAVIGATION_BAR_BACK = "navigationBarBack";
        public static String NAVIGATION_BAR_POP = "navigationBarPop";
        public static String CANCEL = "cancel";
        public static String SET_RIGHT_BAR_ITEM_WITH_NAME = "setRightBarItemWithName";
        public static String SET_NAVIGATION_LEFT_ITEM_HIDDEN = "setNavigationLeftItemHidden";
        public static String IS_SHOW_BAR_RIGHT_ITEM_REDDOT = "isShowBarRightItemRedDot";
        public static String WEB_BACK_CONTROL = "webBackControl";

        static List<String> allMethod = new ArrayList<String>();

        static {
            // This order differs from the declaration order, which has no effect: enabled names go
            // into a HashSet, and add only checks membership.
            String[] methods = new String[]{WEB_BACK_CONTROL,NAVIGATION_BAR_BACK,NAVIGATION_BAR_POP,CANCEL,SET_RIGHT_BAR_ITEM_WITH_NAME,SET_TITLE_BAR,
                    SET_NAVIGATION_LEFT_ITEM_HIDDEN,IS_SHOW_BAR_RIGHT_ITEM_REDDOT };
            Collections.addAll(allMethod, methods);
        }

        public JsTitle() {
            super(allMethod);
        }
    }

    /**
     * Js其他模块(6个)
     */
    class JsOther extends JsBase {

        public static String GET_WATCH_CONTACTS = "getWatchContacts";
        public static String IS_SET_WIFI = "isSetWifi";
        /**
         * Also an all-lowercase value, so only that exact spelling matches.
         */
        public static String SEND_ADDRESS = "sendaddress";
        public static String GET_LOG_SWITCH_STATUS = "getLogSwitchStatus";
        public static String INDEX_STATE = "indexState";
        public static String GET_INTEGRAL_ACCOUNT = "getIntegralAccount";

        static List<String> allMethod = new ArrayList<String>();

        static {
            String[] methods = new String[]{GET_INTEGRAL_ACCOUNT,GET_WATCH_CONTACTS, IS_SET_WIFI, SEND_ADDRESS,
                    INDEX_STATE, GET_LOG_SWITCH_STATUS};
            Collections.addAll(allMethod, methods);
        }

        public JsOther() {
            super(allMethod);
        }
    }

    /**
     * Js 支付宝对接模块(4个)
     */
    class JsAliPay extends JsBase {

        public static String CHECK_ALIPAY = "checkAlipay";
        public static String START_ALIPAY = "startAlipay";
        public static String INSTALL_ALIPAY = "installAlipay";
        public static String LOAD_FILE = "loadFile";

        static List<String> allMethod = new ArrayList<String>();

        static {
            String[] methods = new String[]{CHECK_ALIPAY, START_ALIPAY, INSTALL_ALIPAY, LOAD_FILE};
            Collections.addAll(allMethod, methods);
        }

        /**
         * A new instance starts with all four names enabled.
         */
        public JsAliPay() {
            super(allMethod);
        }
    }

    /**
     * enableMethod is the whitelist of names a module may enable, and methods is the subset
     * currently enabled. Every mutator returns this so calls chain; for example, new
     * JsFunc().removeAll().add(JsFunc.OPEN_URL) leaves only openURL enabled.
     */
    class JsBase {
        private List<String> enableMethod;
        private Set<String> methods;

        public JsBase(List<String> enableMethod) {
            this.enableMethod = enableMethod;
            this.methods = new HashSet<String>();
            // A null or empty list gives an empty enabled set. add and addAll read enableMethod
            // directly, so with a null list they throw NullPointerException.
            if (enableMethod != null && enableMethod.size() > 0) {
                methods.addAll(enableMethod);
            }
        }

        /**
         * Returns the live set, so changes made by a caller alter what this module enables.
         */
        public Set<String> getMethods() {
            return methods;
        }

        public JsBase add(String name) {
            // Names outside the whitelist are ignored without error; for example,
            // add("toastMethod") on a JsRequest leaves its set unchanged. Re-adding an enabled
            // name changes nothing, because the set holds no duplicates.
            if (enableMethod.contains(name)) {
                methods.add(name);
            }
            return this;
        }

        public JsBase addAll() {
            // Restores every whitelisted name, undoing earlier remove or removeAll calls.
            methods.addAll(enableMethod);
            return this;
        }

        public JsBase removeAll() {
            methods.clear();
            return this;
        }

        /**
         * Removing a name that is not enabled does nothing. A removed name can be brought back
         * with add or addAll.
         */
        public JsBase remove(String name) {
            methods.remove(name);
            return this;
        }
    }
}
