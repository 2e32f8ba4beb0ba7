/*
 * Base adapter shared by the record list and the page spinner. getView inflates one common row
 * layout and has the subclass build a holder, which it stores in the row's tag. It then calls
 * bindView on every request, for new and recycled rows alike. Subclasses supply the context, the
 * holder, the binding and getCount.
 */
package com.brirevan.appsetting.ui.activity.debug.bigdata;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brirevan.appsetting.R;

public abstract class BaseListAdapter<T extends BaseHolder2> extends BaseAdapter{

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        T holder;
        // A recycled row already carries its holder in the tag, so inflation and view lookup
        // happen only for new rows. The unchecked cast holds because every row passed back here
        // was created by this method.
        if (convertView == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.setting_item_big_data_list, parent,  false);
            holder = createViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            //noinspection unchecked
            holder = (T) view.getTag();
        }
        bindView(position, holder, parent);
        return view;
    }

    protected abstract T createViewHolder(View convertView);

    protected abstract Context getContext();

    protected abstract void bindView(int position, T holder, ViewGroup parent);

    @Override
    public Object getItem(int position) {
        // Subclasses bind from their own data in bindView, so items are not exposed: getItem
        // always returns null and getItemId always returns 0.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

}
