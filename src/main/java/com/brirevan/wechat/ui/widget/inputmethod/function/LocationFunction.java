package com.brirevan.wechat.ui.widget.inputmethod.function;

public class LocationFunction {
}
