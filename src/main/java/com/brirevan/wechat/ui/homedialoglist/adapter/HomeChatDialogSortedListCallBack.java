/*
 * Tells a SortedList of chat dialog entities how to order, match and diff its rows. Each
 * SortedList callback forwards to a public helper that other code can also call. Identity is the
 * dialog id. Order is sort index, then update time, then id. Content equality only checks the
 * fields the new entity actually carries.
 */
package com.brirevan.wechat.ui.homedialoglist.adapter;

import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedListAdapterCallback;

import com.brirevan.wechat.model.entities.view.HomeChatDialogEntity;

/**
 * 聊天列表SortedList逻辑控制
 *
 */

public class HomeChatDialogSortedListCallBack extends
        SortedListAdapterCallback<HomeChatDialogEntity> {
    public HomeChatDialogSortedListCallBack(RecyclerView.Adapter adapter) {
        super(adapter);
    }

    @Override
    public int compare(HomeChatDialogEntity o1, HomeChatDialogEntity o2) {
        return compareEntities(o1,o2);
    }

    @Override
    public boolean areItemsTheSame(HomeChatDialogEntity item1, HomeChatDialogEntity item2) {
        return isSameDialog(item1, item2);
    }

    @Override
    public boolean areContentsTheSame(HomeChatDialogEntity oldItem, HomeChatDialogEntity
            newItem) {
        return isSameContent(oldItem, newItem);
    }

    public int compareEntities(HomeChatDialogEntity oldEntity, HomeChatDialogEntity newEntity) {
        // 排序值大的放前面
        long compareResult = newEntity.getSortIndex() - oldEntity.getSortIndex();
        if (compareResult > 0) {
            return 1;
        } else if (compareResult < 0) {
            return -1;
        }
        // 时间近的放在前面
        compareResult = newEntity.getUpdateTime() - oldEntity.getUpdateTime();
        if (compareResult > 0) {
            return 1;
        } else if (compareResult < 0) {
            return -1;
        }
        // id 小的放在前面
        return Integer.compare(oldEntity.getId() == null ? 0 : oldEntity.getId().intValue(),
                newEntity.getId() == null ? 0 : newEntity.getId().intValue());
    }

    /**
     * 判断item内容是否相同，如果不同则进行刷新
     *
     * @param oldEntity 旧entity信息
     * @param newEntity 新entity信息
     * @return true: 内容相同不刷新，false:内容不同需要刷新
     */
    public boolean isSameContent(HomeChatDialogEntity oldEntity, HomeChatDialogEntity newEntity) {
        // Each check only counts a field when the new entity has it set, meaning non-empty text or
        // a positive number. An empty or zero value in the new entity is treated as unchanged, so
        // a new empty last message against an old "hi" still passes this check.
        if (!TextUtils.isEmpty(newEntity.getDialogHeadPath())
                && !newEntity.getDialogHeadPath().equals(oldEntity.getDialogHeadPath())) {
            return false;
        }
        if (!TextUtils.isEmpty(newEntity.getWatchIds())
                && !newEntity.getWatchIds().equals(oldEntity.getWatchIds())) {
            return false;
        }
        if (!TextUtils.isEmpty(newEntity.getLastMsgContent())
                && !newEntity.getLastMsgContent().equals(oldEntity.getLastMsgContent())) {
            return false;
        }

        if (newEntity.getUpdateTime() > 0
                && newEntity.getUpdateTime() != oldEntity.getUpdateTime()) {
            return false;
        }

        if (!TextUtils.isEmpty(newEntity.getDialogName())
                && !newEntity.getDialogName().equals(oldEntity.getDialogName())) {
            return false;
        }

        if (newEntity.getDialogStatus() > 0
                && newEntity.getDialogStatus() != oldEntity.getDialogStatus()) {
            return false;
        }
        return true;
    }

    /**
     * 判断集合的 Item 是否相同
     *
     * @param oldEntity 旧entity信息
     * @param newEntity 新entity信息
     * @return true 表示同一会话
     */
    public boolean isSameDialog(HomeChatDialogEntity oldEntity, HomeChatDialogEntity newEntity) {
        // Throws NullPointerException if the new entity has no dialog id.
        return newEntity.getDialogId().equals(oldEntity.getDialogId());
    }
}
