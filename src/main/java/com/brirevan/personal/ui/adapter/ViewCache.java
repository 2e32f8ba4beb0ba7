/*
 * Memoizes findViewById per row by keeping a SparseArray of child views, keyed by resource id, in
 * the row's tag.
 */
package com.brirevan.personal.ui.adapter;

import android.util.SparseArray;
import android.view.View;

public class ViewCache {
  @SuppressWarnings("unchecked")
  public static <T extends View> T findCachedView(View listelem, int resid) {
    // The row's tag must be empty or this cache, since any other tag type fails the cast.
    SparseArray<View> cache = (SparseArray<View>) listelem.getTag();
    if (cache == null) {
      cache = new SparseArray<>();
      listelem.setTag(cache);
    }
    View localView = cache.get(resid);
    if (localView == null) {
      localView = listelem.findViewById(resid);
      cache.put(resid, localView);
    }
    return (T) localView;
  }
}
