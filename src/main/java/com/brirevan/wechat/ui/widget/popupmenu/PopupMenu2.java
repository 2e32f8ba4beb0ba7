/*
 * Shows a list of text actions in a PopupWindow near a touch point on an anchor view. Builder
 * collects label and click-listener pairs; the constructor copies them, inflates the popup layout
 * and wires a RecyclerView with MenuAdapter and PopupMenuDivider. show() first opens the window as
 * a drop-down under the anchor. A one-shot pre-draw listener then computes offsets from the touch
 * point and the measured popup, anchor and parent sizes, keeps the popup within the display width,
 * and moves the window before it is drawn. Clicking an item runs its listener and then dismisses
 * the menu, which calls the optional DismissListener.
 */
package com.brirevan.wechat.ui.widget.popupmenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirevan.component.core.Router;
import com.brirevan.data.fresco.utils.DensityUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.wechat.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹出菜单
 */
public class PopupMenu2 {

    private static final String TAG = "PopupMenu";

    /**
     * Snapshot of the builder's entries, copied in the constructor, so items added to the Builder
     * after build() do not appear.
     */
    private final List<MenuEntry> items;

    private final View contentView;
    private final RecyclerView recyclerView;

    private final View indicatorView;
    private Context mContext;

    private final PopupWindow popupWindow;

    private final DismissListener dismissListener;

    private PopupMenu2(Builder builder) {
        this.items = new ArrayList<>(builder.items);
        this.dismissListener = builder.dismissListener;

        this.contentView = LayoutInflater.from(builder.context).inflate(R.layout.view_popup_menu, null);
        this.recyclerView = (RecyclerView) contentView.findViewById(R.id.rv_item);
        this.indicatorView = contentView.findViewById(R.id.v_indicator);

        this.popupWindow = new PopupWindow();

        recyclerView.setBackgroundResource(R.drawable.bg_popup_menu);
        recyclerView.addItemDecoration(new PopupMenuDivider());
        recyclerView.setLayoutManager(new LinearLayoutManager(builder.context, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(new MenuAdapter());

        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Fires on every dismissal: from dismiss(), after an item click, or from a touch outside
        // the window, which is enabled below.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });

        mContext = builder.context;

        popupWindow.setContentView(contentView);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // With clipping off the window may extend past the screen edges; clampToScreen limits only
        // the horizontal overshoot.
        popupWindow.setClippingEnabled(false);
        popupWindow.setOutsideTouchable(true);
        //if touchbale is false,OutsideTouchable cant work
        popupWindow.setTouchable(true);
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    /**
     * updatePosition treats location as a point inside the anchor, and requiredHeight decides
     * whether the popup opens above it. A call while the popup is already showing does nothing, so
     * no second pre-draw listener is added.
     */
    public void show(final View anchor, final View parent, final int[] location, final int requiredHeight) {
        if (isShowing()) {
            return;
        }

        // A ViewTreeObserver is always registered for any ViewTree
        ViewTreeObserver observer = contentView.getViewTreeObserver();
        // The listener runs after showAsDropDown has attached and measured contentView, so the
        // measured sizes read in updatePosition are valid.
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // 只需在首次绘制前定位一次
                contentView.getViewTreeObserver().removeOnPreDrawListener(this);
                updatePosition(anchor, parent, location, requiredHeight);
                // 取消本次绘制，定位更新后再绘制
                return false;
            }
        });

        // Opens at the default drop-down spot; the pre-draw listener above moves it before the
        // first frame.
        popupWindow.showAsDropDown(anchor);
    }

