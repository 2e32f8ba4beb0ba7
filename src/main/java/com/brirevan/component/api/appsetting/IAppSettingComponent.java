package com.brirevan.component.api.appsetting;

/**
 * 提供应用相关的设置信息
 */
public interface IAppSettingComponent {

  /**
   * 唯一标志Component
   */
  String componentName = "com.brirevan.component.AppSettingComponent";

}
