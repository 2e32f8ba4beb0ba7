package com.brirevan.component.api.wechat;

public interface IWeChatComponent {
    String componentName = "com.brirevan.component.WeChatComponent";
}
