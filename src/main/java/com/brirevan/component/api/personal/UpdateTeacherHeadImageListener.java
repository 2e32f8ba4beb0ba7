/*
 * A callback with no arguments, passed to activityForResultCutImage to signal that the head image
 * has changed.
 */
package com.brirevan.component.api.personal;

/**
 * 头像修改
 */
public interface UpdateTeacherHeadImageListener {
    void onHeadChangeListener();
}
