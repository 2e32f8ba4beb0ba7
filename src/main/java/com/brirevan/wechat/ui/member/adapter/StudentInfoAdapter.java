/*
 * Lists group members with avatar, account name and a check box that mirrors each bean's checked
 * flag, and forwards taps on the whole row by position. The data arrives through setData, which
 * refreshes every row; until then the list is empty. Because the check box itself ignores taps,
 * the tick only changes when the bean's flag changes and the row is bound again.
 */
package com.brirevan.wechat.ui.member.adapter;

import com.brirevan.wechat.common.util.ImageUtil;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brirevan.wechat.R;
import com.brirevan.wechat.model.entities.view.GroupMemberListBean;

import java.util.List;

public class StudentInfoAdapter extends RecyclerView.Adapter<StudentInfoAdapter.StudentViewHolder> {

    /**
     * Null until setData is called; getItemCount then returns 0, so onBindViewHolder is never
     * reached with a null list.
     */
    private List<GroupMemberListBean> data;

    private Context context;

    private OnItemClickListener listener;

    public StudentInfoAdapter(Context context) {
        this.context = context;
    }

    /**
     * Works without a context because views are inflated from the parent's context.
     */
    public StudentInfoAdapter() {
    }

    public void setData(List<GroupMemberListBean> data) {
        this.data = data;
        // Refreshes every row, since the new list is not compared with the old one.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public StudentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view  = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_student_info, parent, false);
        return new StudentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull StudentViewHolder holder, final int position) {
        GroupMemberListBean infoInquireData = data.get(position);
        ImageUtil.loadCircleAvatar(holder.avatar, infoInquireData.getIcon());
        holder.nameText.setText(infoInquireData.getAccountName());

        // Set on every bind because holders are recycled; without it a reused row would keep the
        // previous member's tick.
        holder.checkBox.setChecked(infoInquireData.isChecked());

        // The listener goes on the row layout, so a tap anywhere on the row, including over the
        // check box, reports this position.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    class StudentViewHolder extends RecyclerView.ViewHolder {

        LinearLayout layout;
        CheckBox checkBox;

        SimpleDraweeView avatar;
        TextView nameText;

        StudentViewHolder(@NonNull View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.ll_student_list);

            checkBox = itemView.findViewById(R.id.cb_student_delete);

            avatar = itemView.findViewById(R.id.iv_student_head);

            nameText = itemView.findViewById(R.id.tv_student_name);

            // A non-clickable check box does not consume the touch, so the tap reaches the row
            // layout and its listener.
            checkBox.setClickable(false);
        }
    }

    /**
     * Callback for row taps; the argument is the adapter position at bind time.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
