/*
 * Displays a list of DbContact entries as rows that each show an avatar loaded by contact id and
 * the contact's watch name, and forwards row taps with their position to an optional
 * ItemClickListener. The list is kept by reference, so a caller that changes it has to notify the
 * adapter itself. The context for avatar loading is captured in onCreateViewHolder, which runs
 * before any holder it returns is bound.
 */
package com.brirevan.contactlist.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brirevan.common.util.WatchHeadUtils;
import com.brirevan.component.api.contactlist.bean.DbContact;
import com.brirevan.contactlist.R;
import com.brirevan.widget.phone.view.CircleImageView;

import java.util.List;

/**
 * @desc 手表联系人列表界面的Adapter
 */
public class ContactListAdapter extends RecyclerView.Adapter<ContactListAdapter.ContactViewHolder> {
    /**
     * Set in onCreateViewHolder and read in onBindViewHolder, which receives no parent to take a
     * context from.
     */
    private Context mContext;
    private List<DbContact> contactList;
    /**
     * Null until setOnItemClickListener is called; taps are then ignored.
     */
    private ItemClickListener itemClickListener;

    public ContactListAdapter(List<DbContact> contactList) {
        this.contactList = contactList;
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public ContactViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact_list, parent, false);
        return new ContactViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ContactViewHolder holder, int position) {
        DbContact contact = contactList.get(position);
        holder.nameView.setText(contact.getWatchName());
        Bitmap bitmap = WatchHeadUtils.getContactAvatarByContactId(mContext, contact.getContactId());
        holder.avatarView.setImageBitmap(bitmap);
        // Each bind sets a new listener, replacing the one a recycled holder kept for its previous
        // contact; it reports the position this row was bound at.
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
        // A null list counts as empty, so onBindViewHolder never reads it.
        return contactList == null ? 0 : contactList.size();
    }

    static class ContactViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatarView;
        TextView nameView;

        ContactViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.civ_avatar);
            nameView = itemView.findViewById(R.id.tv_name);
        }
    }
}
