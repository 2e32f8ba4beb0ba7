package com.brirevan.component.api.account;

public interface IAccountComponent {
    String componentName = "com.brirevan.component.AccountComponent";
}
