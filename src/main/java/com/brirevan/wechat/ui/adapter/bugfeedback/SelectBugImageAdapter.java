/*
 * Backs the horizontal image row of the feedback screen and renders each entry of a list it shares
 * with BugFeedbackActivity. A non-empty entry is an image path shown with a delete button, and an
 * empty entry is the add tile, which starts a gallery pick with request code ALBUM whose result
 * the activity passes back through add. add and remove keep the list at MAX_COUNT entries or
 * fewer, with new images at the front and the add tile at the end while there is room. After each
 * change they report the image count to the listener.
 */
package com.brirevan.wechat.ui.adapter.bugfeedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brirevan.common.base.listadapter.BaseViewHolder;
import com.brirevan.data.fresco.FrescoUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.wechat.R;
import com.brirevan.wechat.ui.activity.BugFeedbackActivity;

import java.util.List;

/**
 * 问题上报图片选择适配器
 */
public class SelectBugImageAdapter extends RecyclerView.Adapter {

    private static final String TAG = "SelectBugImageAdapter";

    /**
     * Limit on list entries, add tile included; a full list holds three images and no tile.
     */
    public static final int MAX_COUNT = 3;

    /**
     * The same list object the activity returns from getImagePaths, so edits here show there.
     */
    private List<String> imageList;
    private Context mContext;
    private OnImageCountChangeListener listener;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder only ever returns a BaseViewHolder.
        onBindViewHolder((BaseViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * 选择图片适配器
     *
     * @param imageList 图片的url集合
     */
    public SelectBugImageAdapter(List<String> imageList, Context context) {
        this.imageList = imageList;
        this.mContext = context;
    }

    /**
     * 创建ViewHolder
     */
    @NonNull
    public BaseViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseViewHolder(parent, R.layout.item_bug_feedback_image_list);
    }

    /**
     * 绑定ViewHolder
     */
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        // Uses the holder's current adapter position; getItemAt returns null for a position
        // outside the list, such as -1, and binding stops there.
        final int adapterPosition = holder.getAdapterPosition();
        String imagePath = getItemAt(adapterPosition);
        if (imagePath == null) {
            return;
        }
        View deleteImage = holder.getView(R.id.iv_bug_iamge_delete);
        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) holder.getView(R.id.sdv_select_bug_image);

        // The listener keeps the position from bind time, so add and remove send range-changed
        // notifications that rebind rows and refresh these stored positions.
        deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remove(adapterPosition);
            }
        });
        // An empty entry is the add tile: no delete button, the add icon, and a click that opens
        // the image picker.
        if (TextUtils.isEmpty(imagePath)) {
            deleteImage.setVisibility(View.GONE);
            FrescoUtil.with(simpleDraweeView).load(R.drawable.wechat_beta_ic_add);
            simpleDraweeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.d(TAG, "click select image");
                    // Requires mContext to be an Activity; the result comes back to its
                    // onActivityResult under ALBUM.
                    Intent intent = new Intent("android.intent.action.PICK", null);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    ((Activity) mContext).startActivityForResult(intent, BugFeedbackActivity.ALBUM);
                }
            }); //选择照片
        } else {
            deleteImage.setVisibility(View.VISIBLE);
            FrescoUtil.with(simpleDraweeView).load(imagePath);
            // Clears any picker listener left over from when this recycled holder showed the add
            // tile.
            simpleDraweeView.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        if (imageList == null) {
            return 0;
        }
        return imageList.size();
    }

    /**
     * 获取集合中图片的数量，不计默认的图标
     *
     * @return 图片总数
     */
    public int getImageCount() {
        if (imageList == null) {
            return 0;
        }
        // Counts only non-empty entries, e.g. [b, a, ""] gives 2.
        int count = 0;
        for (String item : imageList) {
            if (!TextUtils.isEmpty(item)) {
                count++;
            }
        }
        return count;
    }

    /**
     * 向图片集合中添加一张图片
     */
    public void add(String url) {
        int itemCount = getItemCount();
        // Full list: the last entry is overwritten, e.g. adding c to [b, a, ""] gives [b, a, c]
        // and the add tile disappears.
        if (itemCount == MAX_COUNT) {
            final int lastIndex = itemCount - 1;
            imageList.set(lastIndex, url);
            notifyItemChanged(lastIndex);
            notifyItemRangeChanged(lastIndex, 1);
            LogUtil.d(TAG, "update last index ,url:" + url);
            if (listener != null) {
                listener.onImageCountChanged(getImageCount());
            }
        } else {
            LogUtil.d(TAG, "insert one ,url:" + url);
            // Otherwise the new path goes in front, e.g. adding b to [a, ""] gives [b, a, ""].
            imageList.add(0, url);
            notifyItemInserted(0);
            notifyItemRangeChanged(0, itemCount);
            if (listener != null) {
                listener.onImageCountChanged(getImageCount());
            }
        }
    }

    /**
     * 移除图片集合中，指定位置的图片
     */
    public void remove(int pos) {
        LogUtil.d(TAG, "pos:" + pos);
        int itemCount = getItemCount();
        // Ignores out-of-range positions and never empties a one-entry list, so a lone add tile
        // stays.
        if (itemCount <= 1 || pos < 0 || pos >= itemCount) {
            return;
        }
        imageList.remove(pos);
        notifyItemRemoved(pos);
        notifyItemRangeChanged(0, itemCount);

        // 图片已满时没有添加图标，移除后补回
        if (getImageCount() == getItemCount()) {
            imageList.add("");
            notifyItemInserted(0);
            notifyItemRangeChanged(0, itemCount);
        }
        if (listener != null) {
            listener.onImageCountChanged(getImageCount());
        }

    }

    /**
     * 根据位置，获取指定图片
     */
    public String getItemAt(int pos) {
        // Returns null for a negative or out-of-range position or a missing list, and callers take
        // that as nothing to bind.
        if (pos < 0 || imageList == null || pos >= imageList.size()) {
            return null;
        }
        return imageList.get(pos);
    }

    public interface OnImageCountChangeListener {
        /**
         * 图片数量改变回调
         */
        void onImageCountChanged(int count);
    }

    /**
     * 设置监听，图片数量发生变化时回调
     */
    public void setOnImageCountChangeListener(OnImageCountChangeListener listener) {
        this.listener = listener;
    }
}
