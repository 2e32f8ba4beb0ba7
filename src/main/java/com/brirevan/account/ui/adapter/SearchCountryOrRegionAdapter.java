/*
 * Feeds search results to a RecyclerView, one row per matching country or region with its
 * localized name and plus-prefixed area code. An empty result list still yields a single row that
 * shows a no-result hint, while a null list yields no rows at all.
 */
package com.brirevan.account.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirevan.account.R;
import com.brirevan.common.util.AreaCodeUtil;
import com.brirevan.component.api.account.bean.CountryOrRegion;

import java.util.List;

public class SearchCountryOrRegionAdapter extends RecyclerView.Adapter {

    List<CountryOrRegion> countries;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SearchResultViewHolder(View.inflate(parent.getContext(), R.layout.item_country_or_region_search_result, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SearchResultViewHolder viewHolder = (SearchResultViewHolder) holder;
        // The else branch serves the placeholder row: with an empty list getItemCount returns 1,
        // but position 0 is not below size 0, so both texts are cleared and the hint shows.
        if (countries != null && position < countries.size()) {
            CountryOrRegion result = countries.get(position);
            viewHolder.tvTitle.setText(AreaCodeUtil.getCountryNameByCountryCode(viewHolder.tvTitle.getContext(),result.getCountryCode()));
            String areaCode = "+"+result.getAreaCode();
            viewHolder.areaCodeText.setText(areaCode);
        } else {
            viewHolder.tvTitle.setText(null);
            viewHolder.areaCodeText.setText(null);
            viewHolder.tvTitle.setHint(R.string.no_search_result);
        }
    }

    public void setData(List<CountryOrRegion> countries) {
        this.countries = countries;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Null gives 0 rows, an empty list gives 1 placeholder row, and otherwise there is one row
        // per result.
        return countries == null ? 0 : countries.size() == 0 ? 1 : countries.size();
    }

    class SearchResultViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView areaCodeText;

        public SearchResultViewHolder(View itemView) {
            super(itemView);
            itemView.setBackgroundResource(R.color.white);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            areaCodeText = (TextView) itemView.findViewById(R.id.tv_areaCode);
        }
    }
}
