package com.brirevan.component.api.system;

public interface AppSwitchListener {
}
