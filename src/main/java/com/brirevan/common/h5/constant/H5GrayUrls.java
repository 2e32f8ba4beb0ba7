/*
 * Holds the web page addresses the H5 module opens, as three parallel tables: integer page codes
 * in H5UrlsType, production addresses in Urls and gray-environment addresses in GrayUrls. No code
 * here links the tables. A code and its two addresses belong together only through similar
 * constant names, so callers must pick both the entry and the environment themselves. Most gray
 * addresses equal the production one with a grey segment inserted after /watch/, but several do
 * not, as noted at those entries. A new page needs a code and both addresses, with names kept
 * parallel.
 */
package com.brirevan.common.h5.constant;

/**
 * H5模块正式及灰度环境下URL链接地址及类型
 */
public class H5GrayUrls {
    /**
     * Holds the plain string gray, while the gray addresses below spell their path segment grey.
     * This value therefore appears inside none of them and cannot be used to recognise one by
     * substring.
     */
    public static final String H5_GRAY_URL = "gray";

    /**
     * Integer codes naming each page. Every value here is distinct, but declaration order follows
     * no numeric order. Codes 55 through 89 are all taken, higher codes are scattered up to 999,
     * and nothing below 55 is used except 0. A new code must be checked against all existing ones
     * by hand.
     */
    public interface H5UrlsType {

        /**
         * Zero is an ordinary code here, so a caller cannot treat 0 as "no page" without it
         * meaning this entry.
         */
        int WEBVIEW_API_V4 = 0;
        int ARTICLE_SYSTEM_NEW = 88;
        int CHAT_SHARE_NEW = 89;
        /**
         * Sits beside 88 and 89, although 91 to 98 are declared further down. Position in this
         * list carries no meaning.
         */
        int BABY_ACCOUNT_SYSTEM_GENIUS_NUMBER = 99;

        /**
         * 77 to 89 are spread over this block and the ones around it. The next free value above
         * the filled range is 90.
         */
        int ALIPAY_NEW = 79;
        int XIAODU_NEW = 81;
        int XIAODU_DIAL_NEW = 82;
        int YOUDAO_NEW = 83;
        int NETEASE_MUSIC_NEW = 84;

        /**
         * The matching addresses are Urls.XXT_NEW and GrayUrls.XXT_GRAY_NEW; the GRAY part is
         * inserted before NEW in the gray table.
         */
        int XXT_NEW = 77;
        int ACTIVITY_SQUARE_NEW = 80;
        int APP_MALL_NEW = 78;

        /**
         * Starts the unbroken run from 55 upward that continues through 89 across the neighbouring
         * blocks.
         */
        int COMPROBLEM_NEW = 55;
        int CONTACT_US_NEW = 56;
        int ABROAD_USE_NEW = 57;
        int INPUT_BIND_NUMBER_NOT_FOUND_NEW = 58;
        int SCAN_BIND_NUMBER_NOT_FOUND_NEW = 59;
        int WATCH_PRESET_APP_NEW = 60;
        /**
         * Pairs with Urls.BUG_FEEDBACK_README_NEW under test_feedback_v4, not with the similarly
         * named BUG_FEEDBACK_README.
         */
        int BUG_FEEDBACK_README_NEW = 61;

        int PROBATION_NEW = 62;
        int PROBATION_FEEDBACK_NEW = 63;
        int USER_EXPERIENCE_NEW = 64;

        int CONTACT_NEW = 65;
        /**
         * The declared value 66 comes before CONTACT_SORT_NEW's 67, though the Urls table lists
         * the two in the opposite order.
         */
        int FEEDBACK_CONTACT_EDIT_NEW = 66;
        int CONTACT_SORT_NEW = 67;
        int LOCATE_FAIL_NEW = 68;
        int WIFI_5G_EXPLAIN_NEW = 69;
        int WATCH_DATA_FLOW_CONTROL_NEW = 70;
        int TEL_MESSAGE_NEW = 71;
        int INDENTIFY_CODE_NEW = 72;
        int LOCATION_SWITCH_NEW = 73;
        int LOST_HELP_TIP_NEW = 74;
        int WEAR_EXPLAIN_NEW = 75;
        int LOCATION_VAGUE_NEW = 76;

