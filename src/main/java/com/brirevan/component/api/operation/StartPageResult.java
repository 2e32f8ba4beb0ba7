package com.brirevan.component.api.operation;

public class StartPageResult {
}
