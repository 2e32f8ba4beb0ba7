/*
 * A RecyclerView adapter that lists group members with an avatar, a name and a checkbox that
 * mirrors each bean's isChecked flag. The checkbox is not clickable, so a row tap only reports its
 * position to the OnItemClickListener. The caller must update the bean's checked state and notify
 * the adapter for the checkbox to change.
 */
package com.brirevan.wechat.ui.member.adapter;

import com.brirevan.wechat.common.util.ImageUtil;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brirevan.common.base.listadapter.RecyclerBaseAdapter;
import com.brirevan.wechat.R;
import com.brirevan.wechat.model.entities.view.GroupMemberListBean;

import java.util.List;

public class ForSelectGroupMemberAdapter extends RecyclerView.Adapter<ForSelectGroupMemberAdapter.SelectMemberHolder> {


    private List<GroupMemberListBean> members;
    private RecyclerBaseAdapter.OnItemClickListener itemClickListener;
    private Context mContext;

    /**
     * The list is held by reference and may be null; getItemCount then reports zero.
     */
    public ForSelectGroupMemberAdapter(List<GroupMemberListBean> members) {
        this.members = members;

    }


    /**
     * Can be set before or after binding, because each row's click handler reads this field when
     * it is clicked.
     */
    public void setOnItemClickListener(RecyclerBaseAdapter.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public SelectMemberHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_group_member_list, parent, false);
        return new SelectMemberHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull SelectMemberHolder holder, final int position) {
        GroupMemberListBean bean = members.get(position);
        ImageUtil.loadCircleAvatar(holder.avatar, bean.getIcon());
        // Making the checkbox non-clickable sends taps to the row's click listener, so the checked
        // state comes only from the bean.
        holder.checkBox.setClickable(false);
        holder.checkBox.setChecked(bean.isChecked());
        holder.nameView.setText(bean.getAccountName());
        // A new listener is made on each bind and captures the bind-time position; it is only
        // refreshed when the row is bound again.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than throwing.
        return members == null ? 0 : members.size();
    }

    static class SelectMemberHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView avatar;
        CheckBox checkBox;
        TextView nameView;


        SelectMemberHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.sdv_head);
            checkBox = itemView.findViewById(R.id.cb_select_state);
            nameView = itemView.findViewById(R.id.tv_name);
        }
    }

}
