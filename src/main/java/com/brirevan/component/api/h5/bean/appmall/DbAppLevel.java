package com.brirevan.component.api.h5.bean.appmall;

public class DbAppLevel {
}
