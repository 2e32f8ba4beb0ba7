package com.brirevan.component.api.share;

public interface IShareComponent {
    String componentName = "com.brirevan.component.ShareComponent";
}
