package com.brirevan.component.api.system;

public interface ISystemComponent {
    String componentName = "com.brirevan.component.SystemComponent";
}
