package com.brirevan.component.api.watch;

public class ActivityStartApi {
}
