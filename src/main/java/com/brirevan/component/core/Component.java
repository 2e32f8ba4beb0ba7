/*
 * Base class for every component that Router manages: it tracks the component's lifecycle status
 * and declares which components it depends on. Router calls dependency() to build the graph, then
 * configure and execute in that order, and sets the status after each step. On unloading, Router
 * sets the status to DESTROY and then calls removeConfigure.
 */
package com.brirevan.component.core;

import android.content.Context;

import com.brirevan.log.LogUtil;

import java.lang.reflect.Field;

/**
 * <p>
 * 组件
 * </p>
 */
public abstract class Component implements LifeCycle, Task{

    private static final String TAG = "Component";

    /**
     * 组件运行状态
     */
    private int executeStatus = 0;

    /**
     * 设置组件依赖关系
     */
    public void dependency() {
        //默认依赖入口组件
        dependsOnWithComponentClass(RootComponent.class);
    }

    /**
     * Router sets REGISTERED, CONFIGURED, EXECUTED and DESTROY here; the value stays 0 until the
     * component is registered.
     */
    public void setExecuteStatus(int executeStatus) {
        this.executeStatus = executeStatus;
    }

    /**
     * 获取组件运行状态
     *
     * @return true = 已执行
     */
    public boolean isExecuted() {
        // The check is true at EXECUTED (3) and also at DESTROY (10).
        return executeStatus >= LifeCycleStatus.EXECUTED;
    }

    /**
     * 获取组件运行状态
     *
     * @return true = 已配置
     */
    public boolean isCofigured() {
        // The check is true at CONFIGURED (2) or above, so an executed or destroyed component also
        // counts as configured.
        return executeStatus >= LifeCycleStatus.CONFIGURED;
    }

    /**
     * 设置父组件
     *
     * @param cls Component
     */
    protected void dependsOn(Class<?> cls) { //一个父组件可以对应多个子组件
        // The public componentName field of cls holds the fully qualified name of the father
        // Component class, which is loaded by name. Any failure, including a null name, ends in a
        // RuntimeException.
        try {
            Field name = cls.getField("componentName");
            String classname = (String)name.get(cls);
            dependsOnWithComponentClassPath(classname);
        }catch (Exception e){
            LogUtil.e(TAG, "dependsOn() Exception" , e);
            throw new RuntimeException("get componentName failed."+"  cls = "+cls);
        }
    }


    /**
     * 设置父组件
     *
     * @param classname Component类路径
     */
    private void dependsOnWithComponentClassPath(String classname) {
        if (classname == null) {
            LogUtil.e(TAG, "dependsOnWithComponentClassPath() classname == null");
            throw new RuntimeException("classname is null.");
        }
        try {
            Class<Component> cls = (Class<Component>) (Class.forName(classname));
            dependsOnWithComponentClass(cls);
        } catch (Exception e) {
            LogUtil.e(TAG, "dependsOnWithComponentClassPath() Exception" , e);
            throw new RuntimeException(e);
        }
    }

    /**
     * 设置父组件
     */
    private void dependsOnWithComponentClass(Class<? extends Component> cls) {
        // Adds this component's class as a child of cls. A component can call this for several
        // fathers, and each call adds one edge.
        Router.dependsOn(cls, getClass());
    }

    @Override
    public void accountInit() {
    }

    @Override
    public void accountLogout() {
    }

    /**
     * 配置组件
     */
    public abstract void configure(Context context);

    @Override
    public abstract void execute();

    @Override
    public void processEnd() {
    }

    @Override
    public void processStart() {
    }

    /**
     * 移除配置
     */
    public abstract void removeConfigure();

}
