package com.brirevan.wechat.ui.homedialoglist.toptip;

/**
 * 聊天列表顶部提示 保存key
 *
 */

public interface TopTipKeys {
    /** 是否是第一次弹出微群顶部控件提示 **/
    String SHOW_WECHAT_TOP_TIP_KEY = "show_wechat_top_tip";

    /** 微群顶部控件当前提示版本号 **/
    String SHOW_WECHAT_TOP_TIP_VERSION_KEY = "show_wechat_top_tip_version";

    /** 微群顶部控件点击取消的次数 **/
    String SHOW_WECHAT_TOP_TIP_COUNT_KEY = "show_wechat_top_tip_count";

    /** 是否继续提示通知权限二次提示 **/
    String SHOW_NOTIFY_PERMISSION_TOP_TIP_KEY = "show_notify_permission_top_tip";

    /** 是否需要提示语音视频被拒绝不能被手表接听 **/
    String SHOW_VIDEO_CALL_TOP_TIP_KEY = "show_video_call_top_tip";

    /** 是否需要提示家人上手表 **/
    String SHOW_INVITE_FAMILY_TOP_TIP_KEY = "show_invite_family_top_tip";
}
