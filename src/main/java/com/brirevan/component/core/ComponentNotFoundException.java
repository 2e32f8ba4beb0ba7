package com.brirevan.component.core;

/**
 * 组件服务未注册时由 Router.getService 抛出
 */
public class ComponentNotFoundException extends Exception {

    public ComponentNotFoundException(String message) {
        super(message);
    }
}
