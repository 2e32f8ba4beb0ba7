package com.brirevan.component.api.h5.bean;

public class DbH5Site {
}
