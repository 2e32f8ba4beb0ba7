/*
 * Maps a button type code to a click-event name and sends it with the fixed module name through
 * BehaviorUtil.clickEvent. Only the event for saving edited info passes the caller's map along.
 * Any other code is only logged.
 */
package com.brirevan.personal.behavior;

import android.content.Context;

import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.log.LogUtil;

import java.util.HashMap;

/**
 * 大数据埋点工具方法
 */
public class BehaviorTracker {

	private static final String MODULE_DETAIL = "baby_info"; // 活动模块

	private static final String HEAD_CAMERA_EVENT = "baby_info_head_camera";			//点击头像拍照
	private static final String HEAD_ALBUM_EVENT = "baby_info_head_album";				//点击头像相册选择
	private static final String MODIFY_INFO_EVENT = "personal_center_Modify_personal_information";	// 点击完成修改手表的基本信息

	public static final int TYPE_HEAD_CAMERA = 1;		// 拍照
	public static final int TYPE_HEAD_ALBUM = 2;		// 相册
	public static final int TYPE_MODIFY_INFO = 3;		// 完成修改手表的基本信息
	public static final int TYPE_MODIFY_INFO_ALT = 4;		// 完成修改手表的基本信息

	/**
	 * 点击按钮的行为上传
	 * @param context
	 * @param buttonType 按钮类型
	 */
	public static void trackBehavior(Context context, int buttonType, HashMap<String, String> map){
		if (buttonType == TYPE_HEAD_CAMERA){
			BehaviorUtil.clickEvent(context, HEAD_CAMERA_EVENT, MODULE_DETAIL, null);
		} else if (buttonType == TYPE_HEAD_ALBUM){
			BehaviorUtil.clickEvent(context, HEAD_ALBUM_EVENT, MODULE_DETAIL, null);
		} else if (buttonType == TYPE_MODIFY_INFO || buttonType == TYPE_MODIFY_INFO_ALT) {
			BehaviorUtil.clickEvent(context, MODIFY_INFO_EVENT, MODULE_DETAIL, map);
		} else {
			LogUtil.i("other behavior type");
		}
	}
}
