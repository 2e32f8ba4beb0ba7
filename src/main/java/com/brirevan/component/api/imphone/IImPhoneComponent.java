package com.brirevan.component.api.imphone;

public interface IImPhoneComponent {
    String componentName = "com.brirevan.component.ImPhoneComponent";
}
