/*
 * Inflates a row layout once and caches its child views by id. It stores itself as the root view's
 * tag, so a recycled row gives back the same holder through obtain.
 */
package com.brirevan.appsetting.ui.activity.debug.appconfig;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewHolder {

    private View rootView;

    private SparseArray<View> viewCache = new SparseArray<>();

    /**
     * parent supplies layout params only; the row is not attached here.
     */
    private ViewHolder(Context context, ViewGroup parent, int layoutRes) {
        rootView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        rootView.setTag(this);
    }

    public static ViewHolder obtain(Context context, View convertView, ViewGroup parent,
        int layoutRes) {
        // A recycled convertView must have come from obtain, because its tag is cast to
        // ViewHolder.
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutRes);
        } else {
            return (ViewHolder) convertView.getTag();
        }
    }

    /**
     * 按id查找并缓存子视图
     *
     * @return 未找到view则返回null
     */
    public <T extends View> T findView(int id) {
        View view = viewCache.get(id);
        // A missing id caches null, which reads as a miss, so it is looked up again on the next
        // call.
        if (view == null) {
            view = rootView.findViewById(id);
            viewCache.put(id, view);
        }
        // Unchecked cast: the caller's target type must match the view, or a ClassCastException is
        // thrown where the result is assigned.
        return (T) view;
    }

    /**
     * 获得条目的根视图.
     */
    public View getItemView() {
        return rootView;
    }
}
