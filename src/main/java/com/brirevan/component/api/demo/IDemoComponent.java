/*
 * Holds the Demo component's name string as an interface constant.
 */
package com.brirevan.component.api.demo;

/**
 * Desc: DemoService组件
 */
public interface IDemoComponent {
    String componentName = "com.brirevan.component.DemoComponent";
}
