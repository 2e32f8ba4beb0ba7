package com.brirevan.component.api.system;

public class AppConstantApi {
}
