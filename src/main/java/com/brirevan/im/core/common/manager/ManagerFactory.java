/*
 * Lazily created singleton registry mapping a manager's class name to one instance; getManager
 * looks a manager up and, when it is absent, creates it by reflection, and the BaseManager
 * constructor then calls registerManager so later lookups find it.
 */
package com.brirevan.im.core.common.manager;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.log.LogUtil;

import java.util.WeakHashMap;

public class ManagerFactory {

    private static final String tag = LogTag.tag("ManagerFactory");

    private WeakHashMap<String, BaseManager> managers = new WeakHashMap<String, BaseManager>();

    private volatile static ManagerFactory instance;

    /**
     * Double-checked locking on the volatile field builds a single instance even when the first
     * calls arrive concurrently.
     */
    public static ManagerFactory getInstance() {
        if (instance == null) {
            synchronized (ManagerFactory.class) {
                if (instance == null) {
                    instance = new ManagerFactory();
                }
            }
        }
        return instance;
    }

    public <T> T getManager(Class<? extends BaseManager> clazz) {
        BaseManager manager;
        synchronized (managers) {
            manager = managers.get(clazz.getName());
        }
        if (manager == null) {
            try {
                // Needs a no-arg constructor the factory can reach; on failure the exception is
                // logged and null is returned.
                manager = clazz.newInstance();
            } catch (InstantiationException e) {
                LogUtil.e(tag, e);
            } catch (IllegalAccessException e) {
                LogUtil.e(tag, e);
            }
        }
        return (T) manager;
    }

    protected void registerManager(BaseManager manager) {
        String clsName = manager.getClass().getName();
        synchronized (managers) {
            // The first instance of a class wins; later constructions of the same class are not
            // stored.
            if (!managers.containsKey(clsName)) {
                managers.put(clsName, manager);
                LogUtil.i(tag, "put manager:" + clsName);
            }
        }
    }
}
