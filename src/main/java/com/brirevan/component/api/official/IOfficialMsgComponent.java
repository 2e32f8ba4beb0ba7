/*
 * Holds the fully qualified class name string that identifies the official-message component.
 */
package com.brirevan.component.api.official;

/**
 * 微信公众号消息组件对外提供的组件接口
 */
public interface IOfficialMsgComponent {
    String componentName = "com.brirevan.component.OfficialMsgComponent";
}
