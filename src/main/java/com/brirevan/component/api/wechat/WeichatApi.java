package com.brirevan.component.api.wechat;

public class WeichatApi {
}