    private void updatePosition(View anchor, View parent, int[] motionXY, int height) {
        int x = motionXY[0];
        int y = motionXY[1];
        // 指示器偏移量修正
        final int indicatorOffSet = (int) (8 * mContext.getResources().getDisplayMetrics().density + 0.5f);

        int popupWidth = contentView.getMeasuredWidth();
        int popupHeight = contentView.getMeasuredHeight();
        int anchorWidth = anchor.getMeasuredWidth();
        int anchorHeight = anchor.getMeasuredHeight();
        int parentWidth = parent.getMeasuredWidth();
        int parentHeight = parent.getMeasuredHeight();
        // proper x coordinate
        int xOffset;
        int yOffset;

        // This is the instance scratch array, not the touch point passed in, and each
        // getLocationOnScreen call overwrites it.
        anchor.getLocationOnScreen(location);
        int anchorX = location[0];
        int anchorY = location[1];

        parent.getLocationOnScreen(location);
        int parentX = location[0];
        int parentY = location[1];

        // 是否要翻转弹窗
        boolean needFlipWindow = false;
        int dy = parentHeight - (y - anchorY);
        // 弹窗出现在锚点上方
        boolean atAbove = false;
        // The popup goes above the touch point only when the caller's required height exceeds the
        // measured popup height.
        if (height > popupHeight) {
            atAbove = true;
        }
        boolean atLeft = false;
        if (anchorX - parentX < parentWidth / 2) {
            atLeft = true;
        }

        // The popup is flipped to extend left of the touch point in two cases. One is a left-half
        // anchor that crosses the parent's middle with the touch in the anchor's right half. The
        // other is a right-half anchor that leaves less than popupWidth between the touch and its
        // right edge.
        if ((atLeft && (anchorX + anchorWidth > parentWidth / 2) && (x > anchorWidth / 2)) ||
                (!atLeft && ((anchorWidth - x) < popupWidth))) {
            needFlipWindow = true;
        }

        if (needFlipWindow) {
            xOffset = x - popupWidth;
        } else {
            xOffset = x;
        }
        // Offsets are relative to the anchor's bottom-left corner. With anchorHeight 200, y 120,
        // indicator 24 and popupHeight 300, opening below gives -104, so the top sits 24 above the
        // touch. Opening above gives -404, so the bottom sits 24 above it.
        if (atAbove) {
            yOffset = -(popupHeight + anchorHeight - y + indicatorOffSet);
        } else {
            yOffset = -(anchorHeight - y + indicatorOffSet);
        }
        LogUtil.d(TAG, "xOffset = " + xOffset + ", yOffset" + yOffset);

        // update position for popupwindow

        int[] proper = clampToScreen(anchor, motionXY,
                new int[]{xOffset, yOffset},
                new boolean[]{needFlipWindow, atAbove},
                new int[]{popupWidth, popupHeight});
        // Width and height of -1 keep the window's current size, so only the position changes.
        popupWindow.update(anchor, proper[0], proper[1], -1, -1);
    }

    public void dismiss() {
        if (isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Adjusts only offset[0] and returns the same array, so the vertical offset passes through
     * unchanged. A flipped popup that would begin left of the screen is pushed right to start at
     * screen x 0. Otherwise a popup overrunning the display is pulled left to end at its edge; for
     * example, display 1080, anchor at 600, offset 400 and width 300 give 180.
     */
    private int[] clampToScreen(View anchor, int[] motionXY, int[] offset, boolean[] flipped, int[] popupSize) {
        Context context = Router.getApplicationContext();
        int displayWidth = DensityUtil.getDisplayWidth(context);
        DensityUtil.getDisplayHeight(context);
        int[] anchorLocation = new int[2];
        anchor.getLocationOnScreen(anchorLocation);
        if (flipped[0]) {
            // 向左翻转时不超出屏幕左边缘
            if (anchorLocation[0] + offset[0] < 0) {
                offset[0] = -anchorLocation[0];
            }
        } else if (anchorLocation[0] + offset[0] + popupSize[0] > displayWidth) {
            // 不超出屏幕右边缘
            offset[0] = displayWidth - popupSize[0] - anchorLocation[0];
        }
        return offset;
    }


    public interface DismissListener {
        void onDismiss();
    }

    /**
     * 菜单操作项
     */
    private static class MenuEntry {
        final String label;

        final View.OnClickListener onClickListener;

        MenuEntry(String label, View.OnClickListener onClickListener) {
            this.label = label;
            this.onClickListener = onClickListener;
        }
    }

    public static class Builder {

        private final List<MenuEntry> items = new ArrayList<>();
        private final Context context;
        private DismissListener dismissListener = null;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addItem(@StringRes int labelId, View.OnClickListener onClickListener) {
            // The label is resolved when it is added, using the builder's context.
            String label = context.getString(labelId);
            items.add(new MenuEntry(label, onClickListener));
            return this;
        }

        public Builder addItem(String label, View.OnClickListener onClickListener) {
            items.add(new MenuEntry(label, onClickListener));
            return this;
        }

        public Builder setDismissListener(DismissListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }

        public PopupMenu2 build() {
            return new PopupMenu2(this);
        }

        /**
         * Builds a fresh popup on every call; keep the returned instance to dismiss it later.
         */
        public PopupMenu2 show(View anchor, final View parent, final int[] location, final int height) {
            PopupMenu2 popupMenu = build();
            popupMenu.show(anchor, parent, location, height);
            return popupMenu;
        }

    }

    private class MenuAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The cast holds because createItemHolder is the only source of holders.
            bindItemHolder((ItemHolder) holder, position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @NonNull
        public ItemHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
            // The layout root must be a TextView, since ItemHolder casts the whole item view.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_popup_menu, parent, false);
            return new ItemHolder(view);
        }

        public void bindItemHolder(@NonNull ItemHolder holder, int position) {
            final MenuEntry item = items.get(position);
            holder.textView.setText(item.label);
            // The listener is reset on each bind, so a recycled row always acts for the entry now
            // at its position. The entry's action runs before the menu is dismissed.
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.onClickListener.onClick(v);
                    dismiss();
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    private class ItemHolder extends RecyclerView.ViewHolder {

        private final TextView textView;

        ItemHolder(@NonNull View itemView) {
            super(itemView);
            textView = (TextView) itemView;
        }

    }

    /**
     * Scratch buffer that updatePosition reuses for the screen locations of the anchor and the
     * parent.
     */
    private final int[] location = new int[2];
}
