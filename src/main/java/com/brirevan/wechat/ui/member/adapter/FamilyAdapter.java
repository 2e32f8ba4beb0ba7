/*
 * An adapter that wraps each WatchFamily item in a FamilyMemberView row and keeps every holder it
 * has created, so edit mode can be switched on all rows at once. Binding sets the row's members,
 * passes the head-click listener on, and shows or hides the delete icon according to editMode. The
 * row at position 1 is handled differently: its delete icon stays transparent and it gets a
 * different layout call when edit mode is entered. FamilyClickSupport reads the position tag set
 * here on the delete icon.
 */
package com.brirevan.wechat.ui.member.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.brirevan.common.widget.recycler.BaseAdapter;
import com.brirevan.common.widget.recycler.BaseHolder;
import com.brirevan.log.LogUtil;
import com.brirevan.wechat.model.entities.view.WatchFamily;
import com.brirevan.wechat.ui.widget.FamilyMemberView;

import java.util.ArrayList;
import java.util.List;

/**
 * 亲友界面的adapter
 *
 */
public class FamilyAdapter extends BaseAdapter {

    //RecyclerView的ViewHolder
    private List<FamilyHolder> holders = new ArrayList<>();
    //是否处于编辑状态
    private boolean editMode = false;

    /**
     * This listener is passed to every row on each bind, so setting it only affects rows bound
     * afterwards.
     */
    private FamilyMemberView.OnMemberClickListener headClickListener;


    public FamilyAdapter(Context context) {
        super(context);
    }

    static class FamilyHolder extends BaseHolder {

        public FamilyHolder(FamilyMemberView view) {
            super(view);
        }

    }

    @Override
    public BaseHolder createCustomViewHolder(ViewGroup parent, int viewType) {
        return createFamilyHolder(parent, viewType);
    }

    public FamilyHolder createFamilyHolder(ViewGroup parent, int viewType) {
        // Each created holder is added and never removed, so the edit-mode loops below reach every
        // holder ever made, including ones not currently bound.
        FamilyHolder familyHolder = new FamilyHolder(new FamilyMemberView(context));
        holders.add(familyHolder);
        return familyHolder;
    }

    @Override
    public int getCustomViewType(int position) {
        // A single view type is used, so every row goes through createFamilyHolder.
        return 0;
    }

    public void setHeadClickedListener(FamilyMemberView.OnMemberClickListener headClickedListener){
        this.headClickListener = headClickedListener;
    }

    @Override
    public void bindCustomViewHolder(BaseHolder holder, int position) {
        bindFamilyHolder((FamilyHolder) holder, position);
    }

    public void bindFamilyHolder(FamilyHolder holder, int position){
        WatchFamily watchFamily = (WatchFamily) getItem(position);
        FamilyMemberView memberView = ((FamilyMemberView) holder.itemView);
        memberView.setPosition(position);
        memberView.setMembers(watchFamily,headClickListener);
        //如果不在编辑状态，则删除按钮透明
        memberView.getDeleteIv().setAlpha(editMode ? 1 : 0);
        // Position 1 always has its member list translation reset and its delete icon hidden,
        // whatever the edit mode.
        if (1 == position){
            memberView.getMemberRv().setTranslationX(0);
            memberView.getDeleteIv().setAlpha(0);
        }
        // FamilyClickSupport reads this position tag when the delete icon is clicked, so the tag
        // holds the position from the last bind.
        memberView.getDeleteIv().setTag(position);
    }

    /**
     * 进入编辑模式，通知holder中view展开成员列表
     */
    public void enterEditMode(){
        LogUtil.d("FamilyAdapter","enter");
        for (FamilyHolder holder : holders){
            LogUtil.d("FamilyAdapter","holder="+holder);
            FamilyMemberView itemView =((FamilyMemberView) holder.itemView);
            // For a holder that is not bound, getAdapterPosition returns NO_POSITION (-1), so it
            // takes the else branch like any row other than 1.
            if (1 ==holder.getAdapterPosition()){
                itemView.updateLayout(5,false);
                itemView.onShow();
           }else {
                itemView.updateLayout(4,true);
                itemView.showMembers();
           }
        }
    }

    /**
     * 退出编辑模式，通知holder中view隐藏成员列表
     */
    public void exitEditMode(){
        LogUtil.d("FamilyAdapter","enter");
        // Unlike entering edit mode, exiting treats all rows the same, position 1 included.
        for (FamilyHolder holder : holders){
            LogUtil.d("FamilyAdapter","holder="+holder);
            FamilyMemberView itemView =((FamilyMemberView) holder.itemView);
            itemView.hideMembers();
            itemView.updateLayout(5,false);
        }
    }

    /**
     * 设置可删除模式
     */
    public void setEditMode(boolean editMode){
        // Only the flag is stored; rows show the new delete-icon alpha the next time they are
        // bound.
        this.editMode = editMode;
    }

    public boolean isInEditMode(){
        return editMode;
    }


}
