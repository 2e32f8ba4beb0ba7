package com.brirevan.component.api.h5.bean;

public class H5MiniProgram {
}
