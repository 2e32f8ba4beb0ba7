/*
 * A RecyclerView adapter that shows one circular avatar per GroupMemberListBean in the supplied
 * list, using the item_choice_student row layout. Each holder finds its avatar view once, and each
 * bind loads that position's icon into it.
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
import com.brirevan.wechat.R;
import com.brirevan.wechat.model.entities.view.GroupMemberListBean;

import java.util.List;

public class ChoiceStudentAdapter extends RecyclerView.Adapter<ChoiceStudentAdapter.StudentHolder> {
  private Context context;
  private List<GroupMemberListBean> students;

  public ChoiceStudentAdapter() {
  }

  /**
   * The list is held by reference, so the caller must call the usual notify methods after changing
   * it.
   */
  public ChoiceStudentAdapter(Context context, List<GroupMemberListBean> students) {
    this.context = context;
    this.students = students;
  }

  @NonNull
  @Override
  public StudentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // attachToRoot is false because RecyclerView adds the row to the parent itself; the parent is
    // passed only so the row's layout params are resolved.
    View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choice_student, parent, false);
    return new StudentHolder(itemView);
  }

  @Override
  public void onBindViewHolder(@NonNull StudentHolder holder, int position) {
    // The position is a direct index into the list, so it must match the list's current order.
    GroupMemberListBean studentBean = students.get(position);
    ImageUtil.loadCircleAvatar(holder.avatar, studentBean.getIcon());
  }

  @Override
  public int getItemCount() {
    return students.size();
  }


  class StudentHolder extends RecyclerView.ViewHolder {

    SimpleDraweeView avatar;

    StudentHolder(@NonNull View itemView) {
      super(itemView);
      avatar = itemView.findViewById(R.id.iv_choice_student);
    }
  }
}
