package com.brirevan.component.api.icloud;

public class ICloudApi {
}
