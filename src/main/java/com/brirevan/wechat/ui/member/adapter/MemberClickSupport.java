/*
 * Attaches one avatar-click helper to a RecyclerView and stores it in the view's tag, so from
 * returns the same instance on later calls. When a MemberAdapter row attaches to the window, its
 * avatar gets a shared click listener. That listener reports the position tag that
 * bindMemberHolder set on the avatar. The click listener must be set before rows attach, because
 * rows that are already attached are not rewired.
 */
package com.brirevan.wechat.ui.member.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brirevan.wechat.R;

/**
 * 设置头像点击事件支持
 *
 */
public class MemberClickSupport {

    private OnMemberClickListener listener;
    private final RecyclerView mRecyclerView;

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both the view id and an Integer tag are required, so an avatar that has not been
            // bound yet is ignored.
            if (listener != null && v.getId() == R.id.item_chat_member_head
                    && v.getTag() instanceof Integer) {
                listener.onMemberClick(mRecyclerView, (Integer) v.getTag(), v);
            }
        }
    };

    private RecyclerView.OnChildAttachStateChangeListener mAttachListener
            = new RecyclerView.OnChildAttachStateChangeListener() {

        @Override
        public void onChildViewAttachedToWindow(View view) {
            // Checked at attach time, so rows attached before setClickListener get no avatar
            // listener until they attach again.
            if (listener != null) {
                RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(view);
                // Only MemberAdapter rows are wired; other holder types in the same RecyclerView
                // are skipped.
                if (holder != null && holder instanceof MemberAdapter.MemberHolder) {
                    ((MemberAdapter.MemberHolder) holder).avatar.setOnClickListener(mOnClickListener);
                }
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
        }
    };

    private MemberClickSupport(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        // The tag is what lets from find this helper again.
        mRecyclerView.setTag(R.id.item_member_click_support,this);
        mRecyclerView.addOnChildAttachStateChangeListener(mAttachListener);
    }

    public static MemberClickSupport from(RecyclerView recyclerView) {
        MemberClickSupport support = (MemberClickSupport) recyclerView.getTag(R.id.item_member_click_support);
        if (support == null) {
            support = new MemberClickSupport(recyclerView);
        }
        return support;
    }

    /**
     * Returns this so it can be chained after from; a later call replaces the listener for all
     * rows, because the shared click handler reads the field when clicked.
     */
    public MemberClickSupport setClickListener(OnMemberClickListener clickListener) {
        listener = clickListener;
        return this;
    }

    public interface OnMemberClickListener {

        void onMemberClick(RecyclerView parent, int position, View v);
    }


}
