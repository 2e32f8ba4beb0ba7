package com.brirevan.component.api.imphone.bean;

public class DataSource {
}
