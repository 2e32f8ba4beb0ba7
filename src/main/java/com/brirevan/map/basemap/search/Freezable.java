/*
 * Generic contract pairing a validity check with a freeze call that returns a T.
 */
package com.brirevan.map.basemap.search;

public interface Freezable<T> {
  boolean isDataValid();
  T freeze();
}
