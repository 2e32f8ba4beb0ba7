package com.brirevan.bigdata.common.constants;

/**
 * 埋点事件类型
 */
public class EType {

    public static final int PAGE = 1;
    public static final int CLICK = 2;
    public static final int COUNT = 3;
    public static final int CUSTOM = 4;
    public static final int EXCEPTION = 5;
    public static final int USER_SIGN_IN = 6;

    private EType() {
    }

    public static String getEventNameByEventType(int eventType) {
        switch (eventType) {
            case PAGE:
                return "页面事件";
            case CLICK:
                return "点击事件";
            case COUNT:
                return "计数事件";
            case CUSTOM:
                return "自定义事件";
            case EXCEPTION:
                return "异常事件";
            case USER_SIGN_IN:
                return "用户登录事件";
            default:
                return "未知事件";
        }
    }
}
