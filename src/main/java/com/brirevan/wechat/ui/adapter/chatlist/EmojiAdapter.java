/*
 * Shows one page of an emoji package in a RecyclerView. setPage picks which slice of the emoji
 * list this adapter covers, and getEmoji maps a row position into that slice. Binding loads each
 * emoji image from the inland or the traditional directory, chosen by charMode. Rows whose extend
 * type is TYPE_VIDEO show a fixed video-entry picture instead. setPage must be called before rows
 * appear: with the default page size of 0, the count is 0.
 */
package com.brirevan.wechat.ui.adapter.chatlist;

import android.content.Context;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brirevan.common.base.listadapter.BaseViewHolder;
import com.brirevan.data.fresco.FrescoUtil;
import com.brirevan.wechat.R;
import com.brirevan.wechat.common.util.EmojiUtil;
import com.brirevan.wechat.manager.ChatManager;
import com.brirevan.wechat.model.entities.view.NetEmoji;
import com.brirevan.wechat.model.entities.view.NetEmojiPackage;
import com.brirevan.widget.phone.stickyHeaderList.util.SizeConvertUtil;

import java.util.List;

/**
 * 聊天界面表情列表对应的adapter
 */
public class EmojiAdapter extends RecyclerView.Adapter {
    private static final String TAG = "EmojiAdapter";
    /**
     * 正常表情
     */
    public static final int TYPE_EMOJI = 0;
    /**
     * 录视频表情
     */
    public static final int TYPE_VIDEO = 1;
    private final int cornerRadius;
    private List<NetEmoji> emojis;
    private Context context;
    private String emojiDirInland;
    private String emojiDirTraditional;
    private boolean charMode;
    /**
     * Zero-based page number and rows per page. Together they select emojis starting at index *
     * pageSize.
     */
    private int mIndex, mPageSize;

    private OnEmojiClickListener clickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public void setOnEmojiClickListener(OnEmojiClickListener listener) {
        this.clickListener = listener;
    }

    public EmojiAdapter(Context context, NetEmojiPackage netEmojiPackage, String emojiDirInland, String emojiDirTraditional) {
        this.context = context;
        this.emojis = netEmojiPackage.getEmojis();
        this.emojiDirInland = emojiDirInland;
        this.emojiDirTraditional = emojiDirTraditional;
        cornerRadius = SizeConvertUtil.dpTopx(context, 3.0F);
    }

    public void setEmojis(List<NetEmoji> netEmojis) {
        this.emojis = netEmojis;
    }

    public void setPage(int index, int pageSize) {
        this.mIndex = index;
        this.mPageSize = pageSize;
    }

    @Override
    public int getItemCount() {
        if (emojis == null || emojis.size() <= 0) {
          return 0;
        }

        // Full pages hold pageSize rows and the last page holds the rest. Example: 50 emojis with
        // pageSize 20 give pages 0 and 1 twenty rows each, and page 2 gets 50 - 40 = 10.
        return emojis.size() > (mIndex + 1) * mPageSize ? mPageSize :
                emojis.size() - mIndex * mPageSize;
    }

    public NetEmoji getEmoji(int position) {
        if (getItemCount() == 0 || position > getItemCount() || position < 0) {
            return null;
        }
        // Example: page 2 with pageSize 20 maps position 3 to emoji 43.
        return emojis.get(position + (mIndex * mPageSize));
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the emoji's extend type, checked against TYPE_VIDEO when binding; every
        // type uses the same layout.
        return getEmoji(position).getExtendType();
    }

    public BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(parent, R.layout.item_chat_emoji);
    }


    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Reads the holder's adapter position rather than the position argument.
        int adapterPosition = holder.getAdapterPosition();
        NetEmoji bindItem = getEmoji(adapterPosition);
        if (bindItem == null) {
            return;
        }
        SimpleDraweeView imgView = (SimpleDraweeView) holder.getView(R.id.sdv_chat_emoji_view);
        TextView textView = (TextView) holder.getView(R.id.tv_chat_emoji_desc);
        textView.setText(EmojiUtil.getLocalizedDesc(bindItem));
        //录视频类型的条目显示录视频入口图
        if (getItemViewType(adapterPosition) == TYPE_VIDEO) {
            FrescoUtil.with(imgView).setCornersRadius(cornerRadius).load(R.drawable.chat_video_emoji_click);
            setPressEffect(holder);
            return;
        }

        String cachePath;
        if (isCharMode()) {
            // The path is the chosen directory with the emoji code appended directly.
            cachePath = emojiDirInland + bindItem.getCode();
        } else {
            cachePath = emojiDirTraditional + bindItem.getCode();
        }
        // The path is registered with ChatManager's image cache list before loading.
        ChatManager.getInstance().addCachedImagePath(cachePath);
        FrescoUtil.with(imgView).setCornersRadius(cornerRadius).load(cachePath);
        setPressEffect(holder);
    }

    private void setPressEffect(BaseViewHolder holder) {
        SimpleDraweeView imgView = (SimpleDraweeView) holder.getView(R.id.sdv_chat_emoji_view);
        // View.setForeground is available from API 23; older devices get the press drawable as the
        // background instead.
        if (Build.VERSION.SDK_INT >= 23) {
            imgView.setForeground(context.getResources().getDrawable(R.drawable.chat_emoji_item_press_drawable));
        } else {
            imgView.setBackground(context.getResources().getDrawable(R.drawable.chat_emoji_item_press_drawable));

        }

    }

    public OnEmojiClickListener getClickListener() {
        return clickListener;
    }

    public boolean isCharMode() {
        return charMode;
    }

    public void setCharMode(boolean charMode) {
        this.charMode = charMode;
    }

    public interface OnEmojiClickListener {
        void onEmojiClick(int position, NetEmoji netEmoji);
    }

}
