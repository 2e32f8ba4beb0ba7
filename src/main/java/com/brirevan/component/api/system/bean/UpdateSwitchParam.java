package com.brirevan.component.api.system.bean;

public class UpdateSwitchParam {
}
