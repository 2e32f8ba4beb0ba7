/*
 * Holds a dialog entrance type code and three action-name strings, one each for service-number,
 * official-message and init-chat dialog entrances.
 */
package com.brirevan.wechat.common;

/**
 * 聊天会话入口相关常量
 */
public class EntranceConstants {

    public static final int ENTRANCE_TYPE = 5;

    public static final String SERVICE_NUMBER_DIALOG_ENTRANCE_ACTION
            = "action_name_service_number_dialog_entrance";

    public static final String OFFICIAL_MSG_DIALOG_ENTRANCE_ACTION
            = "action_name_OFFICIAL_MSG_dialog_entrance";

    public static final String INIT_CHAT_DIALOG_ENTRANCE_ACTION
            = "action_name_init_chat_dialog_entrance";


}
