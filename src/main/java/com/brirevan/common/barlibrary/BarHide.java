package com.brirevan.common.barlibrary;

/**
 * 隐藏状态栏/导航栏的方式
 */
public enum BarHide {
    /** 隐藏状态栏 */
    FLAG_HIDE_STATUS_BAR,
    /** 隐藏导航栏 */
    FLAG_HIDE_NAVIGATION_BAR,
    /** 状态栏和导航栏都隐藏 */
    FLAG_HIDE_BAR,
    /** 都显示 */
    FLAG_SHOW_BAR
}
