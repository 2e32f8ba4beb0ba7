/*
 * Attaches one delete-click helper to a RecyclerView and stores it in the view's tag, so repeated
 * attach calls return the same instance. Each time a FamilyHolder row attaches to the window, its
 * delete icon gets a shared click listener. That listener reports the position tag that
 * FamilyAdapter set on the icon. The delete listener must be set before rows attach, because rows
 * that are already attached are not revisited.
 */
package com.brirevan.wechat.ui.member.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brirevan.wechat.R;
import com.brirevan.wechat.ui.widget.FamilyMemberView;

/**
 * recyclerview的childView点击事件支持类
 *
 */
public class FamilyClickSupport {
    private final RecyclerView mRecyclerView;
    private OnDeleteClickListener deleteListener;


    /**
     * The listener is shared by all rows; the tag test skips icons that have not been bound with a
     * position yet.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (deleteListener != null && v.getId() == R.id.iv_delete && v.getTag() instanceof Integer) {
                deleteListener.onDeleteClick(mRecyclerView, (Integer) v.getTag(), v);
            }
        }
    };

    private RecyclerView.OnChildAttachStateChangeListener mAttachListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            // The check happens at attach time, so rows attached before setDeleteListener get no
            // click listener until they detach and attach again.
            if (deleteListener != null) {
                RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(view);
                // Only FamilyAdapter rows are wired; other holder types in the same RecyclerView
                // are left alone.
                if (holder != null && holder instanceof FamilyAdapter.FamilyHolder) {
                    ((FamilyMemberView) ((FamilyAdapter.FamilyHolder) holder).itemView).getDeleteIv().setOnClickListener(mOnClickListener);
                }
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
        }
    };

    private FamilyClickSupport(RecyclerView recyclerView){
        mRecyclerView = recyclerView;
        // Storing the helper under this tag id is what lets attach and detachFrom find it again.
        mRecyclerView.setTag(R.id.item_family_click_support, this);
        mRecyclerView.addOnChildAttachStateChangeListener(mAttachListener);
    }

    public static FamilyClickSupport attach(RecyclerView recyclerView){
        FamilyClickSupport support = (FamilyClickSupport) recyclerView.getTag(R.id.item_family_click_support);
        // A new helper is created only when none is stored, so one RecyclerView never registers
        // two attach listeners through this path.
        if (support == null){
            support = new FamilyClickSupport(recyclerView);
        }
        return support;
    }

    public static FamilyClickSupport detachFrom(RecyclerView recyclerView){
        FamilyClickSupport support = (FamilyClickSupport) recyclerView.getTag(R.id.item_family_click_support);
        // Returns null when nothing was attached; otherwise it returns the helper after
        // unregistering it.
        if (support != null){
            support.detach(recyclerView);
        }
        return support;
    }

    public FamilyClickSupport setDeleteListener(OnDeleteClickListener deleteListener){
        this.deleteListener = deleteListener;
        return this;
    }


    /**
     * remove了所有的监听
     */
    private void detach(RecyclerView view){
        // This stops new rows from being wired, but delete icons that were already wired keep
        // mOnClickListener.
        view.removeOnChildAttachStateChangeListener(mAttachListener);
        view.setTag(R.id.item_family_click_support,null);
    }

    /**
     * 删除亲友
     */
    public interface OnDeleteClickListener{
        void onDeleteClick(RecyclerView parent, int position, View v);
    }

}
