package com.drabeza.watch.teacher.ui.widget.notifition;

import java.io.Serializable;

/**
 * Enum serialization stores the constant names, so renaming one breaks values already serialized.
 */
public enum  NotifyType implements Serializable {
	All,//全开
	Voice,//只响铃
	Vibrate,//只震动
	None;//都关闭
}