        int INTEGRAL_LEVEL_NEW = 85;
        int INTEGRAL_LEVEL_EXPERIENCE_NEW = 86;
        int GRADE_RULE_NEW = 87;
        /**
         * Pairs with CHANGE_CARD in both address tables. Those names carry neither NEW nor GRAY.
         */
        int CHANGE_CARD = 91;

        int SWITCH_MAP_TIP = 95;
        int THING_INTERNET_SIM = 97;
        /**
         * 105 is declared before 104. Compare codes by value, never by position.
         */
        int BABY_ACCOUNT_SYSTEM_UNRECEIVED_INDENTIFY_CODE = 105;
        int RECOMMEND_WATCH_FLOW_PACKAGE = 104;
        /**
         * Pairs with WATCH_CHANGE_CARD_GUIDE, a name both address tables use unchanged.
         */
        int WATCH_CHANGE_CARD_GUIDE = 98;
        int APP_LEVEL_INTRODUCE = 107;
        int ABOUT_SERVICE_NUMBER = 108;
        int SERVICE_NUMBER_COMPLAIN = 109;
        int SOLID_LOCATION_HELP = 110;
        /**
         * Pairs with Urls.ACTIVITY_SQUARE_ABROAD and GrayUrls.ACTIVITY_SQUARE_ABROAD_GRAY, both
         * under activity-i18n.
         */
        int ACTIVITY_SQUARE_ABROAD = 111;
        /**
         * The matching addresses are Urls.CANCELLATION_ACCOUNT_URL and
         * GrayUrls.CANCELLATION_ACCOUNT_GRAY_URL. The stems differ, so find them by the
         * logout-explain path rather than by name.
         */
        int CANCEL_ACCOUNT_EXPLAIN = 112;
        /**
         * Pairs with ACTIVITY_INTRODUCE_RADIUS in Urls and ACTIVITY_INTRODUCE_RADIUS_GRAY in
         * GrayUrls, whose names add an ACTIVITY prefix.
         */
        int INTRODUCE_RADIUS = 117;
        int LOCATION_FUNCTION_DES = 119;

        /**
         * 130 is declared before 129. The addresses are PRIVACY_POLICY and USER_SERVICE in Urls,
         * with a _GRAY suffix in GrayUrls.
         */
        int PRIVACY_POLICY = 130;
        int USER_SERVICE = 129;
        /**
         * 老师端邀请学生的链接
         */
        int INVITE_STUDENT = 125;

        /**
         * 老师端注销说明
         */
        int TEACHER_CANCEL_EXPLAIN = 126;

        /**
         * 老师端产品建议问题
         */
        int TEACHER_SUGGESTION = 127;

        /**
         * The same name is used unchanged in both address tables.
         */
        int WATCH_NOT_NET_HELP = 102;

        /**
         * 接受到通知消息，分享到动态
         */
        int RUNNING_NOTIFICATION = 136;

        /**
         * 第三方的webview
         */
        int WEBVIEW_API_THIRD = 333;

        /**
         * 商城h5
         */
        int SHOP_MALL = 999;
    }

