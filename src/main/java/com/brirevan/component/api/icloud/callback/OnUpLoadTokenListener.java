package com.brirevan.component.api.icloud.callback;

public interface OnUpLoadTokenListener {
}
