/*
 * A BaseAdapter for a grid of ChatMember entries, chosen by account type. Type 1 shows the member
 * head plus a binding badge, yellow for the current account and blue otherwise. Type 0 shows only
 * the head, and any other type is drawn as the add-member entry. showAddItem and hideAddItem keep
 * a type-2 add entry at the end of the list, only appending it when layoutMode is 1, and they
 * record the choice so onShow can restore it. Each avatar is tagged with its position for
 * MemberClickSupport.
 */
package com.brirevan.wechat.ui.member.adapter;

import com.brirevan.wechat.common.util.MsgUtil;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.core.content.ContextCompat;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brirevan.common.util.BiSpRelationImgsUtil;
import com.brirevan.common.widget.recycler.BaseAdapter;
import com.brirevan.common.widget.recycler.BaseHolder;
import com.brirevan.data.fresco.FrescoUtil;
import com.brirevan.wechat.R;
import com.brirevan.wechat.manager.ChatManager;
import com.brirevan.wechat.model.entities.view.ChatMember;

import java.io.File;
import java.util.List;

public class MemberAdapter extends BaseAdapter {

    /**
     * Remembers whether the add entry was last requested shown or hidden; onShow reapplies it.
     */
    private boolean addItemVisible = true;
    /**
     * Only the value 1 lets showAddItem append a new add entry.
     */
    private int layoutMode;// 布局类型，是否可添加成员

    public MemberAdapter(Context context) {
        super(context);
    }