    /**
     * Production addresses. Names mostly match a code in H5UrlsType, but some add a _URL suffix or
     * use a different stem. BUG_FEEDBACK_README has no code at all, so each pairing must be
     * checked by hand.
     */
    public interface Urls {
        /**
         * This entry and the next use a separate host with explicit port 8443. Each holds exactly
         * the same text as the GrayUrls entry of the same name, so the choice of environment makes
         * no difference to them.
         */
        String WEBVIEW_API_V4 = "https://static.develop.h5-cdn.example:8443/watch/webview_api/index_v4.html";
        String WEBVIEW_API_THIRD = "https://static.develop.h5-cdn.example:8443/watch/webview_api/api.html";
        String ALIPAY_NEW = "https://static.h5-cdn.example/watch/alipay_v4/index.html";
        String XIAODU_NEW = "https://static.h5-cdn.example/watch/xiaodu_v4/index.html";
        String XIAODU_DIAL_NEW = "https://static.h5-cdn.example/watch/xiaodu_v4/dictionary.html";
        String YOUDAO_NEW = "https://static.h5-cdn.example/watch/youdao_v4/dictionary.html";
        String NETEASE_MUSIC_NEW = "https://static.h5-cdn.example/watch/netease_V4/dictionary.html";

        String XXT_NEW = "https://static.h5-cdn.example/watch/feedback_v4/xxt.html";
        /**
         * Uses plain http, as do ACTIVITY_SQUARE_NEW, APP_MALL_NEW, SHOP_MALL and several others,
         * while most entries use https. Gray copies keep the same scheme except CONTACT_SORT.
         */
        String ARTICLE_SYSTEM_NEW = "http://static.h5-cdn.example/watch/im_solve_v4/index.html";
        String CHAT_SHARE_NEW = "https://static.h5-cdn.example/watch/family_chat_v4/index.html";
        String ACTIVITY_SQUARE_NEW = "http://static.h5-cdn.example/watch/activity_v4/index.html";
        String APP_MALL_NEW = "http://static.h5-cdn.example/watch/appmall_v4/index.html";
        /**
         * The only entry outside the static host, and GrayUrls.SHOP_MALL_GRAY holds the identical
         * address.
         */
        String SHOP_MALL = "http://oper.shop-portal.example/appindex/";

        /**
         * Code 99. The gray counterpart appends _GRAY and drops NEW.
         */
        String BABY_ACCOUNT_SYSTEM_GENIUS_NUMBER = "https://static.h5-cdn.example/watch/system-account/index.html";

        /**
         * No H5UrlsType code has this name. GrayUrls.BUG_FEEDBACK_README is the identical address,
         * with no grey segment.
         */
        String BUG_FEEDBACK_README = "http://static.h5-cdn.example/watch/test_feedback/explain.html";

        String COMPROBLEM_NEW = "http://static.h5-cdn.example/watch/help_v4/index.html";

        /**
         * Code 105. Its gray counterpart ends in _GRAY rather than _GRAY_NEW.
         */
        String BABY_ACCOUNT_SYSTEM_UNRECEIVED_INDENTIFY_CODE = "https://static.h5-cdn.example/watch/feedback_v4/account_indentify.html";
        String BUG_FEEDBACK_README_NEW = "https://static.h5-cdn.example/watch/test_feedback_v4/explain.html";
        String CONTACT_US_NEW = "https://static.h5-cdn.example/watch/contact_v4/index.html";
        String ABROAD_USE_NEW = "http://static.h5-cdn.example/watch/abroad_v4/index.html";
        String INPUT_BIND_NUMBER_NOT_FOUND_NEW = "https://static.h5-cdn.example/watch/bind_v4/index_input.html";
        String SCAN_BIND_NUMBER_NOT_FOUND_NEW = "https://static.h5-cdn.example/watch/bind_v4/index_scan.html";
        String WATCH_PRESET_APP_NEW = "https://static.h5-cdn.example/watch/preset_explain_v4/index.html";
        String PROBATION_NEW = "https://static.h5-cdn.example/watch/probation_v4/index.html";

