/*
 * Backs the domain ListView, showing each DomainInfo's name with a radio button that is checked
 * only on the row at currentPosition. The list passed in is kept and later cleared and refilled by
 * setData, so the code that created it sees the same contents. Row views are recycled through
 * ViewHolder.
 */
package com.brirevan.appsetting.ui.activity.debug.appconfig;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.brirevan.appsetting.R;
import com.brirevan.component.api.appsetting.bean.bean.appconfig.DomainInfo;

import java.util.List;

/**
 * 后台下发的域名列表相关信息适配器
 */
public class DomainListAdapter extends BaseAdapter {

    private Context context;

    /**
     * 域名列表
     */
    private List<DomainInfo> domainList;

    /**
     * 最初当前域名索引
     */
    private int currentPosition = 0;

    /**
     * Keeps the given list itself, not a copy; setData later needs it to be non-null and
     * modifiable.
     */
    public DomainListAdapter(Context context, List<DomainInfo> list) {
        this.context = context;
        this.domainList = list;
    }

    /**
     * 更新索引
     * @param index 索引
     */
    public void setCurrentPosition(int index) {
        // Skips the redraw when the index is unchanged. -1 is accepted and leaves every row
        // unchecked.
        if (currentPosition == index) {
            return;
        }
        currentPosition = index;
        notifyDataSetChanged();
    }

    /**
     * Clears before addAll, so passing the adapter's own list would leave it empty.
     */
    public void setData(List<DomainInfo> list) {
        domainList.clear();
        domainList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 该列表总长度
     */
    @Override public int getCount() {
        if (domainList == null) {
            return 0;
        }
        return domainList.size();
    }

    /**
     * 指定位置的数据
     */
    @Override public Object getItem(int position) {
        return getDomainAt(position);
    }

    /**
     * 获取指定位置的域名信息
     */
    public DomainInfo getDomainAt(int position) {
        // position must be within 0..getCount()-1; List.get throws otherwise.
        return domainList.get(position);
    }

    @Override public long getItemId(int position) {
        return position;
    }

    /**
     * 指定位置的条目视图
     *
     * @param position    列表中的位置
     * @param convertView 可重用的View
     * @param parent      父视图
     * @return 指定位置条目视图
     */
    @Override public View getView(int position, View convertView, ViewGroup parent) {
        // Reused rows keep the old text and checked state, so both are set on every call.
        ViewHolder holder = ViewHolder
            .obtain(context, convertView, parent, R.layout.setting_item_config);
        TextView configName = holder.findView(R.id.item_config_name);
        configName.setText(domainList.get(position).getName());
        AppCompatRadioButton appCompatRadioButton = holder.findView(R.id.item_select_state);
        if (currentPosition == position) {
            appCompatRadioButton.setChecked(true);
        } else {
            appCompatRadioButton.setChecked(false);
        }
        return holder.getItemView();
    }

}
