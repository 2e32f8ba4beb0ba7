/*
 * Marker interface bounding the holder type that list adapters cache per row.
 */
package com.brirevan.appsetting.ui.activity.debug.bigdata;

public interface BaseHolder2 {
}