        String PROBATION_FEEDBACK_NEW = "https://static.h5-cdn.example/watch/probation_v4/feedback.html";
        String USER_EXPERIENCE_NEW = "https://static.h5-cdn.example/watch/user_experience_v4/index.html";
        String CONTACT_NEW = "https://static.h5-cdn.example/watch/feedback_v4/contact.html";
        /**
         * Uses https, while its gray counterpart CONTACT_SORT_GRAY_NEW uses http. The two differ
         * in scheme as well as in path.
         */
        String CONTACT_SORT_NEW = "https://static.h5-cdn.example/watch/feedback_v4/contact_sync.html";
        String FEEDBACK_CONTACT_EDIT_NEW = "https://static.h5-cdn.example/watch/feedback_v4/contact_edit.html";
        String WATCH_DATA_FLOW_CONTROL_NEW = "https://static.h5-cdn.example/watch/feedback_v4/flow_switch.html";
        String LOCATE_FAIL_NEW = "https://static.h5-cdn.example/watch/feedback_v4/fail_location.html";
        String INDENTIFY_CODE_NEW = "https://static.h5-cdn.example/watch/feedback_v4/indentifyCode.html";
        String LOCATION_SWITCH_NEW = "https://static.h5-cdn.example/watch/feedback_v4/location.html";
        String LOST_HELP_TIP_NEW = "https://static.h5-cdn.example/watch/feedback_v4/lose.html";
        String TEL_MESSAGE_NEW = "https://static.h5-cdn.example/watch/feedback_v4/huafei.html";
        String WEAR_EXPLAIN_NEW = "https://static.h5-cdn.example/watch/feedback_v4/peidai.html";
        String LOCATION_VAGUE_NEW = "https://static.h5-cdn.example/watch/feedback_v4/vague_location.html";

        /**
         * Code 69. The gray counterpart inserts GRAY before NEW, as in most names.
         */
        String WIFI_5G_EXPLAIN_NEW = "https://static.h5-cdn.example/watch/feedback_v4/fiveg_wifi.html";

        String INTEGRAL_LEVEL_NEW = "http://static.h5-cdn.example/watch/grade_v4/index.html";
        String INTEGRAL_LEVEL_EXPERIENCE_NEW = "http://static.h5-cdn.example/watch/grade_v4/experience.html";
        String GRADE_RULE_NEW = "https://static.h5-cdn.example/watch/grade_v4/rule.html";

        /**
         * Shares its exact name with GrayUrls.CHANGE_CARD. Qualify it as Urls.CHANGE_CARD wherever
         * both interfaces are in scope.
         */
        String CHANGE_CARD = "http://static.h5-cdn.example/watch/feedback_v4/change_card.html";
        String SWITCH_MAP_TIP = "https://static.h5-cdn.example/watch/feedback_v4/mapSwitch.html";
        String THING_INTERNET_SIM = "https://static.h5-cdn.example/watch/feedback_v4/lotCard.html";
        String WATCH_CHANGE_CARD_GUIDE = "https://static.h5-cdn.example/watch/feedback_v4/guideChange.html";
        String RECOMMEND_WATCH_FLOW_PACKAGE = "https://static.h5-cdn.example/watch/feedback_v4/data_plan.html";
        String APP_LEVEL_INTRODUCE = "https://static.h5-cdn.example/watch/age-grade/index.html";
        String ABOUT_SERVICE_NUMBER = "https://static.h5-cdn.example/watch/about-service/index.html";
        String SERVICE_NUMBER_COMPLAIN = "https://static.h5-cdn.example/watch/app-complaint/index.html";
        String SOLID_LOCATION_HELP = "https://static.h5-cdn.example/watch/feedback_v4/stereotaxic.html";
        String ACTIVITY_SQUARE_ABROAD = "https://static.h5-cdn.example/watch/activity-i18n/index.html";
        /**
         * Code CANCEL_ACCOUNT_EXPLAIN (112) pairs with this differently named entry.
         */
        String CANCELLATION_ACCOUNT_URL = "https://static.h5-cdn.example/watch/logout-explain/index.html";
        /**
         * Code INTRODUCE_RADIUS (117) pairs with this entry, whose name adds ACTIVITY.
         */
        String ACTIVITY_INTRODUCE_RADIUS = "https://static.h5-cdn.example/watch/feedback_v4/location_precision.html";
        /**
         * Served from the static.module host. GrayUrls.LOCATION_FUNCTION_DES uses the main host
         * with no grey segment.
         */
        String LOCATION_FUNCTION_DES = "https://static.module.h5-cdn.example/watch/position-guide/index.html";

