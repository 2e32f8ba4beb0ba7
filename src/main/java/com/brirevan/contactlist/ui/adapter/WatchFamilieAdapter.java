/*
 * Lists NETFamilyDetail entries, each row showing a family name and phone number, with a
 * placeholder string when the number is null or empty. Taps and long presses on the number view,
 * not the whole row, go to two separate optional listeners as the row position. The no-argument
 * constructor leaves the list null, which shows no rows.
 */
package com.brirevan.contactlist.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brirevan.contactlist.R;
import com.brirevan.contactlist.model.entities.net.NETFamilyDetail;

import java.util.List;

/**
 * @desc 手表绑定的父母联系方式列表界面的Adapter
 */
public class WatchFamilieAdapter extends RecyclerView.Adapter<WatchFamilieAdapter.FamilyViewHolder> {
    private Context context;
    /**
     * Held by reference; null when the no-argument constructor is used.
     */
    private List<NETFamilyDetail> familyList;
    private FamilyItemClickListener itemClickListener;
    private FamilyItemLongClickListener longClickListener;

    public WatchFamilieAdapter() {
    }

    public WatchFamilieAdapter(Context context, List<NETFamilyDetail> familyList) {
        this.context = context;
        this.familyList = familyList;
    }

    @NonNull
    @Override
    public FamilyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_watch_family, parent, false);
        return new FamilyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FamilyViewHolder holder, int position) {
        NETFamilyDetail family = familyList.get(position);
        //设置名称
        holder.nameView.setText(family.getFamilyName());
        //设置电话号码
        String phoneNumber = family.getFamilyNumber();
        // TextUtils.isEmpty is true for both null and "", so either case shows the not-available
        // text instead of a blank field.
        if (TextUtils.isEmpty(phoneNumber)) {
            holder.numberView.setText(R.string.contact_number_not_available);
        } else {
            holder.numberView.setText(phoneNumber);
        }

        // The callbacks fire only for the number view, not for the name or the rest of the row;
        // both report the position this row was bound at.
        holder.numberView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });

        holder.numberView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClickListener != null) {
                    longClickListener.onItemLongClick(position);
                }
                // Returning true consumes the long press, so a click is not also delivered to the
                // tap listener when the finger lifts.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list, as left by the no-argument constructor, counts as zero rows.
        return familyList == null ? 0 : familyList.size();
    }

    public void setOnItemClickListener(FamilyItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemLongClickListener(FamilyItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    static class FamilyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout parentInfoLayout;
        TextView nameView, numberView;

        FamilyViewHolder(@NonNull View itemView) {
            super(itemView);
            parentInfoLayout = itemView.findViewById(R.id.ll_parent_info);
            nameView = itemView.findViewById(R.id.tv_parent_name);
            numberView = itemView.findViewById(R.id.tv_parent_number);
        }
    }

    /**
     * Unlike ItemClickListener, these callbacks receive only the position, not the view.
     */
    public interface FamilyItemClickListener {
        /**
         * 绑定的父母联系方式的点击事件
         * @param position 点击的item position
         */
        void onItemClick(int position);
    }

    public interface FamilyItemLongClickListener {
        /**
         * 绑定的父母联系方式的长按事件
         * @param position 点击的item position
         */
        void onItemLongClick(int position);
    }
}
