package com.brirevan.component.api.share.callback;

public interface OnShareResultListener {
}
