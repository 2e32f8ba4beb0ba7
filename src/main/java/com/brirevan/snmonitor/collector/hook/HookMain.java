/*
 * Replaces methods at run time with annotated static hook methods through a native library.
 * Loading the class loads yhook, hands the SDK level to native init and initialises
 * HookMethodResolver, so native code is ready before any call. doHookDefault reads each
 * HookAnnotation on a source class, filters it by SDK level, pairs the hook with a name_backup
 * method and resolves the target class by name. findAndBackupAndHook then finds the target
 * natively, checks that the hook and backup signatures fit it, and asks native code to perform the
 * swap.
 */
package com.brirevan.snmonitor.collector.hook;

import android.os.Build;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class HookMain {
    private static final String TAG = "HookMain";
    private static List<Class<?>> hookInfoClasses = new LinkedList<>();
    static {
        System.loadLibrary("yhook");
        init(Build.VERSION.SDK_INT);
        HookMethodResolver.init();
    }

    /**
     * 扫描 source 中带 HookAnnotation 注解的方法, 逐个 hook 注解所指定的目标方法
     *
     * @param source 含有 hook 方法的class
     */
    public static void doHookDefault(Class source) {
        if (source == null) {
            throw new IllegalArgumentException("Class cannot be null!");
        }
        // getDeclaredMethods covers private methods of source but not inherited ones, so hook and
        // backup methods must be declared in source itself.
        Method[] annotateMethods = source.getDeclaredMethods();
        for(int i = 0; i < annotateMethods.length; i++) {
            Method annotateMethod = annotateMethods[i];
            HookAnnotation annotation = annotateMethod.getAnnotation(HookAnnotation.class);
            if (annotation != null) {
                // Annotations whose SDK condition fails are skipped without error.
                if (!isSDKMatach(annotation)) {
                    continue;
                }
                String className = annotation.className();
                String methodName = annotation.methodName();
                String methodSig = annotation.methodSig();
                // Backups are found by naming convention and matched by name alone: a hook for
                // onCreate pairs with a method named onCreate_backup. If none is found,
                // backupMethod stays null and the target is hooked without a backup.
                String backupMethodName = methodName + "_backup";
                Method backupMethod = null;
                for (Method eachMethod : annotateMethods) {
                    if (eachMethod.getName().equals(backupMethodName)) {
                        backupMethod = eachMethod;
                        break;
                    }
                }

                Method tmpMethod = null;
                String tmpMethodName = methodName + "_tmp";
                for (Method curMethod : annotateMethods) {
                    if (curMethod.getName().equals(tmpMethodName)) {
                        tmpMethod = curMethod;
                        break;
                    }
                }
                // Only ClassNotFoundException is caught. An exception from the hooking step leaves
                // the loop, so annotated methods later in the array are not processed.
                try {
                    Class hookedSource = Class.forName(className);
                    HookMain.findAndBackupAndHook(hookedSource, methodName, methodSig, annotateMethod, backupMethod);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * @return hook所需的APISLevel是否符合当前环境
     */
    static boolean isSDKMatach(HookAnnotation annotation) {
        //>=android 10手机不进行hook
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return false;
        }

        //默认都匹配
        int sdkLevel = annotation.sdkVersion();
        // The default sdkVersion of -1 matches every level below Q, regardless of sdkType.
        if (sdkLevel <= -1) {
            return true;
        }
        int curLevel = Build.VERSION.SDK_INT;
        // For example, sdkVersion 23 with MATACH_LESS matches on level 21 but not on 23, and with
        // MATACH_GREATER it matches on 26. Only the exact values 1, 2 and 4 are recognised; any
        // other sdkType, such as 3, falls through to false.
        switch (annotation.sdkType()) {
            case HookAnnotation.MATACH_EQUAL:
                return curLevel == sdkLevel;
            case HookAnnotation.MATACH_LESS:
                return curLevel < sdkLevel;
            case HookAnnotation.MATACH_GREATER:
                return curLevel > sdkLevel;
            default:
                break;
        }
        return false;
    }

    public static void findAndBackupAndHook(Class source, String methodName, String methodSig,
                                             Method destMethod, Method backupMethod) {
        // findMethodNative returns a plain Object, and checkCompatibleMethods accepts either a
        // Method or a Constructor for it.
        Object object = findMethod(source, methodName, methodSig);
        backupAndHook(object, destMethod, backupMethod);
    }

    public static void backupAndHook(Object method, Method destMethod, Method backupMethod) {
        if (method == null) {
            throw new IllegalArgumentException("null target method");
        }

        if (destMethod == null) {
            throw new IllegalArgumentException("null hook method");
        }

        // A static hook receives the target's receiver, if there is one, as its first parameter,
        // which is how checkCompatibleMethods lines the parameter lists up.
        if (!Modifier.isStatic(destMethod.getModifiers())) {
            throw new IllegalArgumentException("Hook must be a static method: " + destMethod);
        }

        checkCompatibleMethods(method, destMethod, "Original", "Hook");

        if (backupMethod != null) {
            if (!Modifier.isStatic(backupMethod.getModifiers())) {
                throw new IllegalArgumentException("Backup must be a static method: " + backupMethod);
            }

            checkCompatibleMethods(method, backupMethod, "Original", "Backup");
        }

        // The resolver is given the hook and backup pair before the native swap; without a backup,
        // this step and the backup checks above are skipped.
        if (backupMethod != null) {
            HookMethodResolver.resolveMethod(destMethod, backupMethod);
        }
        // A false result from native code becomes a RuntimeException naming both methods.
        boolean success = backupAndHookNative(method, destMethod, backupMethod);
        if (!success) {
            throw new RuntimeException("Failed to hook " + method + " with " + destMethod);
        }
    }

    /**
     * @param method1 原始方法
     * @param method2 目标方法
     * @note 如果 method2 和 method1 参数类型不匹配, 抛出 IllegalArgumentException
     */
    private static void checkCompatibleMethods(Object method1, Method method2, String method1Name, String method2Name)
    {
        List<Class<?>> params1;
        if (method1 instanceof Method) {
            params1 = new ArrayList<>(Arrays.asList(((Method) method1)
                    .getParameterTypes()));
        } else if (method1 instanceof Constructor<?>) {
            params1 = new ArrayList<>(Arrays.asList(((Constructor<?>) method1)
                    .getParameterTypes()));
        } else {
            throw new IllegalArgumentException("Type of target method is wrong");
        }
        List<Class<?>> params2 = new ArrayList<>(Arrays.asList(method2
                .getParameterTypes()));

        // Instance methods and constructors gain their declaring class as a leading parameter
        // standing for the receiver. For example, instance String A.foo(int) becomes (A, int),
        // which a static hook Object foo(A, int) matches.
        if (method1 instanceof Method
                && !Modifier.isStatic(((Method) method1).getModifiers())) {
            params1.add(0, ((Method) method1).getDeclaringClass());
        } else if (method1 instanceof Constructor<?>) {
            params1.add(0, ((Constructor<?>) method1).getDeclaringClass());
        }
        if (!Modifier.isStatic(method2.getModifiers())) {
            params2.add(0, method2.getDeclaringClass());
        }

        // The hook's return type must be a supertype of the target's, so a target returning String
        // accepts a hook returning Object, but not the other way round.
        if (method1 instanceof Method) {
            Class<?> r1 = ((Method) method1).getReturnType();
            Class<?> r2 = method2.getReturnType();
            if (!r2.isAssignableFrom(r1)) {
                throw new IllegalArgumentException("Incompatible return types. "
                        + method1Name + ": " + ((Method) method1).getReturnType()
                        + ", " + method2Name + ": " + method2.getReturnType());
            }
        }
        if (method1 instanceof Constructor
                && method2.getReturnType().equals(Void.class)) {
            throw new IllegalArgumentException("Incompatible return types. <init>: V, "
                    + method2Name + ": " + method2.getReturnType());
        }
        // Counts are compared after the receiver is added, so a hook for instance foo(int) that
        // omits the A parameter fails here with 2 against 1.
        if (params1.size() != params2.size()) {
            throw new IllegalArgumentException("Number of arguments don't match. "
                    + method1Name + ": " + params1.size() + ", " + method2Name + ": "
                    + params2.size());
        }
        // Each hook parameter must be a supertype of the matching target parameter, so the hook
        // may declare Object where the target has String.
        for (int i = 0; i < params1.size(); i++) {
            if (!params2.get(i).isAssignableFrom(params1.get(i))) {
                throw new IllegalArgumentException("Incompatible argument #" + i
                        + ": " + method1Name + ": " + params1.get(i) + ", " + method2Name
                        + ": " + params2.get(i));
            }
        }
    }

    /**
     * Null arguments are turned into IllegalArgumentException here instead of being passed to the
     * native lookup.
     */
    private static Object findMethod(Class source, String methodName, String methodSig) {
        if (source == null) {
            throw new IllegalArgumentException("null class");
        }
        if (methodName == null) {
            throw new IllegalArgumentException("null method name");
        }
        if (methodSig == null) {
            throw new IllegalArgumentException("null method signature");
        }
        return findMethodNative(source, methodName, methodSig);
    }

    private static native void init(int i);
    public static native Object findMethodNative(Class source, String methodName, String methodSig);
    private static native boolean backupAndHookNative(Object target, Method newMethod,  Method backupMethod);
    public static native void ensureMethodCached(Method resolveMethod, Method backupMethod);
}
