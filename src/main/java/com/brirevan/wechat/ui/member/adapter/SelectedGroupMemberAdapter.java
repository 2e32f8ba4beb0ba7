/*
 * Shows a horizontal-or-vertical list of circular member avatars for the members chosen so far,
 * and passes taps on a row to an optional click listener by adapter position. The list is kept by
 * reference from the constructor and no method replaces it, so changes to it appear only after the
 * owner calls a notify method on this adapter. A null list counts as empty.
 */
package com.brirevan.wechat.ui.member.adapter;

import com.brirevan.wechat.common.util.ImageUtil;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brirevan.common.base.listadapter.RecyclerBaseAdapter;
import com.brirevan.wechat.R;
import com.brirevan.wechat.model.entities.view.GroupMemberListBean;

import java.util.List;

public class SelectedGroupMemberAdapter extends RecyclerView.Adapter<SelectedGroupMemberAdapter.MemberViewHolder> {

    /**
     * Same list object the caller passed in; it may be null, which getItemCount reports as zero
     * rows.
     */
    private List<GroupMemberListBean> members;

    private RecyclerBaseAdapter.OnItemClickListener onItemClickListener;
    private Context mContext;

    public SelectedGroupMemberAdapter(List<GroupMemberListBean> bean) {
        members = bean;
    }

    @NonNull
    @Override
    public MemberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Taken from the parent on every holder creation and used here only to get the inflater.
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_select_group_member_result,
                parent, false);
        return new MemberViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MemberViewHolder holder, int position) {
        // Position is fixed at bind time, so if rows are inserted or removed without rebinding, a
        // tap reports the position the row had when it was last bound.
        final int currentPosition = position;
        GroupMemberListBean bean = members.get(position);
        ImageUtil.loadCircleAvatar(holder.avatar, bean.getIcon());

        holder.itemView.setOnClickListener(new View.OnClickListener() { //设置item监听
            @Override
            public void onClick(View v) {
                // Taps are ignored until setOnItemClickListener has been called.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, currentPosition);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return members == null ? 0 : members.size();
    }

    public void setOnItemClickListener(RecyclerBaseAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    static class MemberViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView avatar;

        MemberViewHolder(@NonNull View itemView) {
            super(itemView);

            // Only the avatar is bound; the item layout's other views are left as inflated.
            avatar = itemView.findViewById(R.id.sdv_head);
        }
    }

}
