/*
 * Keeps a static registry of component instances, a father-to-children dependency graph and a
 * service map, and drives components through their lifecycle. Components are registered through a
 * class whose public componentName field names the real Component class, which is loaded and
 * instantiated once. init registers the root and asks every registered component to declare its
 * fathers through dependency(). It then walks the graph depth-first from the root twice: first to
 * configure each reachable component, then to execute it. Unregistering detaches children from a
 * father and unloads the father only once it has no children left. LIFE_CYCLE forwards process and
 * account events to components in registration order.
 */
package com.brirevan.component.core;

import android.content.Context;

import com.brirevan.log.LogUtil;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

public class Router {

    private static final String TAG = "Router";

    /**
     * Dependency graph keyed by father class; each Relation lists the classes that declared that
     * father. A class becomes a key only once something depends on it, except the root, which init
     * adds with no children.
     */
    private static LinkedHashMap<Class<? extends Component>, Relation> relations
            = new LinkedHashMap<Class<? extends Component>, Relation>();
    /**
     * Holds one instance per registered class in registration order, which is the order LIFE_CYCLE
     * and clearAllListeners use.
     */
    private static LinkedHashMap<Class<? extends Component>, Component> components
            = new LinkedHashMap<Class<? extends Component>, Component>();
    /**
     * Service implementations keyed by the class that callers pass to getService; the first
     * non-null registration for a key wins.
     */
    private static LinkedHashMap<Class<?>, Object> services
            = new LinkedHashMap<Class<?>, Object>();
    /**
     * Set by init and returned unchanged by getApplicationContext; null until init runs.
     */
    private static Context application;

    /**
     * 是否已经初始化
     */
    private static boolean isRegistered = false;

    /**
     * 账户初始化
     */
    public static void accountInit() {
        // Forwards to LIFE_CYCLE, which calls accountInit on each registered component.
        LIFE_CYCLE.accountInit();
    }

    /**
     * 账户退出
     */
    public static void accountLogout() {
        // Forwards to LIFE_CYCLE, which calls accountLogout on each registered component.
        LIFE_CYCLE.accountLogout();
    }

    /**
     * Registers cls after startup and hooks it into the existing graph: the component named by
     * currentClass runs dependency() again, then the subtree rooted at the new class is configured
     * and executed. Failures are only logged here, whereas registerComponent rethrows them.
     */
    public static void reRegisterComponent(Class<?> cls, Class<?> currentClass, Context context) {
        try {
            LogUtil.d(TAG, "reRegisterComponent() " + "当前组件是： " + "【" + currentClass + "】"
                    + "准备注册组件" + "【" + cls + "】");
            // Keeps the existing instance if the class named by cls is already registered.
            registerComponent(cls);

            //重新设置当前组件的依赖关系
            Field relyName = currentClass.getField("componentName");
            String relyClassname = (String) relyName.get(currentClass);

            if (relyClassname == null) {
                LogUtil.e(TAG, "reRegisterComponent() classname == null");
                throw new RuntimeException("classname is null.");
            }
            //加载类
            Class currentComponentClass = Class.forName(relyClassname);
            // Null if the component named by currentClass was never registered; dependency() then
            // throws, and the catch below only logs it.
            Component currentComponent = components.get(currentComponentClass);
            LogUtil.d(TAG, "reRegisterComponent() " + "当前组件为： " + "currentComponent =" + currentComponent);
            // Declaring existing edges again adds no entries, because children are keyed by class.
            currentComponent.dependency();

            //配置并执行刚注册的组件及其子组件
            Field name = cls.getField("componentName");
            String classname = (String) name.get(currentClass);

            if (classname == null) {
                LogUtil.e(TAG, "reRegisterComponent() relyClassname == null");
                throw new RuntimeException("classname is null.");
            }
            //加载类
            Class relyComponentClazz = Class.forName(classname);
            LogUtil.d(TAG, "reRegisterComponent() " + "刚注册的依赖组件为： " + "relyComponentClazz =" + relyComponentClazz);
            // A Relation exists only if some component named this class as its father. Without
            // one, deepTraverse returns at once and nothing is configured or executed.
            Relation existRelation = findRelation(relyComponentClazz);
            LogUtil.d(TAG, "reRegisterComponent() " + "找到的关系为：" + " existRelation =" + existRelation);

            // The whole subtree is configured before any of it executes. Each callback skips
            // components already at or past its status, so components started earlier are not run
            // again.
            deepTraverse(existRelation, new Configure(context));
            deepTraverse(existRelation, new Execute());

        } catch (Exception e) {
            LogUtil.e(TAG, "reRegisterComponent() Exception", e);
        }
    }

