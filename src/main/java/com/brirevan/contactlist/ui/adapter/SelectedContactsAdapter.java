/*
 * Shows selected ContactWrapper entries as avatar-only items, each loaded by the wrapped contact's
 * id, and forwards a tap with its position to an optional ItemClickListener. The list is held by
 * reference from the constructor, so changes to it only appear after the caller notifies the
 * adapter; a null list shows nothing.
 */
package com.brirevan.contactlist.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brirevan.common.util.WatchHeadUtils;
import com.brirevan.contactlist.R;
import com.brirevan.contactlist.model.entities.view.ContactWrapper;
import com.brirevan.widget.phone.view.CircleImageView;

import java.util.List;

/**
 * @desc 已选择联系人的头像列表
 */
public class SelectedContactsAdapter extends RecyclerView.Adapter<SelectedContactsAdapter.SelectedContactViewHolder> {
    /**
     * Captured from the parent in onCreateViewHolder for the avatar lookup in onBindViewHolder.
     */
    private Context mContext;
    private List<ContactWrapper> contactList;
    /**
     * Optional; when null, taps on items do nothing.
     */
    private ItemClickListener itemClickListener;

    public SelectedContactsAdapter(List<ContactWrapper> contactList) {
        this.contactList = contactList;
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public SelectedContactViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_contact_result, parent, false);
        return new SelectedContactViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SelectedContactViewHolder holder, int position) {
        ContactWrapper contactWrapper = contactList.get(position);
        // Only the avatar is bound; no name is shown for these items.
        Bitmap bitmap = WatchHeadUtils.getContactAvatarByContactId(mContext, contactWrapper.getContact().getContactId());
        holder.avatarView.setImageBitmap(bitmap);
        // Set anew on every bind so a recycled holder reports the position of the item it now
        // shows.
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
        // A null list means zero items.
        return contactList == null ? 0 : contactList.size();
    }

    static class SelectedContactViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatarView;

        SelectedContactViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.civ_avatar);
        }
    }
}
