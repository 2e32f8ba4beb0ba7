package com.brirevan.wechat.ui.homedialoglist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import com.brirevan.data.fresco.FrescoUtil;
import com.brirevan.wechat.R;
import com.brirevan.wechat.model.entities.view.ChatDialogListWatchInfo;
import com.brirevan.wechat.model.entities.view.HomeChatDialogEntity;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 会话列表（首页微聊页与分享语音时选择会话）：头像、会话名、最后一条消息、时间、未读数
 */
public class HomeChatDialogInfoAdapter extends RecyclerView.Adapter<HomeChatDialogInfoAdapter.DialogHolder> {

    private final Context context;
    private SortedList<HomeChatDialogEntity> dialogList;
    private OnItemActionListener onItemActionListener;
    private OnItemActionListener onItemLongClickListener;
    private RecyclerView recyclerView;
    private boolean shareMode;
    private boolean floating;

    public interface OnItemActionListener {
        void onItemAction(HomeChatDialogEntity entity, String watchId);
    }

    public HomeChatDialogInfoAdapter(Context context, OnItemActionListener listener) {
        this.context = context;
        this.onItemActionListener = listener;
    }

    public void setDialogList(SortedList<HomeChatDialogEntity> list) {
        this.dialogList = list;
        notifyDataSetChanged();
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.onItemActionListener = listener;
    }

    public void setOnItemLongClickListener(OnItemActionListener listener) {
        this.onItemLongClickListener = listener;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * 分享模式下不显示未读数
     */
    public void setShareMode(boolean shareMode) {
        this.shareMode = shareMode;
        notifyDataSetChanged();
    }

    public void setFloating(boolean floating) {
        this.floating = floating;
    }

    /**
     * 停止列表项动画
     */
    public void stopAnim() {
        if (recyclerView != null) {
            recyclerView.clearAnimation();
            if (recyclerView.getItemAnimator() != null) {
                recyclerView.getItemAnimator().endAnimations();
            }
        }
    }

    @NonNull
    @Override
    public DialogHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_chat_dialog, parent, false);
        return new DialogHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DialogHolder holder, int position) {
        final HomeChatDialogEntity entity = dialogList.get(position);
        holder.name.setText(entity.getDialogName());
        holder.lastMsg.setText(entity.getLastMsgContent());
        holder.time.setText(entity.getShowTime());
        int unread = entity.getUnreadCount();
        holder.unread.setVisibility(!shareMode && unread > 0 ? View.VISIBLE : View.GONE);
        holder.unread.setText(String.valueOf(unread));
        String head = entity.getDialogHeadPath();
        if (head == null || head.isEmpty()) {
            FrescoUtil.with(holder.head).setAsCircle().load(R.drawable.avatar_img_friend_default);
        } else {
            FrescoUtil.with(holder.head).setAsCircle().load(head.contains("://") ? head : "file://" + head);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemActionListener != null) {
                    onItemActionListener.onItemAction(entity, firstWatchId(entity));
                }
            }
        });
        holder.itemView.setOnLongClickListener(onItemLongClickListener == null ? null : new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onItemLongClickListener.onItemAction(entity, firstWatchId(entity));
                return true;
            }
        });
    }

    private static String firstWatchId(HomeChatDialogEntity entity) {
        List<ChatDialogListWatchInfo> watches = entity.getListWatchInfos();
        return watches == null || watches.isEmpty() ? null : watches.get(0).getWatchId();
    }

    @Override
    public int getItemCount() {
        return dialogList == null ? 0 : dialogList.size();
    }

    static class DialogHolder extends RecyclerView.ViewHolder {
        final SimpleDraweeView head;
        final TextView name;
        final TextView lastMsg;
        final TextView time;
        final TextView unread;

        DialogHolder(View itemView) {
            super(itemView);
            head = itemView.findViewById(R.id.sdv_home_dialog_head);
            name = itemView.findViewById(R.id.tv_home_dialog_name);
            lastMsg = itemView.findViewById(R.id.tv_home_dialog_last_msg);
            time = itemView.findViewById(R.id.tv_home_dialog_time);
            unread = itemView.findViewById(R.id.tv_home_dialog_unread);
        }
    }
}
