package com.brirevan.component.api.morepage;

public interface IMorePageComponent {
    String componentName = "com.brirevan.component.MorePageComponent";
}
