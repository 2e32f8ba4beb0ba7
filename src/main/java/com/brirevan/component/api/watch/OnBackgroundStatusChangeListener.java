package com.brirevan.component.api.watch;

public interface OnBackgroundStatusChangeListener {
}
