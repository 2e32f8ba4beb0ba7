/*
 * Shared constants for the HTTP layer: header and parameter names, fixed header values, timeout
 * and size limits, and a list of host names. Nested interfaces hold key names and switch values
 * for encryption, the base URLs of the formal environment, and HTTP DNS settings. The String and
 * numeric fields are compile-time constants, so code that uses them copies the value in at build
 * time. Only HOST_NAME_ARRAYS is an array object that is read at run time.
 */
package com.brirevan.http.business;

public interface HttpConstants {

    String APP_ID = "0"; //手表的固定id
    /**
     * Header names are the exact spellings sent on the wire. Changing a string changes the header
     * the server sees, while renaming the constant does not.
     */
    String BRAND = "App-Brand";
    String SIGNATURE = "App-Checksum";
    String WATCH_TIME_ZONE = "Watch-Time-Zone"; //时区
    String GREY = "Grey";
    String LANGUAGE = "Accept-Language";
    String TimeStamp = "timestamp";
    String VERSION = "Version";
    String EEBBK_KEY = "Eebbk-Key";
    String EEBBK_SIGN = "Eebbk-Sign";
    String ENCRYPTED = "encrypted";
    String HOST = "Host";
    String HTTP_LIMIT = "http-limit";
    String AUTH_ID = "authId";
    String CONTENT_TYPE = "Content-Type";
    /**
     * CONTENT_TYPE_VALUE and MEDIA_TYPE hold the same JSON type string, so either gives an
     * identical header value.
     */
    String CONTENT_TYPE_VALUE = "application/json;charset=utf-8";
    String CHARSET_UTF_8 = "utf-8";
    String MEDIA_TYPE = "application/json;charset=utf-8";
    /**
     * CONTENT_ENCODING_VALUE is the value that goes with the CONTENT_ENCODING header name, marking
     * gzip-compressed content.
     */
    String CONTENT_ENCODING = "Content-Encoding";
    String CONTENT_ENCODING_VALUE = "gzip";
    String BASE_REQUEST_PARAM = "Base-Request-Param";  // 网络请求基本参数
    String APK_TYPE = "ApkType";
    int CACHE_TIME_OUT = 60;//cache的最长时间
    // 10000
    long CONNECT_TIME_OUT = 10000;
    // 20000
    int CONNECT_TIME_OUT_LONG = 20000;
    /**
     * Each default timeout is 10000 and its _LONG counterpart is 20000, twice as large. The
     * defaults are long while the _LONG ones are int, so an int value passed where a long is
     * expected is widened.
     */
    long READ_TIME_OUT = 10000;
    int READ_TIME_OUT_LONG = 20000;
    long WRITE_TIME_OUT = 10000;
    int WRITE_TIME_OUT_LONG = 20000;
    /**
     * 1024 * 1024 evaluates to 1,048,576, which is the 1M in the trailing comment.
     */
    int MAX_BODY_SIZE = 1024 * 1024;  // 1M

    /**
     * In the SSO group, SSO_ENCRYPT_TYPE pairs with SSO_ENCRYPT_TYPE_VALUE_AES ("1").
     * SSO_CONTENT_TYPE_VALUE is text/plain, unlike the JSON CONTENT_TYPE_VALUE used elsewhere.
     */
    String SSO_ENCRYPT_KEY = "EncryptKey";
    String SSO_CONTENT_TYPE_VALUE = "text/plain;charset=UTF-8";
    String SSO_CHARSET = "Charset";

    String PROGRAM = "program";
    String IM_FLAG = "1";
    String SSO_ENCRYPT_TYPE = "EncryptType";
    String SSO_ENCRYPT_TYPE_VALUE_AES = "1";
    String ANDROID_PROGRAM = "android";
    String SERVER_GREY = "serverGrey";

