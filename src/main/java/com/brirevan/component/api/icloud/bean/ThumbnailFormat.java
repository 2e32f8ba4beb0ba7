package com.brirevan.component.api.icloud.bean;

public class ThumbnailFormat {
}
