package com.brirevan.component.api.imphone;

public class ImPhoneApi {
}
