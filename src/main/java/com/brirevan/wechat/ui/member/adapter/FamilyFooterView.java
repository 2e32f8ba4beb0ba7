/*
 * A footer for the family list that inflates item_family_member_footer into itself and reads the
 * current dialog's title once when it is built. Clear-record, dismiss-group and group-name clicks
 * all go through one handler to a FooterActionListener. Member head images fill fixed slots from
 * the right, and a slot that is still a ViewStub is inflated the first time it is used.
 * showUnderline and hideAllHeads hide the heads.
 */
package com.brirevan.wechat.ui.member.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.component.core.Router;
import com.brirevan.data.fresco.FrescoUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.wechat.R;
import com.brirevan.wechat.manager.ChatManager;
import com.brirevan.wechat.model.impl.DialogServiceImpl;
import com.brirevan.widget.phone.listitem.normal.SingleNormalDetailListItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 亲友列表的footer视图，用于显示头像、群名称、退出群聊及清空聊天信息
 *
 */
public class FamilyFooterView extends LinearLayout {

    /**
     * The number of head slots; showFamilyMemberHeadImage right-aligns images against this count.
     */
    private static final int MAX_HEAD_COUNT = 4;
    @NonNull
    private List<View> headViews = new ArrayList<>(MAX_HEAD_COUNT);
    private View addWatchUnderline;
    private SingleNormalDetailListItem groupNameItem;
    private String groupName;
    private FooterActionListener listener;

    public FamilyFooterView(Context context) {
        super(context);
        initView();
    }

    public FamilyFooterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_family_member_footer, this, true);
        addWatchUnderline = view.findViewById(R.id.view_add_watch_underline);
        View clearRecord = view.findViewById(R.id.tv_clear_cache_tv);
        View dismissGroupChat = view.findViewById(R.id.tv_dismiss_group_chat);
        groupNameItem = (SingleNormalDetailListItem) view.findViewById(R.id.sn_group_chat_name);
        // The title is looked up from ChatManager's current dialog id at construction, so that
        // dialog must already be set before the footer is created.
        groupName = DialogServiceImpl.getDialogService(Router.getApplicationContext()).findDialogById(ChatManager.getInstance().getDialogId()).getTitle();
        groupNameItem.setContent1Text(groupName);

        View.OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are dropped until a FooterActionListener is set.
                if (listener == null) {
                    return;
                }
                if (v.getId() == R.id.tv_clear_cache_tv) {
                    listener.onClearRecordClick();
                    // The behavior event is logged after the callback returns.
                    BehaviorUtil.clickEvent(getContext(), "Chat_ClearRecord", "weichat", null);
                }
                if (v.getId() == R.id.tv_dismiss_group_chat) {
                    listener.onDismissGroupClick();
                }
                if (v.getId() == R.id.sn_group_chat_name) {
                    // Passes the stored name, which setGroupChatName may have replaced since the
                    // view was built.
                    listener.onGroupNameClick(groupName);
                }
            }
        };

        clearRecord.setOnClickListener(onClickListener);
        dismissGroupChat.setOnClickListener(onClickListener);
        groupNameItem.setOnClickListener(onClickListener);

    }

    /**
     * 隐藏所有头像占位视图
     */
    public void hideAllHeads() {
        hideHeadViews();
    }

    /**
     * 设置群名称
     *
     * @param groupChatName 群名称
     */
    public void setGroupChatName(String groupChatName) {
        // Only the exact empty string is ignored; any other value replaces both the shown text and
        // the stored name.
        if (!"".equals(groupChatName)) {
            groupNameItem.setContent1Text(groupChatName);
            groupName = groupChatName;
        }
    }

    /**
     * 显示头像
     *
     * @param paths 图片地址
     */
    public void showFamilyMemberHeadImage(List<String> paths) {
        if (paths == null) {
            return;
        }
        try {
            // Images are right-aligned in the slots: with 2 paths the offset is 4 - 2 = 2, so
            // slots 2 and 3 are filled. With more than 4 paths the offset is negative, so the
            // first get throws and the catch below logs it.
            int indexOffset = MAX_HEAD_COUNT - paths.size();
            for (String path : paths) {
                View head = headViews.get(indexOffset);
                if (head instanceof ViewStub) {
                    head = ((ViewStub) head).inflate();
                    // The stub is replaced with its inflated view, so later calls take the
                    // setVisibility branch instead of inflating again.
                    headViews.set(indexOffset, head);
                } else {
                    head.setVisibility(VISIBLE);
                }
                indexOffset++;
                FrescoUtil.Builder builder = FrescoUtil.with((SimpleDraweeView) head)
                        .setAsCircle();
                File file = new File(path);
                // A path that does not point to an existing regular file falls back to the
                // bab_head drawable.
                if (!file.exists() || !file.isFile()) {
                    builder.load(R.drawable.bab_head);
                } else {
                    builder.load(path);
                }
            }
        } catch (IndexOutOfBoundsException e) {
            LogUtil.e("showFamilyMemberHeadImage: ", "获得的图片超过四张!!: " + e.getMessage());
        }
    }

    /**
     * Overloads View.setOnClickListener with a different parameter type; it sets the footer's
     * action listener, not a click handler on the footer view.
     */
    public void setOnClickListener(FooterActionListener listener) {
        this.listener = listener;
    }

    public void hideUnderline() {
        addWatchUnderline.setVisibility(GONE);
    }

    private void hideHeadViews() {
        for (View view : headViews) {
            // Only inflated slots are hidden; slots still held as ViewStub are never shown anyway.
            if (view instanceof SimpleDraweeView) {
                view.setVisibility(GONE);
            }
        }
    }

    public void showUnderline() {
        // Heads are hidden before the underline is shown, so the two never appear together through
        // this call.
        hideAllHeads();
        addWatchUnderline.setVisibility(VISIBLE);
    }

    /**
     * 点击事件监听
     */
    public interface FooterActionListener {

        /**
         * 点击群名称
         *
         * @param groupChatName 群名称
         */
        void onGroupNameClick(String groupChatName);

        /**
         * 点击清除聊天记录
         */
        void onClearRecordClick();

        /**
         * 点击退出群聊
         */
        void onDismissGroupClick();

    }

}
