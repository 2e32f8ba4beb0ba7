/*
 * Contract through which a caller asks its host to switch pager pages, start or finish activities.
 */
package com.brirevan.common.main;

import android.content.Intent;

public interface IMainCallInterface {
	void showFragment(int pagerPosition);
	void startToActivity(Intent intent);
	void startToActivity(Class<?> cls);
	void finishActivity();
	/**
	  * 检查登录状态
	  */
	void checkLogin();
}
