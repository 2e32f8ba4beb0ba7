package com.brirevan.component.api.h5;

public class H5Config {
}
