/*
 * Shows the app levels as a single-choice list and reports the level the user picks. Each bind
 * sets the row's title, note and check state from its AppLevelEntity. It also remembers the
 * position and holder of the entity flagged as selected. A click shows a one-time notice dialog
 * and passes the clicked entity's level to the listener. It then moves the selected flag in the
 * data from the previous position to the clicked one and swaps the checked state between the two
 * holders. The listener must be set before any row is clicked, because the click handler calls it
 * directly.
 */
package com.brirevan.h5.view.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.brirevan.common.widget.recycler.BaseAdapter;
import com.brirevan.common.widget.recycler.BaseHolder;
import com.brirevan.h5.R;
import com.brirevan.h5.bean.AppLevelEntity;
import com.brirevan.widget.phone.dialog.DialogUtil;
import com.brirevan.widget.phone.dialog.bean.SingleBtnConfirmBean;
import com.brirevan.widget.phone.listitem.choice.BaseChoiceListItem;
import com.brirevan.widget.phone.listitem.choice.SubtitleRightChoiceListItem;

public class AppMallRatingSettingAdapter extends BaseAdapter {
    private static final String   TAG = "AppMallRatingSettingAdapter";
    /**
     * Starts true and is cleared the first time the notice dialog is shown, so the dialog appears
     * at most once per adapter instance.
     */
    private              boolean  isNotice = true;
    /**
     * Holder whose checkbox is unchecked when the user picks another row; it is set by a selected
     * bind or by a click.
     */
    private              AppLevelHolder selectedHolder;
    private              OnLevelSelectListener mSelectListener;
    /**
     * Data index whose selected flag is cleared on the next click; it defaults to 0, so with no
     * entity selected the first click clears item 0's flag before setting the clicked one.
     */
    private              int selectedPosition;

    public AppMallRatingSettingAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseHolder createCustomViewHolder(ViewGroup parent, int viewType) {
        return newHolder(parent, viewType);
    }

    /**
     * All rows use one layout, matching the single view type returned by getCustomViewType.
     */
    public AppLevelHolder newHolder(ViewGroup parent, int viewType) {
        return new AppLevelHolder(parent, R.layout.item_list_rating_age_selecter);
    }

    @Override
    public void bindCustomViewHolder(BaseHolder holder, int position) {
        bindHolder((AppLevelHolder) holder, position);
    }

    /**
     * 绑定应用等级列表项
     */
    public void bindHolder(final AppLevelHolder holder, final int position) {
        // A null item returns early, so the holder keeps whatever it showed from an earlier bind.
        if (getItem(position) == null) {
            return;
        }
        // Only the first and last rows get rounded backgrounds; with 3 items, row 0 gets the top
        // shape, row 2 the bottom and row 1 keeps the layout default. A one-item list gets only
        // the top shape, because position 0 is tested first.
        if (position == 0) {
            holder.choiceItem.setBackgroundResource(R.drawable.bg_list_item_corner_top_selector);
        }else if (getItemCount() - 1 == position) {
            holder.choiceItem.setBackgroundResource(R.drawable.bg_list_item_corner_bottom_selector);
        }
        holder.choiceItem.setTitleText(((AppLevelEntity) getItem(position)).getName());
        // Recording the selected row here lets a later click clear it, even if it was never
        // clicked.
        if (((AppLevelEntity) getItem(position)).getIsSelect()) {
            holder.choiceItem.setItemChoiceChecked(true);
            selectedPosition = position;
            selectedHolder = holder;
        } else {
            holder.choiceItem.setItemChoiceChecked(false);
        }

        // A null note is shown as empty text, so a reused row does not keep the previous row's
        // note.
        if (((AppLevelEntity) getItem(position)).getNote() != null) {
            holder.choiceItem.setContent1Text(((AppLevelEntity) getItem(position)).getNote());
        } else {
            holder.choiceItem.setContent1Text("");
        }
        // 用户对应用等级进行操作
        holder.choiceItem.setChoiceItemClickListener(new BaseChoiceListItem.ChoiceItemClickListener() {
            @Override
            public void choiceItemClickListener(View view, CheckBox checkBox) {
                // 首次操作时弹框提示设置应用等级的说明
                showNoticeDialog();
                // 返回用户选择应用等级
                mSelectListener.onLevelSelected(((AppLevelEntity) getItem(position)).getAppLevel());
                // 将原来选中信息置为false（此处只改变数据）
                ((AppLevelEntity) getItem(selectedPosition)).setIsSelect(false);
                // 取消上次选中应用等级控件选中与否标识（此处改变控件）
                if (selectedHolder != null) {
                    // Null when no selected entity has been bound yet; in that case only the data
                    // flag is cleared.
                    selectedHolder.choiceItem.setItemChoiceChecked(false);
                }
                // 重新标识当前选中及应用等级控件
                ((AppLevelEntity) getItem(position)).setIsSelect(true);
                holder.choiceItem.setItemChoiceChecked(true);
                // The position and holder captured by this bind become the ones cleared on the
                // next click.
                selectedPosition = position;
                selectedHolder = holder;
            }
        });

    }

    /**
     * 设置选择状态变化监听回调
     *
     * @param listener 回调接口
     */
    public void setSelectListener(OnLevelSelectListener listener) {
        mSelectListener = listener;
    }

    @Override
    public int getCustomViewType(int position) {
        return 0;
    }

    /**
     * Called on every row click, including a click on the row that is already selected, with that
     * entity's appLevel value.
     */
    public interface OnLevelSelectListener {
        /**
         * 选择回调
         */
        void onLevelSelected(int appLevel);
    }

    private void showNoticeDialog() {
        // The flag is cleared right after the dialog is shown, so later clicks skip this block.
        if (isNotice) {
            SingleBtnConfirmBean singleConfirmBeanReceiveTestMessage = new SingleBtnConfirmBean(
                    context.getResources().getString(R.string.reminder),
                    context.getString(R.string.set_app_level_note_content),
                    context.getResources().getString(R.string.know));
            singleConfirmBeanReceiveTestMessage.setClickListener(new SingleBtnConfirmBean.OnClickListener() {
                @Override
                public void onButtonClick(Dialog dialog, View view) {
                    // The single button only dismisses the dialog; it does not undo the selection.
                    DialogUtil.dismissDialog(dialog);
                }
            });
            DialogUtil
                    .showDialog(DialogUtil.makeSingleBtnConfirmDialog(context, singleConfirmBeanReceiveTestMessage, false));
            isNotice = false;
        }
    }

    static class AppLevelHolder extends BaseHolder {
        /**每一项的列表item*/
        SubtitleRightChoiceListItem choiceItem;

        AppLevelHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
            // The cast relies on the view with this id in the item layout being a
            // SubtitleRightChoiceListItem.
            choiceItem = (SubtitleRightChoiceListItem) getView(R.id.item_age_level_list);
        }
    }


}