    public void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
    }


    static class MemberHolder extends BaseHolder {

        ImageView bindingIcon;
        TextView nameView;
        SimpleDraweeView avatar;

        MemberHolder(ViewGroup parent, @LayoutRes int layoutId) {
            super(parent, layoutId);
            bindingIcon = getView(R.id.item_chat_member_add);
            nameView = getView(R.id.tv_item_chat_member_name);
            avatar = getView(R.id.item_chat_member_head);
        }

    }

    @Override
    public BaseHolder createCustomViewHolder(ViewGroup parent, int viewType) {
        return createMemberHolder(parent, viewType);
    }

    @Override
    public int getCustomViewType(int position) {
        return 0;
    }

    @Override
    public void bindCustomViewHolder(BaseHolder holder, int position) {
        bindMemberHolder((MemberHolder) holder, position);
    }

    public MemberHolder createMemberHolder(ViewGroup parent, int viewType) {
        return new MemberHolder(parent, R.layout.item_family_member_item);
    }

    public void bindMemberHolder(MemberHolder holder, int position) {
        ChatMember member = (ChatMember) getItem(position);
        String accountId = member.getAccountId();
        BiSpRelationImgsUtil biSpRelationImgsUtil = new BiSpRelationImgsUtil();
        // MemberClickSupport reads this tag to report which position's avatar was clicked.
        holder.avatar.setTag(position);
        if (member.getAccountType() == 1) {//绑定状态
            bindMemberHead(holder, member, biSpRelationImgsUtil);
            bindBindingState(holder, member, accountId);
        } else if (member.getAccountType() == 0) {//成员
            bindMemberHead(holder, member, biSpRelationImgsUtil);
        } else {
            // For the add entry the avatar is made clickable and the binding badge is hidden, so
            // no badge left over from a recycled member row shows on it.
            holder.itemView.setVisibility(View.VISIBLE);
            holder.avatar.setClickable(true);
            holder.bindingIcon.setVisibility(View.GONE);
            holder.nameView.setText(member.getName());
            FrescoUtil.with(holder.avatar).load(R.drawable.chat_member_groupchat_add_default);
        }
    }

    /**
     * Both the placeholder and the failure image use the default friend avatar, so a path that
     * fails to load still shows a face.
     */
    private void loadHeadImage(MemberHolder holder, String headPath) {
        FrescoUtil.with(holder.avatar).setAsCircle()
                .setFailureImage(ContextCompat.getDrawable(context, R.drawable.avatar_img_friend_default), ScalingUtils.ScaleType.FOCUS_CROP)
                .setPlaceHolderImage(ContextCompat.getDrawable(context, R.drawable.avatar_img_friend_default), ScalingUtils.ScaleType.FOCUS_CROP)
                .load(headPath);
    }

    /**
     * 设置绑定状态
     */
    private void bindBindingState(MemberHolder holder, ChatMember member, String accountId) {
        holder.avatar.setClickable(false);
        holder.bindingIcon.setVisibility(View.VISIBLE);
        // Compares against the current account id, so the badge is yellow on the user's own entry
        // and blue on everyone else's.
        if (member.getAccountId().equals(ChatManager.getInstance().getCurrentAccountId())) {
            holder.bindingIcon.setImageResource(R.drawable.chat_yellow_binding);
        } else {
            holder.bindingIcon.setImageResource(R.drawable.chat_blue_binding);
        }
    }


    /**
     * 设置成员头像
     */
    private void bindMemberHead(MemberHolder holder, ChatMember member, BiSpRelationImgsUtil biSpRelationImgsUtil) {
        holder.avatar.setClickable(false);
        holder.bindingIcon.setVisibility(View.GONE);
        // A custom icon is used only when the path MsgUtil derives from it points to an existing
        // file. Otherwise the head falls back to the role image, with a null role treated as 0.
        if (member.getCustomIcon() != null) {
            String headPath = MsgUtil.getHeaderPath(member.getCustomIcon());
            File headFile = new File(headPath);
            if (headFile.exists() && headFile.isFile()) {
                loadHeadImage(holder, headPath);
            } else {
                int role = member.getRole() != null ? member.getRole() : 0;
                int portrayal = biSpRelationImgsUtil.getImgIdByRole(context, role);
                FrescoUtil.with(holder.avatar).setAsCircle()
                        .load(portrayal);
            }
        } else {
            int role = member.getRole() != null ? member.getRole() : 0;
            int portrayal = biSpRelationImgsUtil.getImgIdByRole(context, role);
            FrescoUtil.with(holder.avatar).setAsCircle()
                    .load(portrayal);
        }
        // An empty or null name shows the user_default_name string instead of a blank label.
        if (TextUtils.isEmpty(member.getName())) {
            holder.nameView.setText(context.getResources().getString(R.string.user_default_name));
        } else {
            holder.nameView.setText(member.getName());
        }
    }

    /**
     * 显示添加成员操作按钮
     */
    public void showAddItem() {
        addItemVisible = true;
        List<ChatMember> members = getAllData();
        int size = members.size();
        //如果已经有了"添加群成员"按钮，则刷新按钮
        if (members.get(size - 1).getAccountType() == 2) {
            notifyItemChanged(getItemCount() - 1);
        } else if (layoutMode == 1) {//模式为1，可以添加成员
            ChatMember add = new ChatMember();
            add.setAccountType(2);
            add.setName(context.getResources().getString(R.string.timed_reminder_voice_add));
            appendItem(add);
        }
    }

    /**
     * 隐藏添加成员操作按钮
     */
    public void hideAddItem() {
        addItemVisible = false;
        List<ChatMember> members = getAllData();
        int size = members.size();
        //如果列表中含有"添加群成员"按钮，则删除按钮
        if (members.get(size - 1).getAccountType() == 2) {
            removeItem(size - 1);
        }
    }

    /**
     * Called when the member row comes into view (edit mode entered): puts the add button back in
     * the state last asked for by showAddItem/hideAddItem.
     */
    public void onShow() {
        // Guards the size - 1 lookup in showAddItem and hideAddItem, which would fail on an empty
        // list.
        if (getAllData() == null || getAllData().isEmpty()) {
            return;
        }
        if (addItemVisible) {
            showAddItem();
        } else {
            hideAddItem();
        }
    }
}
