package com.brirevan.bigdata.collector;

/**
 * 记下当前处于前台的页面
 */
public class ActivityInfoStack {

    private static String currentPage;

    private ActivityInfoStack() {
    }

    public static synchronized void resume(String page) {
        currentPage = page;
    }

    public static synchronized void pause(String page) {
        if (page != null && page.equals(currentPage)) {
            currentPage = null;
        }
    }

    public static synchronized String getCurrentPage() {
        return currentPage;
    }
}