        /**
         * This entry and the next are on the main static host, while their GRAY counterparts are
         * on the static.module host.
         */
        String PRIVACY_POLICY = "https://static.h5-cdn.example/watch/privacy_explain/teacher.html";
        String USER_SERVICE = "https://static.h5-cdn.example/watch/user_agreement/teacher.html";

        /**
         * Codes 125, 127 and 126 pair with these three entries. Only here do the names add a _URL
         * suffix.
         */
        String INVITE_STUDENT_URL = "https://static.h5-cdn.example/watch/teacher-invite/index.html";
        /**
         * Lives under help_v4, the same folder as COMPROBLEM_NEW.
         */
        String TEACHER_SUGGESTION_URL = "https://static.h5-cdn.example/watch/help_v4/product_suggestion.html";
        String TEACHER_CANCEL_EXPLAIN_URL = "https://static.h5-cdn.example/watch/teacher-logout/index.html";

        String WATCH_NOT_NET_HELP = "https://static.h5-cdn.example/watch/feedback_v4/watch_network.html";

        /**
         * Code RUNNING_NOTIFICATION (136) pairs with this entry under push_v4.
         */
        String RUNNING_NOTIFICATION_URL = "https://static.h5-cdn.example/watch/push_v4/notice.html";

    }

    /**
     * Gray-environment addresses. For most entries the address is the production one with /grey
     * inserted after /watch, but names mark this inconsistently: GRAY before NEW, GRAY as a
     * suffix, or no change at all.
     */
    public interface GrayUrls {

        /**
         * Identical to Urls.WEBVIEW_API_V4, as is the next line to Urls.WEBVIEW_API_THIRD.
         */
        String WEBVIEW_API_V4 = "https://static.develop.h5-cdn.example:8443/watch/webview_api/index_v4.html";
        String WEBVIEW_API_THIRD = "https://static.develop.h5-cdn.example:8443/watch/webview_api/api.html";
        /**
         * Example of the usual pattern. The production .../watch/feedback_v4/xxt.html becomes
         * .../watch/grey/feedback_v4/xxt.html here.
         */
        String XXT_GRAY_NEW = "https://static.h5-cdn.example/watch/grey/feedback_v4/xxt.html";
        String ALIPAY_GRAY_NEW = "https://static.h5-cdn.example/watch/grey/alipay_v4/index.html";
        String XIAODU_GRAY_NEW = "https://static.h5-cdn.example/watch/grey/xiaodu_v4/index.html";
        String XIAODU_DIAL_GRAY_NEW = "https://static.h5-cdn.example/watch/grey/xiaodu_v4/dictionary.html";
        String YOUDAO_GRAY_NEW = "https://static.h5-cdn.example/watch/grey/youdao_v4/dictionary.html";
        String NETEASE_MUSIC_GRAY_NEW = "https://static.h5-cdn.example/watch/grey/netease_V4/dictionary.html";
        String ARTICLE_SYSTEM_GRAY_NEW = "http://static.h5-cdn.example/watch/grey/im_solve_v4/index.html";
        String CHAT_SHARE_GRAY_NEW = "https://static.h5-cdn.example/watch/grey/family_chat_v4/index.html";
        String ACTIVITY_SQUARE_GRAY_NEW = "http://static.h5-cdn.example/watch/grey/activity_v4/index.html";
        /**
         * Declared beside the other activity entries here, although the production table lists its
         * counterpart near the end.
         */
        String ACTIVITY_SQUARE_ABROAD_GRAY = "https://static.h5-cdn.example/watch/grey/activity-i18n/index.html";
        String APP_MALL_GRAY_NEW = "http://static.h5-cdn.example/watch/grey/appmall_v4/index.html";
        /**
         * Same address as Urls.SHOP_MALL, so this page does not change between environments.
         */
        String SHOP_MALL_GRAY = "http://oper.shop-portal.example/appindex/";