    String[] HOST_NAME_ARRAYS = new String[] {

            "watch.vendor-a.example",
            "api.watch.vendor-a.example",
            "store.watch.vendor-a.example",
            "talentshow.watch.vendor-a.example",
            "points.vendor-a.example",
            "oauth.watch.vendor-a.example",
            "open.watch.vendor-a.example",
            "chat.watch.vendor-a.example",
            "location.watch.vendor-a.example",
            "thirdparty.watch.vendor-a.example",
            "game.watch.vendor-a.example",
            "weather.watch.vendor-a.example",
            "act.vendor-a.example",
            "energybean.watch.vendor-a.example",
            "static.watch.vendor-a.example",
            "sport.watch.vendor-a.example",
            "moment.watch.vendor-a.example",
            "www.watch.vendor-a.example",
            "pay.vendor-b.example",
            "www.pay.vendor-b.example",
            "article.vendor-b.example",
            "upload-file.vendor-b.example",
            "admin.article.vendor-b.example",
            "oper.vendor-b.example",
            "user.vendor-b.example",
            "gray.vendor-b.example",
            // account
            "account.vendor-a.example",
            "admin.vendor-d.example",
            "account.vendor-c.example",
            "appoffice.vendor-a.example",
            "account.vendor-d.example",
            "account.global.vendor-a.example",
            "pay.vendor-c.example",
                                                "paduser.vendor-e.example",
                                                "mark.vendor-d.example",
                                                "sms.vendor-a.example",
                                                "theme.watch.vendor-a.example",
                                                "accountm.vendor-d.example",
                                                "yun.vendor-f.example",
                                                "wxcrm.vendor-a.example",
                                                "oauth.vendor-a.example",
                                                "accountsea.vendor-d.example",
                                                "account.vendor-f.example",
                                                "open.vendor-a.example",

            //海外域名
            "i18n.watch.vendor-a.example",
            "i18n.points.vendor-a.example",
            "i18n.weather.watch.vendor-a.example",
            "i18n.static.watch.vendor-a.example",
            "i18n.location.watch.vendor-a.example",
            "i18n.open.watch.vendor-a.example",
            "i18n.act.vendor-a.example",
            "i18n.chat.watch.vendor-a.example",
            "i18n.thirdparty.watch.vendor-a.example",
            "i18n.store.watch.vendor-a.example",
            "i18n.oauth.watch.vendor-a.example",
            "i18n.sport.watch.vendor-a.example",
            "i18n.game.watch.vendor-a.example",
            //资源
            "resource.watch.vendor-a.example",
            "down.im.vendor-a.example",
            "storefs.watch.vendor-a.example",
            "storefs-pvt.watch.vendor-a.example",
            "media.vendor-cdn.example",
            "actcdn.vendor-a.example",
            "qiniu.video.down.im.vendor-a.example",
            "watchcdn-pvt.vendor-a.example",
            "watchcdn.vendor-a.example"
    };

    /**
     * Key names for the encryption switch, the RSA public key and device identity values, plus the
     * two values ENC_SWITCH takes: 1 for open, 0 for closed.
     */
    interface Http {
        String RSA_PUBLIC_KEY = "RsaPublicKey";
        String ENC_SWITCH = "EncSwitch";
        String MACHINE_ID = "machineId";
        String DEVICE_ID = "deviceId";
        String GRAY_CODE = "grayCode";
        String MAC_ADDRESS = "macAddress";
        String SERVER_GREY_CODE = "serverGreyCode";
        String MANUAL_SERVER_GREY_CODE = "manualServerGreyCode";

        int ENC_SWITCH_OPEN = 1;
        int ENC_SWITCH_CLOSE = 0;
    }

    /**
     * Base URLs of the formal environment; FORMAL_NAME is its display name and FORMAL_ID its id
     * "1". Most have no trailing slash, so a path joined to them needs a leading "/".
     * FORMAL_ABROAD_FEEDBACK and FORMAL_PHOTODIAL already end in "/".
     */
    interface AddrApp{
        String FORMAL_DEFAULT = "https://watch.vendor-a.example";
        String FORMAL_GATEWAY_ADDRESS = "https://api.watch.vendor-a.example";
        String FORMAL_COMMON_ADDRESS = "https://location.develop.vendor-a.example";
        String FORMAL_STORE = "https://store.watch.vendor-a.example";
        String FORMAL_INTEGRAL = "https://points.vendor-a.example";
        String FORMAL_H5 = "https://static.watch.vendor-a.example";
        String FORMAL_ACTIVITY = "https://act.vendor-a.example";
        String FORMAL_LOCATION = "https://location.watch.vendor-a.example";
        String FORMAL_CHAT = "https://chat.watch.vendor-a.example";
        String FORMAL_GAME = "https://game.watch.vendor-a.example";
        String FORMAL_ABROAD_FEEDBACK = "https://watch.develop.vendor-a.example/smartwatch/";
        String FORMAL_NAME = "正式环境";
        String FORMAL_ID = "1";
        String FORMAL_PHOTODIAL = "https://theme.watch.vendor-a.example/themestore/";
        String GREY_H5 = "https://watch.develop.vendor-a.example";
        String FORMAL_SPORT = "https://sport.watch.vendor-a.example";
    }

    /**
     * Key names for HTTP DNS settings (TTL, cache time, DNS IP, switch), plus the values
     * DNS_SWITCH takes: 1 for open, 0 for closed.
     */
    interface HttpDns {

        int DNS_SWITCH_OPEN = 1;
        int DNS_SWITCH_CLOSE = 0;

        String TTL = "httpdns_ttl";
        String CACHE_TIME = "httpdns_cache_time";
        String DNS_IP = "tencent_dns_ip";
        String DNS_SWITCH = "httpdns_switch";
    }

}
