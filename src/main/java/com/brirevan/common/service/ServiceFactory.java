/*
 * Creates and caches one BusinessService per class name, so repeated lookups return the same
 * object. getBusinessService checks the cache, and on a miss it calls the class's Context
 * constructor reflectively with the application context, then stores the result through
 * putBusinessService. clear empties the cache, so later lookups build fresh instances.
 */
package com.brirevan.common.service;

import android.content.Context;

import com.brirevan.log.LogUtil;

import java.lang.reflect.Constructor;
import java.util.WeakHashMap;

/**
 *         业务实现类的工厂类，用于缓存业务实现对象，方便应用中高效的使用业务
 */
public class ServiceFactory {

    private static final WeakHashMap<String, BusinessService> businessServiceWeakHashMap = new WeakHashMap<String, BusinessService>();

    /**
     * 通过serviceClass获取对应的BusinessService
     *
     * @param context
     * @param serviceClass
     * @param <T>
     * @return
     */
    public synchronized static <T> T getBusinessService(Context context, Class<? extends BusinessService> serviceClass) {
        BusinessService businessService = null;
        // The method itself is synchronized on the class, so two callers cannot both miss and
        // create instances; this inner lock guards the map against putBusinessService and clear.
        synchronized (businessServiceWeakHashMap) {
            businessService = businessServiceWeakHashMap.get(serviceClass.getName());
        }

        if (businessService == null) {
            try {
                //通过反射创建对象
                Constructor<? extends BusinessService> constructor = serviceClass.getDeclaredConstructor(new Class[]{Context.class});
                constructor.setAccessible(true);
                /**
                 * 新建实例对象
                 */
                BusinessService newInstance = constructor.newInstance(new Object[]{context.getApplicationContext()});
                putBusinessService(newInstance);
                businessService = newInstance;
            } catch (Throwable throwable) {
                LogUtil.e(throwable);
                throw new RuntimeException("no get the business service:" + serviceClass.getSimpleName(), throwable);
            }
        }

        // Unchecked cast: if the caller's T does not match serviceClass, a ClassCastException is
        // raised at the call site.
        return (T) businessService;
    }

    protected static void putBusinessService(BusinessService service) {

        String serviceName = service.getClass().getName();
        synchronized (businessServiceWeakHashMap) {
            // The first instance registered under a name is kept, and later puts with that name
            // are ignored.
            if (!businessServiceWeakHashMap.containsKey(serviceName)) {
                businessServiceWeakHashMap.put(serviceName, service);
                LogUtil.i("put a business service:" + serviceName);
            }
        }
    }

    public static void clear() {
        synchronized (businessServiceWeakHashMap) {
            businessServiceWeakHashMap.clear();
        }
        // After the cache is cleared, a garbage collection and a finalization run are requested.
        System.gc();
        Runtime.getRuntime().runFinalization();
    }

    /**
     * 用于检测对象是否被回收
     * @throws Throwable
     */
    @Override
    protected void finalize() throws Throwable {
        LogUtil.d("ServiceFactory finalize...");
    }
}
