package com.brirevan.component.api.share.bean;

public class ShareInfo {
}
