package com.brirevan.widget.phone.popupwindow.adapter;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brirevan.widget.phone.popupwindow.bean.IconTextListItemBean;

import java.util.List;

/**
 * 弹出菜单的列表：每行左图标右文字
 */
public class IconTextListAdapter extends RecyclerView.Adapter<IconTextListAdapter.Holder> {

    private final List<IconTextListItemBean> items;
    private final OnItemClickListener listener;

    public IconTextListAdapter(List<IconTextListItemBean> items, OnItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int padding = (int) (12 * parent.getContext().getResources().getDisplayMetrics().density);
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(padding, padding, padding, padding);
        ImageView icon = new ImageView(parent.getContext());
        TextView text = new TextView(parent.getContext());
        text.setTextSize(15);
        text.setPadding(padding / 2, 0, 0, 0);
        row.addView(icon);
        row.addView(text);
        return new Holder(row, icon, text);
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        IconTextListItemBean item = items.get(position);
        holder.text.setText(item.text);
        holder.icon.setImageBitmap(item.icon);
        holder.icon.setVisibility(item.icon == null ? View.GONE : View.VISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * 菜单项被点击
     */
    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView text;

        Holder(View itemView, ImageView icon, TextView text) {
            super(itemView);
            this.icon = icon;
            this.text = text;
        }
    }
}
