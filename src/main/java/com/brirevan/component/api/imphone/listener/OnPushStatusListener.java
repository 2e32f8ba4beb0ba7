package com.brirevan.component.api.imphone.listener;

public interface OnPushStatusListener {
}
