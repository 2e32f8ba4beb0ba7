/*
 * Shows a family's member accounts in a grid RecyclerView, with a delete icon and a link that
 * opens the student list. setMembers feeds the accounts to a MemberAdapter and wires item clicks,
 * and updateLayout changes the column count and the list width. showMembers slides the member
 * content right by 54dp while the delete icon fades in, and hideMembers slides it back with the
 * icon hidden. Both animators are built once during construction, and a shared guard ignores a new
 * slide while either one runs.
 */
package com.brirevan.wechat.ui.widget;

import com.brirevan.wechat.ui.member.adapter.MemberClickSupport;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirevan.data.fresco.utils.DensityUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.wechat.R;
import com.brirevan.wechat.model.entities.view.WatchFamily;
import com.brirevan.wechat.ui.member.StudentListActivity;
import com.brirevan.wechat.ui.member.adapter.MemberAdapter;
import com.brirevan.widget.phone.stickyHeaderList.util.SizeConvertUtil;

public class FamilyMemberView extends LinearLayout {

    private RecyclerView recyclerView;
    private MemberAdapter adapter;
    private ImageView deleteIv;
    private LinearLayout memberContent;
    private GridLayoutManager layoutManager;

    private static final String TAG = "FamilyMemberView";

    private AnimatorSet showAnimator;
    private AnimatorSet hideAnimator;
    private TextView queryMoreTv;

    public interface OnMemberClickListener {
        void onMemberClick(WatchFamily watchFamily, int position, View view);
    }

    /**
     * Only a Context constructor exists, so this view is created in code rather than inflated from
     * XML.
     */
    public FamilyMemberView(Context context) {
        super(context);
        initView(context);
    }

    public void setPosition(int index) {
        // The index goes straight to the adapter as its layout mode.
        adapter.setLayoutMode(index);
    }

    public void setMembers(WatchFamily watchFamily,
                                        OnMemberClickListener listener) {
            // Clicks reach the listener only when one is set and the account at that position has
            // accountType 2. The position indexes watchFamily.getAccounts() directly.
            MemberClickSupport.from(recyclerView).setClickListener((recyclerView,
                    position, v) -> {
                if (listener != null) {
                    if (watchFamily.getAccounts().get(position).getAccountType() == 2){
                        listener.onMemberClick(watchFamily, position, v);
                    }
                }
            });
        // The adapter is filled first and then set again on the RecyclerView, which rebinds it to
        // the new list.
        adapter.fillList(watchFamily.getAccounts());
        recyclerView.setAdapter(adapter);
    }

    private void initView(final Context context) {
        // With attachToRoot true the returned view is this layout, so the lookups below search the
        // inflated content.
        View totalView = LayoutInflater.from(context).inflate(R.layout.item_family_member_content, this, true);

        deleteIv = totalView.findViewById(R.id.iv_delete);
        recyclerView = totalView.findViewById(R.id.rv_member);
        queryMoreTv = totalView.findViewById(R.id.tv_query_more_student);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        memberContent = totalView.findViewById(R.id.ll_member_content);

        // Five columns until updateLayout sets another span count.
        layoutManager = new GridLayoutManager(context, 5);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MemberAdapter(context);
        // An empty adapter is attached now, so the list has one before setMembers supplies
        // accounts.
        recyclerView.setAdapter(adapter);

        queryMoreTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, StudentListActivity.class);
                context.startActivity(intent);
            }
        });

        // Must run after the lookups above, since the animators target deleteIv and memberContent.
        initAnimator();
    }

    public void updateLayout(int spanCount, boolean showLabel) {
        layoutManager.setSpanCount(spanCount);
        adapter.notifyItemChanged(0, adapter.getItemCount());
        int screenWidth = DensityUtil.getDisplayWidth(getContext());
        LayoutParams params;
        // With the label shown, the list is narrowed by the same 54dp the content slides by. For
        // example, a 1080px screen at density 3 gives 1080 - 162 = 918px.
        if (showLabel) {
            int labelWidth = SizeConvertUtil.dpTopx(getContext(), 54);
            params = new LayoutParams(screenWidth - labelWidth,
                    LayoutParams.WRAP_CONTENT);
        } else {
            params = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
        }
        recyclerView.setLayoutParams(params);
    }

    private void initAnimator() {
        // 54dp in pixels is both the slide distance and the label width used in updateLayout.
        float labelWidth =
                SizeConvertUtil.dpTopx(getContext(), 54);
        ObjectAnimator arrowAlphaOA = ObjectAnimator.ofFloat(deleteIv, "alpha", 0f, 1f);
        ObjectAnimator translationOA = ObjectAnimator.ofFloat(memberContent, "translationX", 0f, labelWidth);

        showAnimator = new AnimatorSet();
        showAnimator.setDuration(200);
        showAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        showAnimator.playTogether(arrowAlphaOA, translationOA);

        showAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Pins the icon fully opaque once the slide finishes.
                deleteIv.setAlpha(1f);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // The start value is taken again from the current offset in hideMembers before each hide.
        ObjectAnimator hideTO = ObjectAnimator.ofFloat(memberContent, "translationX",
                memberContent.getTranslationX(),
                0);
        hideAnimator = new AnimatorSet();
        hideAnimator.setDuration(200);
        hideAnimator.playTogether(hideTO);
        hideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        hideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The icon disappears at the start of the hide instead of fading out.
                deleteIv.setAlpha(0f);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    public void onShow() {
        LogUtil.d(TAG, "enter");
        adapter.onShow();
    }

    public void showMembers() {
        LogUtil.d(TAG, "showAnimator isRunning=" + showAnimator.isRunning()
                + " hideAnimator isRunning=" + hideAnimator.isRunning());

        // Both animators drive memberContent.translationX, so a call made while either is running
        // is dropped, not queued.
        if (showAnimator.isRunning() || hideAnimator.isRunning()) {
            return;
        }

        adapter.onShow();
        showAnimator.start();
    }

    public void hideMembers() {
        LogUtil.d(TAG, "showAnimator isRunning=" + showAnimator.isRunning()
                + " hideAnimator isRunning=" + hideAnimator.isRunning());

        if (showAnimator.isRunning() || hideAnimator.isRunning()) {
            return;
        }

        adapter.showAddItem();
        hideAnimator.setupStartValues();
        hideAnimator.start();
    }

    /**
     * These getters expose the internal views and the adapter, so callers can change them outside
     * this class's animations.
     */
    public RecyclerView getMemberRv() {
        return recyclerView;
    }

    public MemberAdapter getAdapter() {
        return adapter;
    }

    public ImageView getDeleteIv() {
        return deleteIv;
    }
}