        String CANCELLATION_ACCOUNT_GRAY_URL = "https://static.h5-cdn.example/watch/grey/logout-explain/index.html";

        String BABY_ACCOUNT_SYSTEM_GENIUS_NUMBER_GRAY = "https://static.h5-cdn.example/watch/grey/system-account/index.html";

        /**
         * Same address as Urls.BUG_FEEDBACK_README, with no grey segment. Only the _GRAY_NEW entry
         * below differs from production.
         */
        String BUG_FEEDBACK_README = "http://static.h5-cdn.example/watch/test_feedback/explain.html";
        String BUG_FEEDBACK_README_GRAY_NEW = "https://static.h5-cdn.example/watch/grey/test_feedback_v4/explain.html";

        String COMPROBLEM_GRAY_NEW = "http://static.h5-cdn.example/watch/grey/help_v4/index.html";

        String BABY_ACCOUNT_SYSTEM_UNRECEIVED_INDENTIFY_CODE_GRAY = "https://static.h5-cdn.example/watch/grey/feedback_v4/account_indentify.html";
        String CONTACT_US_GRAY_NEW = "https://static.h5-cdn.example/watch/grey/contact_v4/index.html";
        String ABROAD_USE_GRAY_NEW = "http://static.h5-cdn.example/watch/grey/abroad_v4/index.html";
        String INPUT_BIND_NUMBER_NOT_FOUND_GRAY_NEW = "https://static.h5-cdn.example/watch/grey/bind_v4/index_input.html";
        String SCAN_BIND_NUMBER_NOT_FOUND_GRAY_NEW = "https://static.h5-cdn.example/watch/grey/bind_v4/index_scan.html";
        String WATCH_PRESET_APP_GRAY_NEW = "https://static.h5-cdn.example/watch/grey/preset_explain_v4/index.html";
        String PROBATION_GRAY_NEW = "https://static.h5-cdn.example/watch/grey/probation_v4/index.html";

        String PROBATION_FEEDBACK_GRAY_NEW = "https://static.h5-cdn.example/watch/grey/probation_v4/feedback.html";
        String USER_EXPERIENCE_GRAY_NEW = "https://static.h5-cdn.example/watch/grey/user_experience_v4/index.html";
        String CONTACT_GRAY_NEW = "https://static.h5-cdn.example/watch/grey/feedback_v4/contact.html";
        /**
         * Uses http where Urls.CONTACT_SORT_NEW uses https.
         */
        String CONTACT_SORT_GRAY_NEW = "http://static.h5-cdn.example/watch/grey/feedback_v4/contact_sync.html";
        String FEEDBACK_CONTACT_EDIT_GRAY_NEW = "https://static.h5-cdn.example/watch/grey/feedback_v4/contact_edit.html";
        String WATCH_DATA_FLOW_CONTROL_GRAY_NEW = "https://static.h5-cdn.example/watch/grey/feedback_v4/flow_switch.html";
        String LOCATE_FAIL_GRAY_NEW = "https://static.h5-cdn.example/watch/grey/feedback_v4/fail_location.html";
        String INDENTIFY_CODE_GRAY_NEW = "https://static.h5-cdn.example/watch/grey/feedback_v4/indentifyCode.html";
        String LOCATION_SWITCH_GRAY_NEW = "https://static.h5-cdn.example/watch/grey/feedback_v4/location.html";
        String LOST_HELP_TIP_GRAY_NEW = "https://static.h5-cdn.example/watch/grey/feedback_v4/lose.html";
        String TEL_MESSAGE_GRAY_NEW = "https://static.h5-cdn.example/watch/grey/feedback_v4/huafei.html";
        String WEAR_EXPLAIN_GRAY_NEW = "https://static.h5-cdn.example/watch/grey/feedback_v4/peidai.html";
        String LOCATION_VAGUE_GRAY_NEW = "https://static.h5-cdn.example/watch/grey/feedback_v4/vague_location.html";

