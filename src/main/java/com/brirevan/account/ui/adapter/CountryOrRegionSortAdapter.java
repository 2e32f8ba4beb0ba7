/*
 * Backs a sectioned ListView of countries or regions, each row showing the localized name and a
 * plus-prefixed area code. Grouping is left wholly to the ICountryFormatter: for every row getView
 * asks it for the row's section, that section's start index and its end index. The header shows
 * only at the start, and the divider is hidden only at the end.
 */
package com.brirevan.account.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.brirevan.account.logic.country.formatter.ICountryFormatter;
import com.brirevan.account.R;
import com.brirevan.common.util.AreaCodeUtil;
import com.brirevan.component.api.account.bean.CountryOrRegion;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：国家或地区的排序
 */

public class CountryOrRegionSortAdapter extends BaseAdapter implements SectionIndexer {

    private List<CountryOrRegion> list = new ArrayList<>();

    private Context mContext;

    /**
     * Supplies each row's section key, the header text and the section bounds; every sectioning
     * call in this adapter goes through it.
     */
    private ICountryFormatter titleFormatter;

    public CountryOrRegionSortAdapter(Context mContext, List<CountryOrRegion> list, ICountryFormatter titleFormatter) {
        this.mContext = mContext;
        this.list = list;
        this.titleFormatter = titleFormatter;
    }

    /**
     * 设置数据
     * @param list
     */
    public void setData(List<CountryOrRegion> list) {
        // Swaps in the new list by reference and redraws; row positions are indexes into this
        // list.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final CountryOrRegion bean = list.get(position);
        final ItemViewHolder holder;

        if (convertView == null) {
            holder = new ItemViewHolder();
            // The holder is cached as the view's tag so recycled rows skip the findViewById
            // lookups.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sort_listview, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.sortTitle);
            holder.nameView = (TextView) convertView.findViewById(R.id.country_region_name);
            holder.areaCodeView = (TextView) convertView.findViewById(R.id.areaCode);
            holder.divider = convertView.findViewById(R.id.area_split_line);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        // Header rule: if the formatter puts rows 3 to 5 in one section and returns 3 as its
        // start, only row 3 shows the title, and that text comes from formatStrokeCount for row
        // 3's item.
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            holder.titleView.setVisibility(View.VISIBLE);

            holder.titleView.setText(titleFormatter.formatStrokeCount(mContext, bean));
        } else {
            holder.titleView.setVisibility(View.GONE);
        }

        // With the same section, if the formatter returns 5 as the end index, row 5 hides its
        // divider while rows 3 and 4 keep theirs.
        if (position == getSectionEndPosition(section)) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        holder.nameView.setText(AreaCodeUtil.getCountryNameByCountryCode(mContext,bean.getCountryCode()));
        String areaCode = "+"+bean.getAreaCode();
        holder.areaCodeView.setText(areaCode);
        return convertView;
    }

    static final class ItemViewHolder {
        TextView titleView;
        TextView nameView;
        TextView areaCodeView;
        View divider;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getSectionForPosition(int position) {
        return titleFormatter.getStrokeCount2(list,position);
    }

    @Override
    public int getPositionForSection(int section) {
        return titleFormatter.findStrokeCountIndex(list,section,true);
    }

    /**
     * Not part of SectionIndexer; the false flag asks the formatter for the section's end index
     * instead of its start, and only getView uses it, for hiding dividers.
     */
    public int getSectionEndPosition(int section) {
        return titleFormatter.findStrokeCountIndex(list,section,false);
    }
}
