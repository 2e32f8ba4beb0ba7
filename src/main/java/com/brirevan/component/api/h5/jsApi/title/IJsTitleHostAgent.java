package com.brirevan.component.api.h5.jsApi.title;

public interface IJsTitleHostAgent {
}
