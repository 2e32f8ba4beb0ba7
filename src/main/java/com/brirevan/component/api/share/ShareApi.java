package com.brirevan.component.api.share;

public class ShareApi {
}
