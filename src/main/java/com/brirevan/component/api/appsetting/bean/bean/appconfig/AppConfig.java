package com.brirevan.component.api.appsetting.bean.bean.appconfig;

public class AppConfig {
}
