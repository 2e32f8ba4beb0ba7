package com.brirevan.wechat.ui.widget;

public class ViewPagerIndicator {
}
