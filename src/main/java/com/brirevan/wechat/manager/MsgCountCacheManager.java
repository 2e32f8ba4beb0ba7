package com.brirevan.wechat.manager;

import android.content.Context;

import com.brirevan.wechat.model.entities.view.WeiChatMsgCountCacheEntity;
import com.brirevan.wechat.model.imodel.IDialogMsgService;

import java.util.List;

/**
 * 每只手表的单聊与群聊未读数缓存：清除时把这些会话的未读提示清掉
 */
public class MsgCountCacheManager {

    private MsgCountCacheManager() {
    }

    public static void clearEntities(Context context, IDialogMsgService dialogMsgService,
                                     List<WeiChatMsgCountCacheEntity> entities) {
        if (entities == null) {
            return;
        }
        for (WeiChatMsgCountCacheEntity entity : entities) {
            ChatTipManager.clearTip(context, entity.getSingleChatDialogId(), false);
            ChatTipManager.clearTip(context, entity.getGroupChatDialogId(), false);
        }
    }
}