    /**
     * True after init completes, and false again once any component is unloaded.
     */
    public synchronized static boolean isIsRegistered() {
        return isRegistered;
    }

    /**
     * cls need not be a Component itself: its public componentName field holds the name of the
     * Component class to load. Any failure, including a missing field, is rethrown as a
     * RuntimeException.
     */
    public static void registerComponent(Class<?> cls) {
        LogUtil.d(TAG, "registerComponent() 准备注册组件" + cls);
        try {
            Field name = cls.getField("componentName");
            String classname = (String) name.get(cls);
            registerComponentWithClassPath(classname);
        } catch (Exception e) {
            LogUtil.e(TAG, "registerComponent() Exception", e);
            throw new RuntimeException("registerComponent() get componentName failed.");
        }
    }
    /**
     * 通过Component类路径注册组件
     *
     * @param classname Component类路径
     */
    private static void registerComponentWithClassPath(String classname) {
        LogUtil.d(TAG, "registerComponentWithClassPath() 准备注册组件" + classname);
        if (classname == null) {
            LogUtil.e(TAG, "registerComponentWithClassPath() classname == null");
            throw new RuntimeException("classname is null.");
        } else {
            try {
                //加载类
                Class<Component> cls = (Class<Component>) Class.forName(classname);
                // The cast above is unchecked. If the named class is not a Component, the failure
                // shows up when newInstance's result is assigned, and it is reported as a type
                // error.
                registerComponentWithClass(cls);
            } catch (Exception e) {
                LogUtil.e(TAG, "registerComponentWithClassPath() Exception", e);
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * 通过Component的Class对象注册组件
     */
    private static void registerComponentWithClass(Class<? extends Component> clazz) {
        LogUtil.d(TAG, "registerComponentWithClass() 准备注册组件" + clazz);
        try {
            Component component = components.get(clazz);
            LogUtil.d(TAG, "registerComponentWithClass() " +
                    "注册前查询的 component = " + component);
            // Registration happens once per class: a second call keeps the existing instance and
            // its status.
            if(component != null){   //说明已经存在了
                LogUtil.e(TAG, "registerComponentWithClass() 已存在此组件，不需要重复注册");
                return; //不需要重复注册
            }

            LogUtil.d(TAG, "registerComponentWithClass() " +
                    "注册组件之前， components为：" + components);
            // Class.newInstance needs an accessible no-argument constructor. The new instance
            // starts at REGISTERED (1), so neither check in Configure or Execute skips it.
            component = clazz.newInstance();
            component.setExecuteStatus(LifeCycle.LifeCycleStatus.REGISTERED); //注册成功
            components.put(clazz, component);
            LogUtil.d(TAG, "registerComponentWithClass() " +
                    "注册组件之后， components为：" + components);
        } catch (Exception e) {
            LogUtil.e(TAG, "registerComponentWithClass() Exception", e);
            throw new RuntimeException("Component type error.");
        }
    }

    /**
     * 注销组件
     *
     */
    public static void unRegisterComponent(Class<?> cls) {
        // A null child means every child link of cls is dropped, so cls is unloaded if it is a
        // father in some relation.
        unRegisterComponent(cls, null);
    }

    /**
     * 注销组件
     * @param cls  被注销的组件
     * @param slubCls 依赖它的子组件
     */
    public static void unRegisterComponent(Class<?> cls, Class<?> slubCls) {
        try {
            Field name = cls.getField("componentName");
            String classname = (String) name.get(cls);
            String  subClassname = null;

            // slubCls names the single child whose link to cls is removed, leaving its other
            // children in place.
            if(slubCls != null){
                Field subFileName = slubCls.getField("componentName");
                subClassname = (String) subFileName.get(subFileName);
            }

            unRegisterComponentWithClassPath(classname , subClassname);
        } catch (Exception e) {
            LogUtil.e(TAG, "unRegisterComponent() Exception", e);
            throw new RuntimeException("get componentName failed.");
        }
    }

    /**
     * 通过Component类路径注销组件
     *
     * @param classname Component类路径
     */
    private static void unRegisterComponentWithClassPath(String classname , String subClassname) {
        if (classname == null) {
            LogUtil.e(TAG, "unRegisterComponentWithClassPath() classname == null");
            throw new RuntimeException("classname is null.");
        } else {
            try {
                //加载类
                Class<Component> cls = (Class<Component>) Class.forName(classname);
                Class<Component> subClzz = null;
                if(subClassname != null){
                    subClzz = (Class<Component>) Class.forName(subClassname);
                }
                unRegisterComponentWithClass(cls , subClzz);
            } catch (Exception e) {
                LogUtil.e(TAG, "unRegisterComponentWithClassPath() Exception", e);
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * 通过Component的Class对象注销组件
     */
    private static void unRegisterComponentWithClass(Class<? extends Component> clazz , Class<? extends Component> subClazz) {
        LogUtil.d(TAG, "unRegisterComponentWithClassPath() "+ "clazz ="+clazz + " subClazz ="+subClazz);
        try {
             // Only a class that appears as a father in relations can be unloaded. A component
             // that nothing depends on has no Relation and takes the warning branch below.
             Relation existRelation = findRelation(clazz);

            if(existRelation != null){
                LogUtil.d(TAG, "unRegisterComponentWithClass() "+ "existRelation ="+existRelation);
                if(subClazz != null){
                    // Removes only this child's link, so other children keep the father loaded.
                    // For example, with children {A, B}, removing A leaves a size of 1 and nothing
                    // is unloaded.
                    existRelation.children.remove(subClazz);
                    LogUtil.d(TAG, "unRegisterComponentWithClass() "+ "existRelation ="+existRelation + " subClazz != null , existRelation.children ="+existRelation.children);
                }else{
                    // With no child given, all links go, so the size check below always passes.
                    existRelation.children.clear();
                    LogUtil.d(TAG, "unRegisterComponentWithClass() "+ "existRelation ="+existRelation + " subClazz == null , existRelation.children ="+existRelation.children);
                }
            }

            // The Relation stays in relations with an empty children map, so a later dependsOn on
            // the same father reuses it.
            if(existRelation != null && existRelation.children.size() == 0){   //只有没有子组件依赖时才卸载
                LogUtil.d(TAG, "unRegisterComponentWithClass() " +
                        "该父组件 没有任何子组件依赖它，那么就卸载掉!");

                Component component = components.get(clazz);
                LogUtil.d(TAG, "unRegisterComponentWithClass() " +
                        "准备卸载掉的组件是 ："+ component + "\n卸载之前的components为："+ components);

                if(component != null){
                    // DESTROY (10) is set before removeConfigure. Because 10 is above CONFIGURED
                    // and EXECUTED, the instance reports itself as configured and executed from
                    // then on.
                    component.setExecuteStatus(LifeCycle.LifeCycleStatus.DESTROY); //卸载
                    component.removeConfigure();
                    // Once removed, a later registerComponent for this class creates a fresh
                    // instance at REGISTERED.
                    components.remove(clazz);
                }

                LogUtil.d(TAG, "unRegisterComponentWithClass() " +
                        "卸载掉组件之后， components为："+ components);
                // Reset whenever any component is unloaded, not only when all of them are.
                isRegistered = false;
            }else{
                LogUtil.w(TAG, "该组件还有其他的子组件依赖，不卸载！");
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "unRegisterComponentWithClass() Exception", e);
            throw new RuntimeException("Component type error.");
        }
    }
    /**
     * 注册服务
     */
    public static void registerService(Class<?> cls, Object impl) {
        LogUtil.d(TAG, "registerService() cls =" + cls + " impl = "+ impl);

        //避免服务被重复覆盖
        Object realService = services.get(cls);
        // A second registration for the same key returns without replacing the first. If the
        // stored value is null, the lookup also gives null, so the next call overwrites it.
        if(realService != null){
            return;
        }
        services.put(cls, impl);
    }

    /**
     * 取消注册服务
     */
    public static void unRegisterService(Class<?> cls) {
        LogUtil.d(TAG, "unRegisterService() cls =" + cls );
        // A null key is logged and ignored instead of being passed to the map.
        if(cls == null){
            LogUtil.d(TAG, "unRegisterService() cls == null" );
            return;
        }
        services.remove(cls);
    }

    /**
     * 组件是否注册
     *
     * @param cls 待检测的组件
     * @return true表示注册
     */
    public static boolean isComponentRegister(Class<?> cls) {
        boolean isComponentRegister = false;
        // Any exception, such as a missing componentName field or a class that cannot be loaded,
        // yields false instead of propagating.
        try {
            Field name = cls.getField("componentName");
            String className = (String) name.get(cls);
            if (className == null) {
                LogUtil.e(TAG, "isComponentRegister() className == null");
                throw new RuntimeException("className is null.");
            }
            Class<? extends Component> componentClass = (Class<? extends Component>) (Class.forName(className));
            // Registered means an instance is present in components, whatever its lifecycle
            // status.
            Component component = getComponent(componentClass);
            if(component != null){
                isComponentRegister = true;
            }else{
                isComponentRegister = false;
            }
        } catch (Exception e) {  //异常情况下，也认为是没有注册
            LogUtil.e(TAG, "isComponentRegister() Exception" , e);
        }
        LogUtil.d(TAG, "isComponentRegister() cls =" + cls + " , isComponentRegister = "+isComponentRegister);
        return isComponentRegister;
    }

    /**
     * 获取组件
     */
    private static Component getComponent(Class<? extends Component> cls) {
        return components.get(cls);
    }

    /**
     * 获取服务实例，有可能抛出运行时的组件没找到异常
     */
    public static <T> T getService(Class<T> tclass) throws ComponentNotFoundException, ClassCastException{
        try {
            // An absent key and a stored null both lead to ComponentNotFoundException.
            Object service = services.get(tclass);
            if (service == null) {
                throw new ComponentNotFoundException(tclass + " 未找到");
            }
            // Because of type erasure, the cast to T is unchecked at runtime, so a mismatched
            // implementation surfaces as a ClassCastException where the caller uses the result.
            return (T) service;
        } catch (ClassCastException e) {
            LogUtil.e(TAG, "getService() ClassCastException" , e);
            throw e;
        }
    }

    /**
     * Records son as a child of father and creates the father's Relation on first use. Declaring
     * the same pair twice keeps one entry in its first position, and insertion order is the order
     * in which deepTraverse visits children.
     */
    static void dependsOn(Class<? extends Component> father, Class<? extends Component> son) { //定义【父子组件依赖关系】
        //查看father是否已经有依赖了
        Relation relation = findRelation(father);
        if (relation != null) {
            relation.children.put(son, son);
        }
        if (relation == null) {
            relation = new Relation();
            relation.father = father;
            /**保持有序性**/
            relation.children = new LinkedHashMap<Class<? extends Component>, Class<? extends Component>>();
            relation.children.put(son, son);
            relations.put(relation.father, relation);
        }
        LogUtil.d(TAG, "dependsOn() " + "father = " + relation.father + " , children = " + relation.children);
    }

    /**
     * One node of the graph. children maps each class to itself and serves as an ordered set of
     * the classes that declared father.
     */
    private static class Relation {
        Class<? extends Component> father;
        LinkedHashMap<Class<? extends Component>, Class<? extends Component>> children;

        @Override
        public String toString() {
            return "Relation{" +
                    "father=" + father +
                    ", children=" + children +
                    '}';
        }
    }

    public static Context getApplicationContext() {
        return application;
    }

    /**
     * currentTime is a System.currentTimeMillis() timestamp taken by the caller. The logged cost
     * is the number of milliseconds from then until configuration and execution finish.
     */
    public static void init(Context context, long currentTime) {
        application = context;

        //启动入口组件的注册
        Router.registerComponentWithClass(RootComponent.class);

        // A fresh root Relation replaces any earlier one for RootComponent. The loop below then
        // fills in its children.
        Relation relation = new Relation();
        relation.father = RootComponent.class;
        /**保持有序性**/
        relation.children = new LinkedHashMap<Class<? extends Component>, Class<? extends Component>>();
        relations.put(relation.father, relation);

        /**立即执行组件依赖**/
        for (Map.Entry<Class<? extends Component>, Component> entry : components.entrySet()) {
            // Only components already registered at this point, plus the root, declare fathers
            // now. The default dependency() places a component directly under RootComponent.
            Component component = entry.getValue();
            component.dependency();
            LogUtil.i(TAG, "Component dependency: " + component.getClass().getSimpleName());
        }
        // The configure walk finishes before the execute walk starts, so every reachable component
        // is configured before any is executed.
        deepTraverse(relation, new Configure(context));//配置
        deepTraverse(relation, new Execute());//执行

        long costTime = System.currentTimeMillis() - currentTime;
        LogUtil.i(TAG, "component init time:" + costTime);
        // Set only after both walks succeed; an exception above leaves it false.
        isRegistered = true;

    }

    /**
     * 各组件间的回调类
     */
    public interface Callback {
        void accessComponent(Component component);
    }

    /**
     * 执行类
     */
    public static class Execute implements Callback {

        @Override
        public void accessComponent(Component component) {
            // Components with several fathers are reached more than once, and this check runs
            // execute only the first time. The status is set after execute returns, so a throwing
            // execute leaves it unmarked.
            if (component.isExecuted()) {
                LogUtil.w(TAG, "Component is executed:" + component);
                return;
            }
            component.execute();
            component.setExecuteStatus(LifeCycle.LifeCycleStatus.EXECUTED);
            LogUtil.i(TAG, "Component execute: " + component.getClass().getSimpleName());
        }
    }

    /**
     * 配置类
     */
    public static class Configure implements Callback {

        private Context context;

        /**
         * Only Router creates these. One context is passed to every configure call in a single
         * walk.
         */
        private Configure(Context context) {
            this.context = context;
        }

        @Override
        public void accessComponent(Component component) {
            // Status 2 or above is skipped, so a component reachable through two fathers is
            // configured once.
            if (component.isCofigured()) {
                LogUtil.w(TAG, "Component is configured:" + component);
                return;
            }
            component.configure(context);
            component.setExecuteStatus(LifeCycle.LifeCycleStatus.CONFIGURED);
            LogUtil.i(TAG, "Component configure: " + component.getClass().getSimpleName());
        }

    }

    /**
     * 深度遍历方法
     *
     * @param root      根节点对象
     * @param callback  回调类，用于配置组件，以及运行组件
     */
    private static void deepTraverse(Relation root, Callback callback) {
        // Pre-order walk: the father is visited first, then each child in insertion order. A child
        // that is itself a father is visited by the recursive call on its Relation. A leaf child
        // is visited directly, and the recursive call on its null Relation returns at once. For
        // example, Root→{A, B} with A→{C} visits Root, A, C, B.
        LogUtil.i(TAG, "deepTraverse " + "() " + " root = " + root + ", callback = " + callback);
        if (root == null) {
            return;
        }
        //先回调当前节点的组件
        callback.accessComponent(getComponent(root.father));
        //子组件也可能有子组件，所以需要进行深度遍历；已配置或已执行的组件不会重复回调
        for (Class<? extends Component> son : root.children.values()) {
            Relation relation = findRelation(son);
            if(relation == null){  //叶子节点，没有任何子节点了
                callback.accessComponent(getComponent(son));
            }
            //模型：父节点->子节点->孙节点....n节点
            deepTraverse(relation, callback);
        }

    }

    /**
     * 找到相应节点关系对象
     */
    private static Relation findRelation(Class<?> clsFather) {
        LogUtil.i(TAG, "findRelation() " + "clsFather =  " + clsFather);
        // A null class yields null, which deepTraverse treats as the end of a branch.
        if (clsFather == null) {
            return null;
        }
        return relations.get(clsFather);
    }

    /**
     * Sends each event to every registered component in registration order, whatever its status.
     * Components already removed by unRegisterComponent are no longer in the map and receive
     * nothing.
     */
    public static LifeCycle LIFE_CYCLE = new LifeCycle() {

        public void processStart() {
            for (Component component : components.values()) {
                component.processStart();
                LogUtil.i(TAG, "Component processStart(): " + component.getClass().getSimpleName());
            }
        }

        public void processEnd() {
            for (Component component : components.values()) {
                component.processEnd();
                LogUtil.i(TAG, "Component processEnd(): " + component.getClass().getSimpleName());
            }
        }

        public void accountInit() {
            for (Component component : components.values()) {
                component.accountInit();
                LogUtil.i(TAG, "Component accountInit(): " + component.getClass().getSimpleName());
            }
        }

        public void accountLogout() {
            for (Component component : components.values()) {
                component.accountLogout();
                LogUtil.i(TAG, "Component accountLogout(): " + component.getClass().getSimpleName());
            }
        }

    };

    /**
     * Calls clearAll on each registered component in registration order; this method does not
     * remove them from components.
     */
    public static void clearAllListeners() {
        for (Component component : components.values()) {
            LogUtil.i(TAG, "Clear Component dependency: " + component.getClass().getName());
            component.clearAll();
        }
    }

}
