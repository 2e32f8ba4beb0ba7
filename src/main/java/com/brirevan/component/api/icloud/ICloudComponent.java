package com.brirevan.component.api.icloud;

public interface ICloudComponent {
    String componentName = "com.brirevan.component.CloudComponent";
}
