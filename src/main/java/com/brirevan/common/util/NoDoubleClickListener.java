package com.brirevan.common.util;

/**
 * 防连点（与 com.brirevan.common.util.listener.NoDoubleClickListener 相同）
 */
public abstract class NoDoubleClickListener extends com.brirevan.common.util.listener.NoDoubleClickListener {
}
