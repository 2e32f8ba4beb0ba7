/*
 * Holds the fully qualified class name string that identifies the personal-center component.
 */
package com.brirevan.component.api.personal;

/**
 * 个人中心对外提供的组件接口
 */
public interface IPersonalComponent {
    String componentName = "com.brirevan.component.PersonalComponent";
}
