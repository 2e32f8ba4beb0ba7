/*
 * Sends analytics events for notices and the message center through BehaviorUtil. A caller passes
 * one of the ID_ constants and a map of extra values, and customEvent turns the constant into an
 * event name. Every event is filed under the "activity_notice" module.
 */
package com.drabeza.watch.teacher.ui.widget.notifition.behavior;

import android.content.Context;

import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.log.LogUtil;

import java.util.HashMap;

public class NoticeBehavior {
    private static final String MODULE_DETAIL_NOTICE = "activity_notice";
    private static final String MESSAGE_CENTER = "message_center";
    private static final String MESSAGE_CENTER_NOTIFICATION = "message_center_notification";
    private static final String MESSAGE_CENTER_TYPE = "message_center_type";
    private static final String MESSAGE_CENTER_CONTENT = "message_center_content";
    private static final String MESSAGE_CENTER_RECEIVE = "message_center_receive";

    public static final int ID_NOTIFICATION=1;//详情页面
    public static final int ID_MESSAGE_CENTER_TYPE=2;//消息中心类型
    public static final int ID_MESSAGE_CENTER_CONTENT=3;//消息中心内容
    public static final int ID_RECEIVE_PUSH_MESSAGE=4;//是否收到推送消息


    /**
     * Each known id sends its own event name with the same module and a null third argument. The
     * map is forwarded as given. Any other id only writes an info log and sends nothing.
     */
    public static void customEvent(Context context, int id, HashMap<String,String> map){
        switch (id){
            case ID_MESSAGE_CENTER_CONTENT:
                BehaviorUtil.customEvent(context,MESSAGE_CENTER_CONTENT,MODULE_DETAIL_NOTICE,null,map);
                break;
            case ID_MESSAGE_CENTER_TYPE:
                BehaviorUtil.customEvent(context,MESSAGE_CENTER_TYPE,MODULE_DETAIL_NOTICE,null,map);
                break;
            case ID_NOTIFICATION:
                BehaviorUtil.customEvent(context,MESSAGE_CENTER_NOTIFICATION,MODULE_DETAIL_NOTICE,null,map);
                break;
            case ID_RECEIVE_PUSH_MESSAGE:
                BehaviorUtil.customEvent(context,MESSAGE_CENTER_RECEIVE,MODULE_DETAIL_NOTICE,null,map);
                break;
            default:
                LogUtil.i("ActivityNoticeBeh  invalid behavior type");

        }
    }
}
