/*
 * Displays ContactWrapper entries as selectable rows showing the wrapped contact's avatar, watch
 * name and a checkbox that mirrors the wrapper's select flag, and forwards row taps with their
 * position to an optional ItemClickListener. The adapter never changes the flag itself: a listener
 * that toggles it has to notify the adapter so the row is rebound and the box redrawn. The list is
 * kept by reference and a null list shows no rows.
 */
package com.brirevan.contactlist.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brirevan.common.util.WatchHeadUtils;
import com.brirevan.contactlist.R;
import com.brirevan.contactlist.model.entities.view.ContactWrapper;
import com.brirevan.widget.phone.view.CircleImageView;

import java.util.List;

/**
 * @desc 用于显示手表联系人的Adapter
 */
public class ForSelectContactsAdapter extends RecyclerView.Adapter<ForSelectContactsAdapter.SelectContactViewHolder> {
    private Context mContext;
    private List<ContactWrapper> contactList;
    private ItemClickListener itemClickListener;

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public ForSelectContactsAdapter(List<ContactWrapper> contactList) {
        this.contactList = contactList;
    }

    @NonNull
    @Override
    public SelectContactViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Kept for onBindViewHolder, which uses it to load avatars.
        mContext = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_contact_list, parent, false);
        return new SelectContactViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SelectContactViewHolder holder, int position) {
        ContactWrapper contactWrapper = contactList.get(position);
        Bitmap bitmap = WatchHeadUtils.getContactAvatarByContactId(mContext, contactWrapper.getContact().getContactId());

        holder.avatarView.setImageBitmap(bitmap);
        // Made non-clickable so a tap on the box does not toggle it locally but falls through to
        // the row's click listener, keeping the box tied to isSelect().
        holder.checkBox.setClickable(false);
        holder.checkBox.setChecked(contactWrapper.isSelect());
        holder.nameView.setText(contactWrapper.getContact().getWatchName());
        // Replaces any listener left from the holder's previous binding and reports the position
        // bound here.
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
        // A null list yields zero rows, so onBindViewHolder is never called on it.
        return contactList == null ? 0 : contactList.size();
    }

    static class SelectContactViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatarView;
        CheckBox checkBox;
        TextView nameView;

        SelectContactViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.civ_avatar);
            checkBox = itemView.findViewById(R.id.cb_select_state);
            nameView = itemView.findViewById(R.id.tv_name);
        }
    }
}
