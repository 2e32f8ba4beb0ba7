/*
 * Carries one resolved bridge call: the JsApi target, the parsed JSON arguments with the callback
 * key removed, the method found by reflection, and the JavaScript callback name. JsCallHandler
 * fills it through the setters and reads it back before invoking. A bean left with a null method
 * marks a failed parse or lookup.
 */
package com.brirevan.common.h5.base.jscall;

import java.lang.reflect.Method;

public class CallHandlerBean {

    Object callHandler;
    Object args;
    Method mMethod;
    String callBack;

    public CallHandlerBean() {
    }

    public CallHandlerBean(Object callHandler, Object args, Method method, String callBack) {
        this.callHandler = callHandler;
        this.args = args;
        this.mMethod = method;
        this.callBack = callBack;
    }

    public Object getCallHandler() {
        return callHandler;
    }

    public void setCallHandler(Object callHandler) {
        this.callHandler = callHandler;
    }

    public Object getArgs() {
        return args;
    }

    public void setArgs(Object args) {
        this.args = args;
    }

    public Method getMethod() {
        return mMethod;
    }

    public void setMethod(Method method) {
        this.mMethod = method;
    }

    public String getCallBack() {
        return callBack;
    }

    public void setCallBack(String callBack) {
        this.callBack = callBack;
    }

    @Override
    public String toString() {
        // Builds JSON-shaped text, but only callBack is quoted; the other fields print their own
        // toString, so the result may not parse as JSON.
        return "{\"CallHandlerBean\":" +
                "{\"callHandler\":" + callHandler +
                ",\"args\":" + args +
                ",\"mMethod\":" + mMethod +
                ",\"callBack\":\"" + callBack + '\"' +
                "}}";
    }
}
