/*
 * Renders each school entry as a name line plus an optional content line, reusing recycled rows
 * and caching their child views through ViewCache. Each row's background is chosen by position, so
 * a lone row, the first, the last and the middle rows get different corner shapes.
 */
package com.brirevan.personal.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brirevan.common.widget.recycler.BaseListAdapter;
import com.brirevan.personal.R;
import com.brirevan.personal.model.entities.view.BabyInfoSchoolBean;

import java.util.List;

public class BabyInfoSchoolAdapter extends BaseListAdapter<BabyInfoSchoolBean> {
    private ListView listView;

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public BabyInfoSchoolAdapter(Context context, List<BabyInfoSchoolBean> dataList) {
        super(context, dataList);
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; inflating only when none is given keeps scrolling from
        // creating a view per item.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_baby_info_school_list, parent, false);
        }
        BabyInfoSchoolBean school = dataList.get(position);

        // 获取View，并设置数据
        TextView txtName = ViewCache.findCachedView(convertView, R.id.txt_school_name);
        txtName.setText(school.getName());

        TextView txtContent = ViewCache.findCachedView(convertView, R.id.txt_school_content);
        // Null or empty content hides the line with GONE so it takes no space, and the other
        // branch must set VISIBLE again because a recycled row may arrive hidden.
        if (!TextUtils.isEmpty(school.getContent())) {
            txtContent.setText(school.getContent());
            txtContent.setVisibility(View.VISIBLE);
        } else {
            txtContent.setVisibility(View.GONE);
        }
        // 列表4种item背景赋值
        applyItemBackground(convertView, position);
        return convertView;

    }

    /**
     * 列表4种item背景赋值：只有一项、顶部、底部、中间
     *
     * @param convertView
     * @param position
     */
    private void applyItemBackground(View convertView, int position) {
        // Position 0 is checked first, so a one-item list gets all corners and never reaches the
        // bottom branch. Example with three items: 0 gets top, 1 none, 2 bottom.
        if (position == 0) {
            if (dataList == null || dataList.size() == 1)
                convertView.setBackgroundResource(R.drawable.bg_list_item_corner_all_selector);
            else
                convertView.setBackgroundResource(R.drawable.bg_list_item_corner_top_selector);
        } else if (position == (dataList.size() - 1))
            convertView.setBackgroundResource(R.drawable.bg_list_item_corner_bottom_selector);
        else
            convertView.setBackgroundResource(R.drawable.bg_list_item_corner_none_selector);
    }
}