        String WIFI_5G_EXPLAIN_GRAY_NEW = "https://static.h5-cdn.example/watch/grey/feedback_v4/fiveg_wifi.html";

        String INTEGRAL_LEVEL_GRAY_NEW = "http://static.h5-cdn.example/watch/grey/grade_v4/index.html";
        String INTEGRAL_LEVEL_EXPERIENCE_GRAY_NEW = "http://static.h5-cdn.example/watch/grey/grade_v4/experience.html";
        String GRADE_RULE_GRAY_NEW = "https://static.h5-cdn.example/watch/grey/grade_v4/rule.html";
        /**
         * Has the same name as Urls.CHANGE_CARD. A class implementing both interfaces cannot refer
         * to it unqualified, because Java rejects the ambiguous field name.
         */
        String CHANGE_CARD = "http://static.h5-cdn.example/watch/grey/feedback_v4/change_card.html";
        String SWITCH_MAP_TIP_GRAY = "https://static.h5-cdn.example/watch/grey/feedback_v4/mapSwitch.html";

        String THING_INTERNET_SIM_GRAY = "https://static.h5-cdn.example/watch/grey/feedback_v4/lotCard.html";
        /**
         * This entry and the next keep their production names unchanged. Only the address gains
         * the grey segment.
         */
        String WATCH_CHANGE_CARD_GUIDE = "https://static.h5-cdn.example/watch/grey/feedback_v4/guideChange.html";
        String RECOMMEND_WATCH_FLOW_PACKAGE = "https://static.h5-cdn.example/watch/grey/feedback_v4/data_plan.html";
        String APP_LEVEL_INTRODUCE_GRAY = "https://static.h5-cdn.example/watch/grey/age-grade/index.html";
        String ABOUT_SERVICE_NUMBER_GRAY = "https://static.h5-cdn.example/watch/grey/about-service/index.html";
        String SERVICE_NUMBER_COMPLAIN_GRAY = "https://static.h5-cdn.example/watch/grey/app-complaint/index.html";
        String SOLID_LOCATION_HELP_GRAY = "https://static.h5-cdn.example/watch/grey/feedback_v4/stereotaxic.html";
        String ACTIVITY_INTRODUCE_RADIUS_GRAY = "https://static.h5-cdn.example/watch/grey/feedback_v4/location_precision.html";
        /**
         * Has no grey segment and sits on the main host, while Urls.LOCATION_FUNCTION_DES sits on
         * the static.module host.
         */
        String LOCATION_FUNCTION_DES = "https://static.h5-cdn.example/watch/position-guide/index.html";

        /**
         * This entry and the next are on the static.module host with a grey segment, unlike their
         * production counterparts.
         */
        String PRIVACY_POLICY_GRAY = "https://static.module.h5-cdn.example/watch/grey/privacy_explain/teacher.html";
        String USER_SERVICE_GRAY = "https://static.module.h5-cdn.example/watch/grey/user_agreement/teacher.html";

        /**
         * Keeps the production name INVITE_STUDENT_URL, while the two teacher entries after it add
         * _GRAY.
         */
        String INVITE_STUDENT_URL = "https://static.h5-cdn.example/watch/grey/teacher-invite/index.html";
        String TEACHER_SUGGESTION_URL_GRAY = "https://static.h5-cdn.example/watch/grey/help_v4/product_suggestion.html";
        String TEACHER_CANCEL_EXPLAIN_URL_GRAY = "https://static.h5-cdn.example/watch/grey/teacher-logout/index.html";

        /**
         * Keeps the production name unchanged, like RUNNING_NOTIFICATION_URL below.
         */
        String WATCH_NOT_NET_HELP = "https://static.h5-cdn.example/watch/grey/feedback_v4/watch_network.html";

        String RUNNING_NOTIFICATION_URL = "https://static.h5-cdn.example/watch/grey/push_v4/notice.html";

    }
}
