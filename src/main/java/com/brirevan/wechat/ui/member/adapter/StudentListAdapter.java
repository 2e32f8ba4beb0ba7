/*
 * Shows group members followed by two action cells, an add icon at the next-to-last position and a
 * delete icon at the last, with all taps reported by position through one listener. The list must
 * therefore hold two trailing entries for those cells, because getItemCount is the list size and
 * every position reads its bean. The first member's avatar is loaded with loadHeadAvatar and the
 * rest as circles.
 */
package com.brirevan.wechat.ui.member.adapter;

import com.brirevan.wechat.common.util.ImageUtil;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brirevan.wechat.R;
import com.brirevan.wechat.model.entities.view.GroupMemberListBean;

import java.util.List;

public class StudentListAdapter extends RecyclerView.Adapter<StudentListAdapter.StudentViewHolder> {

    private Context context;
    private List<GroupMemberListBean> data;

    private OnItemClickListener listener;

    public StudentListAdapter(Context context, List<GroupMemberListBean> data) {
        this.context = context;
        this.data = data;
    }

    public StudentListAdapter() {
    }

    @NonNull
    @Override
    public StudentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_family_member_item,
                parent, false);
        return new StudentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull StudentViewHolder holder, final int position) {

        // Read for action cells too, so the list needs entries at those positions even though
        // their fields are not shown.
        GroupMemberListBean infoInquireData = data.get(position);

        // Resets recycled holders; in the member branch setOnClickListener makes the avatar
        // clickable again.
        holder.avatar.setClickable(false);

        // the last two items are the add and delete buttons
        if (position <= getItemCount() - 3) {
            // Positions 0 to count-3 are members: with 5 items, positions 0, 1 and 2 land here,
            // while 3 and 4 go to the action branch.
            holder.nameText.setText(infoInquireData.getAccountName());

            // Only the first member uses loadHeadAvatar; all others go through loadCircleAvatar.
            if (position == 0) {
                ImageUtil.loadHeadAvatar(holder.avatar, infoInquireData.getIcon());
            } else {
                ImageUtil.loadCircleAvatar(holder.avatar, infoInquireData.getIcon());
            }

            // Visibility is set in both branches because a holder may have last shown the other
            // kind of cell.
            holder.nameText.setVisibility(View.VISIBLE);
            holder.avatar.setVisibility(View.VISIBLE);
            holder.actionIcon.setVisibility(View.GONE);

            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });
        } else {
            // Action cells hide avatar and name and take taps on the icon instead of the avatar.
            holder.avatar.setVisibility(View.GONE);
            holder.nameText.setVisibility(View.GONE);
            holder.actionIcon.setVisibility(View.VISIBLE);

            holder.actionIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });

            // With 5 items, position 3 gets the add icon and 4 the delete icon; with a single
            // item, position 0 falls here and, not being -1, shows delete.
            if (position == getItemCount() - 2) {
                holder.actionIcon.setImageResource(R.drawable.chat_member_groupchat_add_default);
            } else {
                holder.actionIcon.setImageResource(R.drawable.chat_member_groupchat_delete_default);
            }
        }
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    class StudentViewHolder extends RecyclerView.ViewHolder {

        ImageView actionIcon;

        SimpleDraweeView avatar;
        TextView nameText;

        StudentViewHolder(@NonNull View itemView) {
            super(itemView);
            // Image view used for both the add and the delete icon.
            actionIcon = itemView.findViewById(R.id.item_chat_member_add);

            avatar = itemView.findViewById(R.id.item_chat_member_head);

            nameText = itemView.findViewById(R.id.tv_item_chat_member_name);

        }
    }

    /**
     * Callback for avatar and action-icon taps; the listener tells cell kinds apart by comparing
     * the position with the item count.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
